/*
 * When the app's task is removed from recents, this started service checks the stored
 * rating-dialog value. If it is 1, it sets an alarm to AutoInterstitialAdAlarmReceiver about
 * fifteen minutes later, then stops itself.
 */
package com.brivarix.camera.AutoInterstitialAds;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.brivarix.camera.Utils.AppPrefs;

import java.util.Calendar;

public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ClearFromRecentService", "Service Started");
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ClearFromRecentService", "Service Destroyed");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("ClearFromRecentService", "END");
        if (new AppPrefs(this).getShowRatingDialog()==1) {
            Calendar cal = Calendar.getInstance();
            int hour=cal.get(Calendar.HOUR_OF_DAY);
            // Minute may pass 59; the scheduler's lenient Calendar rolls it over, so 10:50 becomes
            // 11:05:00.
            int minute=cal.get(Calendar.MINUTE)+15;
            AutoInterstitialAdScheduler scheduler=new AutoInterstitialAdScheduler();
            scheduler.setReminder(this, AutoInterstitialAdAlarmReceiver.class,hour,minute,0);
        }
        stopSelf();


    }
}
