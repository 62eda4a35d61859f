/*
 * Posts a notification on each broadcast it receives; tapping it opens the app's launch screen and
 * dismisses the notification.
 */
package com.brivarix.camera.Notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.brivarix.camera.R;

/**
 * The daily reminder: posts a notification that opens the app at its launcher.
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final String CHANNEL_ID = "daily_reminder";
    public static final int NOTIFICATION_ID = 200;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O onward. Creating a channel that already exists
            // with this id leaves it as it is, so repeating this on every alarm changes nothing.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_UPDATE_CURRENT with a fixed request code reuses one PendingIntent and updates its
        // extras each time.
        PendingIntent open = PendingIntent.getActivity(context, NOTIFICATION_ID, launch, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(open)
                .setAutoCancel(true);
        // The fixed id replaces any earlier reminder instead of adding a second one.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
