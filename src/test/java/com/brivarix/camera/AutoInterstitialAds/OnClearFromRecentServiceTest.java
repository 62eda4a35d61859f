/*
 * Checks what OnClearFromRecentService does when its task is removed, and checks
 * AutoInterstitialAdScheduler's set and cancel pair, by inspecting Robolectric's shadow
 * AlarmManager. swipeAway creates and starts the service, then calls onTaskRemoved as Android does
 * when the app is swiped from recents. With the rating-dialog flag set to 1 in AppPrefs, the
 * service schedules one RTC_WAKEUP alarm about fifteen minutes ahead, aimed at
 * AutoInterstitialAdAlarmReceiver. Without the flag nothing is scheduled. In both cases the
 * service stops itself.
 */
package com.brivarix.camera.AutoInterstitialAds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.brivarix.camera.Utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class OnClearFromRecentServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's AlarmManager, read after the code under test has run.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    private OnClearFromRecentService swipeAway() {
        // Starts the service with flags 0 and start id 1 before removing its task.
        OnClearFromRecentService service = Robolectric.buildService(OnClearFromRecentService.class).create().startCommand(0, 1).get();
        service.onTaskRemoved(new Intent());
        return service;
    }

    @Test
    public void swipingTheAppAwaySchedulesTheAutoInterstitialInAQuarterHour() {
        new AppPrefs(context).setShowRatingDialog(1);
        // The expected time is taken before the swipe, so the alarm's trigger time can differ from
        // it by the time the swipe takes.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.MINUTE, 15);

        OnClearFromRecentService service = swipeAway();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Integer division truncates, so a trigger 30 s after the expected time gives 0 minutes
        // and 90 s gives 1. The check allows up to one minute either way.
        long minutes = (alarm.triggerAtTime - expected.getTimeInMillis()) / 60_000;
        assertTrue("off by " + minutes + " min", Math.abs(minutes) <= 1);
        // The alarm's PendingIntent must target the receiver class.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AutoInterstitialAdAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aSecondSwipeReplacesTheAlarm() {
        new AppPrefs(context).setShowRatingDialog(1);

        swipeAway();
        swipeAway();

        // Two swipes leave one alarm, so the second replaces the first rather than adding to it.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void cancelReminderCancelsTheAlarmThatSetReminderSet() {
        AutoInterstitialAdScheduler scheduler = new AutoInterstitialAdScheduler();
        scheduler.setReminder(context, AutoInterstitialAdAlarmReceiver.class, 9, 30, 0);

        // Cancelling with the same receiver class removes the alarm that setReminder scheduled.
        scheduler.cancelReminder(context, AutoInterstitialAdAlarmReceiver.class);

        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void withoutTheRatingFlagNothingIsScheduled() {
        OnClearFromRecentService service = swipeAway();

        assertNull(alarms.getNextScheduledAlarm());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
