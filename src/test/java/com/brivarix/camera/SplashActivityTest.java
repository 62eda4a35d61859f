/*
 * Checks SplashActivity's start-of-day bookkeeping in AppPrefs and its timed hand-off. An old
 * stored date makes the splash store today's date, reset the counters and schedule an alarm at the
 * saved hour and minute. A start on the same day only counts one more launch and schedules
 * nothing. The first test also moves the main looper clock by hand, to show that the store screen
 * opens at 3 seconds and the splash then finishes.
 */
package com.brivarix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivarix.Store.Activity.SplashActivity;
import com.brivarix.camera.NewStoreData.NewStoreActivity;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartOfDayResetsSchedulesAndOpensStore() {
        Context context = RuntimeEnvironment.getApplication();
        AppPrefs prefs = new AppPrefs(context);
        // A date long past makes this the first start of the day, and the counters hold values
        // that a reset has to change.
        prefs.setDateString("01-01-2000");
        prefs.setAppCount(7);
        prefs.setDOWNLOAD_COUNT(4);

        // Frames of the splash animation must not move the clock, so that the 3 s can be timed.
        ShadowChoreographer.setPaused(true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(CommonUtilities.getCurrentDate(), prefs.getDateString());
        assertEquals(1, prefs.getAppCount());
        assertEquals(0, prefs.getDOWNLOAD_COUNT());
        assertEquals(CommonUtilities.MAX_DOWNLOAD_COUNT, prefs.getMAX_DOWNLOAD_COUNT());

        // Only the hour and minute are compared, not the day; the lower bound allows up to a
        // minute in the past, so an alarm set for the current minute still passes.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.HOUR_OF_DAY, prefs.get_hour());
        expected.set(Calendar.MINUTE, prefs.get_min());
        assertEquals(expected.get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY));
        assertEquals(expected.get(Calendar.MINUTE), at.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime >= System.currentTimeMillis() - 60_000);

        // 2900 ms falls just short of the 3 s delay and the extra 100 ms reaches it, so opening
        // too early or too late both fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(NewStoreActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void laterStartSameDayKeepsCounters() {
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        prefs.setDateString(CommonUtilities.getCurrentDate());
        prefs.setAppCount(3);
        prefs.setDOWNLOAD_COUNT(2);
        // An hour that the start has to leave as it is.
        prefs.set_hour(21);

        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(4, prefs.getAppCount());
        assertEquals(2, prefs.getDOWNLOAD_COUNT());
        assertEquals(21, prefs.get_hour());
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // No alarm at all is scheduled on a same-day start.
        assertEquals(null, shadowOf(alarmManager).getNextScheduledAlarm());
    }
}
