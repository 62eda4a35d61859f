/*
 * Enables the given receiver class and sets one exact wake-up alarm that broadcasts to it at the
 * next occurrence of the given time of day.
 */
package com.brivarix.camera.Notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Calendar;

/**
 * Schedules the daily reminder alarm at a time of day.
 */
public class NotificationScheduler {
    public static final int DAILY_REMINDER_REQUEST_CODE = 200;

    /** An alarm at hour:min today, or tomorrow when that time has passed. */
    public static void setReminder(Context context, Class<?> cls, int hour, int min) {
        Calendar calNow = Calendar.getInstance();
        Calendar calSet = Calendar.getInstance();
        calSet.set(Calendar.HOUR_OF_DAY, hour);
        calSet.set(Calendar.MINUTE, min);
        calSet.set(Calendar.SECOND, 0);
        calSet.set(Calendar.MILLISECOND, 0);
        // At 21:30 with hour 20 and min 0, 20:00 today has already passed, so the alarm moves to
        // 20:00 tomorrow. Seconds and milliseconds are zeroed so the alarm lands exactly on the
        // minute.
        if (calSet.before(calNow)) {
            calSet.add(Calendar.DATE, 1);
        }
        // The receiver component is enabled first so that the broadcast can reach it even if it
        // had been disabled.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, cls),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        PendingIntent pi = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE,
                new Intent(context, cls), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setExact fires only once. The same request code and intent replace any alarm set by an
        // earlier call, so the reminder comes again only if setReminder is called again.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), pi);
    }
}
