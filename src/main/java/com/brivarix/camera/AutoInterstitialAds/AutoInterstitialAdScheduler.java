/*
 * Sets one RTC_WAKEUP alarm that broadcasts to a given receiver class at the next time the clock
 * shows hour:min:sec. setReminder cancels any matching alarm, moves a past time to tomorrow,
 * enables the receiver and registers the alarm. cancelReminder rebuilds the same PendingIntent to
 * remove it.
 */
package com.brivarix.camera.AutoInterstitialAds;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;

import java.util.Calendar;

public class AutoInterstitialAdScheduler {
    /**
     * Shared by setReminder and cancelReminder, so the two PendingIntents match only when this
     * code and the target class agree.
     */
    public final int DAILY_REMINDER_REQUEST_CODE=100;
    public final String TAG = "AutoInterstitialAdScheduler";
    @SuppressLint("WrongConstant")
    public void setReminder(Context mContext, Class<?> cls , int hour, int min, int sec){
        Calendar calNow = Calendar.getInstance();
        Calendar calSet = Calendar.getInstance();
        // Calendar is lenient, so values out of range roll over: hour 10 with minute 65 becomes
        // 11:05. Milliseconds keep their current value.
        calSet.set(Calendar.HOUR_OF_DAY, hour);
        calSet.set(Calendar.MINUTE, min);
        calSet.set(Calendar.SECOND, sec);
        cancelReminder( mContext, cls);

        // Example: at 14:30, asking for 09:00:00 gives today at 09:00, which is before now, so the
        // alarm moves to 09:00 tomorrow.
        if(calSet.before(calNow)) {
            calSet.add(Calendar.DATE, 1);
        }
        ComponentName receiver = new ComponentName(mContext, cls);
        PackageManager pm = mContext.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Intent intent = new Intent(mContext, cls);
        intent.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        PendingIntent pi = PendingIntent.getBroadcast(mContext, DAILY_REMINDER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager;
        alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, set() may be batched and delayed, so setExact is used to fire at the
        // requested time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), pi);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), pi);
        }
    }

    public void cancelReminder(Context mContext, Class<?> cls) {
        PendingIntent sender = PendingIntent.getBroadcast(mContext, DAILY_REMINDER_REQUEST_CODE, new Intent(mContext, cls), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
