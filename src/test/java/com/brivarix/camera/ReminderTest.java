/*
 * Robolectric tests of the daily reminder. NotificationScheduler.setReminder registers an
 * AlarmManager alarm whose PendingIntent targets AlarmReceiver. Handing that saved intent to the
 * receiver posts a notification whose tap opens SplashActivity. A second test checks that a time
 * already passed today fires tomorrow.
 */
package com.brivarix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brivarix.Store.Activity.SplashActivity;
import com.brivarix.camera.Notification.AlarmReceiver;
import com.brivarix.camera.Notification.NotificationScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void firedAlarmPostsNotificationThatOpensTheApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The hour and minute are not checked here; only the alarm's target and the resulting
        // notification are.
        NotificationScheduler.setReminder(context, AlarmReceiver.class, 20, 30);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();

        // The shadow exposes the intent stored in the alarm's PendingIntent, so the receiver gets
        // what the alarm would deliver.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // Called directly; Robolectric does not fire the alarm by itself.
        new AlarmReceiver().onReceive(context, fired);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(AlarmReceiver.NOTIFICATION_ID);
        assertNotNull(notification);
        // The notification's tap action must open the splash screen.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void timeAlreadyPassedTodayIsScheduledTomorrow() {
        Context context = RuntimeEnvironment.getApplication();
        Calendar now = Calendar.getInstance();
        // Midnight today is already past at any moment after 00:00:00.000, so the alarm should
        // land on tomorrow's midnight.
        NotificationScheduler.setReminder(context, AlarmReceiver.class, 0, 0);

        long at = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
        Calendar expected = (Calendar) now.clone();
        expected.set(Calendar.HOUR_OF_DAY, 0);
        expected.set(Calendar.MINUTE, 0);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        // Mirrors the rule: at 14:05, today's 00:00 is before now, so expected moves one day to
        // tomorrow's 00:00.
        if (expected.before(now)) {
            expected.add(Calendar.DATE, 1);
        }
        assertEquals(expected.getTimeInMillis(), at);
    }
}
