/*
 * Posts a notification that arrives inside a broadcast. It reads the Notification from the
 * "notification" extra and the id from the "notification_id" extra, then attaches a tap action
 * that opens MainActivity with the program extras copied across. Finally it shows the notification
 * through NotificationManager.
 */
package au.com.velriria.app.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import au.com.velriria.app.activity.MainActivity;

/**
 * A {@link BroadcastReceiver} for displaying notifications.
 */
public class NotificationPublisher extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra("notification");
        // A missing id falls back to 0. This id is also the PendingIntent request code, so a later
        // broadcast with the same id replaces both the shown notification and its tap action.
        int notificationId = intent.getIntExtra("notification_id", 0);
        // The Notification from the extra is changed in place: its contentIntent is overwritten,
        // and the same object is returned.
        notification = prepareNotificationContentIntent(context, intent, notification);
        notificationManager.notify(notificationId, notification);
    }

    private Notification prepareNotificationContentIntent(Context context, Intent intent, Notification notification) {
        Intent myIntent = new Intent(context, MainActivity.class);
        myIntent.putExtra("program_description", intent.getStringExtra("program_description"));
        myIntent.putExtra("program_info", intent.getStringExtra("program_info"));
        myIntent.putExtra("PROGRAM_ID", intent.getStringExtra("PROGRAM_ID"));
        myIntent.putExtra("channel_id", intent.getStringExtra("channel_id"));
        myIntent.putExtra("hls_url", intent.getStringExtra("hls_url"));
        myIntent.putExtra("notification_id", intent.getIntExtra("notification_id", 0));
        myIntent.putExtra("vod_is_restricted", intent.getBooleanExtra("vod_is_restricted", false));

        // Extras take no part in PendingIntent matching, so the notification id as request code is
        // what keeps the intents of different notifications apart. FLAG_UPDATE_CURRENT puts the
        // new extras into an existing matching PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, intent.getIntExtra("notification_id", 0),
                myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        return notification;
    }
}
