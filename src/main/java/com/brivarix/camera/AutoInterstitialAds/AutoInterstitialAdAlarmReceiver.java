/*
 * Broadcast receiver that the alarm set in AutoInterstitialAdScheduler targets; its onReceive body
 * is empty, so an arriving broadcast does nothing here.
 */
package com.brivarix.camera.AutoInterstitialAds;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class AutoInterstitialAdAlarmReceiver extends WakefulBroadcastReceiver {
    public AutoInterstitialAdAlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
