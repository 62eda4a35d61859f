/*
 * Shows a store splash screen and opens the store screen after three seconds. On the first launch
 * of each calendar day, detected when the saved date string differs from today's, it saves today's
 * date, resets the app and download counts, sets the maximum download count from the
 * CommonUtilities constant, and schedules a reminder through NotificationScheduler and
 * AlarmReceiver at a random hour and minute kept in preferences. A Lottie animation read from a
 * bundled JSON asset plays while the delay runs.
 */
package com.brivarix.Store.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.airbnb.lottie.LottieAnimationView;
import com.brivarix.camera.GlobalApplication;
import com.brivarix.camera.NewStoreData.NewStoreActivity;
import com.brivarix.camera.Notification.AlarmReceiver;
import com.brivarix.camera.Notification.NotificationScheduler;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.activities.LocalBaseActivity;

import java.util.Calendar;
import java.util.Random;

public class SplashActivity extends LocalBaseActivity
{
    private AppPrefs objPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_store);
        objPref = new AppPrefs(getActivity());

        if(!objPref.getDateString().equals(CommonUtilities.getCurrentDate())) {
            objPref.setDateString(CommonUtilities.getCurrentDate());
            objPref.setAppCount(0);

            objPref.setDOWNLOAD_COUNT(0);
            objPref.setMAX_DOWNLOAD_COUNT(CommonUtilities.MAX_DOWNLOAD_COUNT);


            // Pick a random reminder time from now until the end of the day
            Calendar calendar = Calendar.getInstance();
            int cur_hr = calendar.get(Calendar.HOUR_OF_DAY);
            // nextInt(n) returns 0 to n - 1, so the hour ranges from cur_hr to 24 inclusive; at
            // 22:00 it is one of 22, 23 or 24.
            int rand_hr = new Random().nextInt((24 - cur_hr) + 1) + cur_hr ;
            objPref.set_hour(rand_hr);
            // When the chosen hour is the current hour, the minute is drawn from the current
            // minute up to 60 inclusive, so it is not earlier than now; otherwise it is any value
            // from 0 to 60.
            if (cur_hr == rand_hr)
            {
                int cur_min = calendar.get(Calendar.MINUTE);
                int rand_min = new Random().nextInt((60 - cur_min) + 1) + cur_min;
                objPref.set_min(rand_min);
            }
            else
            {
                int rand_min = new Random().nextInt(61) + 0;
                objPref.set_min(rand_min);
            }
            NotificationScheduler.setReminder(getActivity(),AlarmReceiver.class,objPref.get_hour(),objPref.get_min());

        }
        GlobalApplication.activityStarted();

        LottieAnimationView splash_store = (LottieAnimationView) findViewById(R.id.splash_store);
        splash_store.setAnimationFromJson(CommonUtilities.readJSONFromAsset(getActivity(),"on_boarding_2"),"splash_store");
        splash_store.playAnimation();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start the store activity
                Intent i = new Intent(getActivity(),NewStoreActivity.class);
                // Finishing removes the splash from the back stack, so Back from the store does
                // not return here.
                startActivity(i);
                // close this activity
                finish();
            }
        }, 3000);
    }



}
