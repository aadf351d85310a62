/*
 * Schedules and cancels program reminders as alarms, keeping their bookkeeping in one private
 * SharedPreferences file. setNotification and cancelNotification both start by fetching the image
 * with Fresco and building a custom-layout notification through buildNotification. Their real work
 * runs in the callback once the bitmap arrives or fails. A reminder is keyed by a hash of channel,
 * program and start time, and the file stores three things for it: "ID_" plus the hash, holding a
 * numeric ID drawn from a shared "notification_id" counter; "MB_" plus the hash, holding the
 * minutes value; and the hash itself in a ';'-terminated list under NOTIFICATION_KEY. The numeric
 * ID is the PendingIntent request code, so cancelling rebuilds an equal broadcast to match the
 * scheduled alarm.
 */
package au.com.velriria.app.widget;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.ObjectTool;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

public class NotificationHelper {

    private static NotificationHelper instance;
    /**
     * Preferences key of the ';'-terminated hash list kept by appendReminderToPreference and
     * deleteReminderPreference.
     */
    private String NOTIFICATION_KEY = "NOTIFICATION_KEY";

    /**
     * Shared instance created on first use. It holds no per-reminder state, since all of that
     * lives in SharedPreferences.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    private interface INotificationBuilderCallBack {
        void setNotification(Notification notification);
    }

    private interface IBitmapCallback {
        void setBitmap(Bitmap bitmap);
    }

    private NotificationHelper() {}

    /**
     * alarmTime is epoch milliseconds, as RTC_WAKEUP expects. All scheduling happens
     * asynchronously after the image load, so the reminder is not yet recorded when this method
     * returns.
     */
    public void setNotification(final Context context, final long alarmTime, final long mins,
                                String imageURL, final String paramTitle,
                                final String paramDuration, final String paramTiming,
                                final String notificationHash,
                                final String programInfo, final String channelId,
                                final String programId, final String hlsUrl,
                                final boolean isRestricted, final String programStartTime) {
        buildNotification(context, imageURL, paramTitle,
                paramDuration, paramTiming, new INotificationBuilderCallBack() {
            @Override
            public void setNotification(Notification notification) {

                // Reuses the hash's ID when one exists. Re-scheduling the same reminder therefore
                // builds an equal PendingIntent, and AlarmManager.set replaces the earlier alarm
                // instead of adding a second one.
                int notificationId = getOrCreateNotificationId(context, notificationHash);

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The description joins title, newline, timing, space and duration; for example
                // "News", "7pm" and "30m" give "News\n7pm 30m".
                PendingIntent pendingIntent = getInAppAlarmIntent(context,
                        programInfo, paramTitle + "\n" + paramTiming + " " + paramDuration,
                        channelId, programId, programStartTime, hlsUrl, notificationId,
                        isRestricted);
                // RTC_WAKEUP wakes the device at the given wall-clock time; from API 19 on, set()
                // may deliver the alarm inexactly.
                alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);

                // The minutes marker and the list entry are written by two separate commits, so a
                // failure between them can leave one without the other.
                persistKVP(context, "MB_" + notificationHash, String.valueOf(mins));
                appendReminderToPreference(context, notificationHash);
            }
        });
    }

    /**
     * Adds the hash with a ';' terminator unless that hash is already listed, so the list holds
     * no repeats. For example, "a;" plus "b" gives "a;b;".
     */
    private void appendReminderToPreference(Context context, String newInput) {
        SharedPreferences pref = getSharedPreferences(context);
        SharedPreferences.Editor mEditEdit = pref.edit();
        String notifications = pref.getString(NOTIFICATION_KEY, null);
        newInput = newInput + ";";
        if (notifications == null) {
            notifications = newInput;
        } else {
            // Prefixing ';' makes the check match whole entries only. With list "ab;" and input
            // "b", ";ab;" does not contain ";b;", so "b;" is appended.
            if (!(";" + notifications).contains(";" + newInput)) {
                notifications = notifications + newInput;
            }
        }
        mEditEdit.putString(NOTIFICATION_KEY, notifications);
        mEditEdit.commit();
    }

    /**
     * Runs only when the list holds at least one ';'. Each hash's ID is read before its ID_ and
     * MB_ entries are deleted, because cancelling needs that ID. The "notification_id" counter is
     * not reset, so later reminders keep receiving new IDs.
     */
    public void deleteAllReminders(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        String notifications = pref.getString(NOTIFICATION_KEY, null);
        if (notifications != null && !notifications.isEmpty()
                && notifications.contains(";")) {
            // split drops the trailing empty string, so "a;b;" yields "a" and "b".
            List<String> notificationHashes = Arrays.asList(notifications.split(";"));
            for (String notificationHash : notificationHashes) {
                int notificationId = getNotificationId(context, notificationHash);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // Empty extras still match, because PendingIntent matching uses the request code
                // plus Intent.filterEquals (action, data, type, class and categories), not extras.
                // A hash with no stored ID gives request code -1.
                PendingIntent pendingIntent =  getInAppAlarmIntent(context, "", "", "", "", "", "", notificationId, true);
                alarmManager.cancel(pendingIntent);
                deleteNotificationFromPreferences(context, notificationHash);
                removeNotificationFromAndroidSystem(context, notificationId);
            }
            SharedPreferences.Editor mEditEdit = pref.edit();
            mEditEdit.remove(NOTIFICATION_KEY);
            mEditEdit.commit();
        }
    }

    /**
     * Removes one whole entry. ";a;b;c;" with ";b;" replaced by ";" gives ";a;c;", and
     * substring(1) leaves "a;c;". Removing the only entry leaves an empty string stored rather
     * than removing the key.
     */
    private void deleteReminderPreference(Context context, String input) {
        SharedPreferences pref = getSharedPreferences(context);
        String notifications = pref.getString(NOTIFICATION_KEY, null);
        input = input + ";";
        if (notifications != null && (";" + notifications).contains(";" + input)) {
            notifications = (";" + notifications).replace(";" + input, ";").substring(1);
            SharedPreferences.Editor mEditEdit = pref.edit();
            mEditEdit.putString(NOTIFICATION_KEY, notifications);
            mEditEdit.commit();
        }
    }

    /**
     * Builds the notification only to reach the callback. The callback reads the ID first, then
     * cancels the alarm, deletes the ID_ and MB_ keys, removes any shown notification and drops
     * the hash from the list.
     */
    public void cancelNotification(final Context context, String imageURL, final String paramTitle,
                                   final String paramDuration, final String paramTiming,
                                   final String notificationHash, final String programInfo, final String channelId,
                                   final String programId, final String hlsUrl, final boolean isRestricted,
                                   final String programStartTime) {
        buildNotification(context, imageURL, paramTitle,
                paramDuration, paramTiming, new INotificationBuilderCallBack() {
            @Override
            public void setNotification(Notification notification) {
                //Remove scheduler
                int notificationId = getNotificationId(context, notificationHash);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pendingIntent = getInAppAlarmIntent(context,
                        programInfo, paramTitle + "\n" + paramTiming + " " + paramDuration,
                        channelId, programId, programStartTime, hlsUrl, notificationId, isRestricted);
                alarmManager.cancel(pendingIntent);

                deleteNotificationFromPreferences(context, notificationHash);
                removeNotificationFromAndroidSystem(context, notificationId);
                deleteReminderPreference(context, notificationHash);
            }
        });
    }

    /**
     * Afterwards checkExistingReminder reports no reminder for this hash, and getNotificationId
     * returns -1 for it.
     */
    public void deleteNotificationFromPreferences(Context context, String notificationHash) {
        deleteKVP(context, "MB_" + notificationHash);
        deleteKVP(context, "ID_" + notificationHash);
    }

    public void removeNotificationFromAndroidSystem(Context context, int notificationId) {
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notificationId);
    }

    private PendingIntent getAlarmIntent(Context context, Notification notification,
                                         String programInfo, String programDescription,
                                         String channelId, String programId, String hlsUrl,
                                         int notificationId, boolean isRestricted,
                                         String programStartTime) {
        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        notificationIntent.putExtra("program_description", programDescription);
        notificationIntent.putExtra("program_info", programInfo);
        notificationIntent.putExtra("channel_id", channelId);
        notificationIntent.putExtra("PROGRAM_ID", programId);
        notificationIntent.putExtra(DataItemKey.PROGRAM_START_TIME, programStartTime);
        if (!ObjectTool.isNullOrEmpty(hlsUrl)) {
            notificationIntent.putExtra("hls_url", hlsUrl);
        }
        notificationIntent.putExtra("vod_is_restricted", isRestricted);
        notificationIntent.putExtra("notification_id", notificationId);
        notificationIntent.putExtra("notification", notification);

        return PendingIntent.getBroadcast(context, notificationId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Builds an implicit broadcast carrying the app's notification action, with notificationId as
     * the request code. FLAG_UPDATE_CURRENT replaces the extras of an existing matching
     * PendingIntent, and FLAG_IMMUTABLE keeps other senders from filling in extras.
     */
    private PendingIntent getInAppAlarmIntent(Context context, String programInfo, String programDescription,
                                              String channelId, String programId, String programStartTime,
                                              String hlsUrl,
                                              int notificationId, boolean isRestricted) {
        Intent inAppIntent = new Intent();
        inAppIntent.setAction(context.getResources().getString(R.string.action_notification));
        inAppIntent.putExtra("program_description", programDescription);
        inAppIntent.putExtra("program_info", programInfo);
        inAppIntent.putExtra("channel_id", channelId);
        inAppIntent.putExtra("PROGRAM_ID", programId);
        inAppIntent.putExtra(DataItemKey.PROGRAM_START_TIME, programStartTime);
        if (!ObjectTool.isNullOrEmpty(hlsUrl)) {
            inAppIntent.putExtra("hls_url", hlsUrl);
        }
        inAppIntent.putExtra("vod_is_restricted", isRestricted);
        inAppIntent.putExtra("notification_id", notificationId);

        return PendingIntent.getBroadcast(context, notificationId, inAppIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Synchronized, so two calls on this instance cannot read the same counter value. With no
     * counter stored, -1 plus 1 gives 0 as the first ID, and the next new hash gets 1.
     */
    private synchronized int getOrCreateNotificationId(Context context, String notificationHash) {
        // Check if notification hash exists
        int notificationId = Integer.parseInt(retrieveKVP(context, "ID_" + notificationHash, "-1"), 10);

        if (notificationId == -1) {
            notificationId = Integer.parseInt(retrieveKVP(context,
                    "notification_id", "-1"), 10) + 1;
            persistKVP(context, "notification_id", String.valueOf(notificationId));
            persistKVP(context, "ID_" + notificationHash, String.valueOf(notificationId));
        }

        return notificationId;
    }

    /**
     * Returns -1 when the hash never received an ID or has had it deleted.
     */
    private synchronized int getNotificationId(Context context, String notificationHash) {
        return Integer.parseInt(retrieveKVP(context, "ID_" + notificationHash, "-1"), 10);
    }

    /**
     * A private file separate from the app's default preferences; every key this class uses lives
     * in it.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(
                "com.fetchtv.notitifications.shared_preferences",
                Context.MODE_PRIVATE);
    }

    /**
     * The inline executor runs the subscriber callbacks on whichever thread Fresco delivers them,
     * so buildNotification and the scheduling callbacks run there too. A failure passes null, and
     * the notification is still built, without an image.
     */
    private void getBitmap(String imageURL, Context context, final IBitmapCallback bitmapCallback) {
        ImageRequest imageRequest =
                ImageRequest.fromUri(imageURL);
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                bitmapCallback.setBitmap(bitmap);
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                bitmapCallback.setBitmap(null);
            }
        }, new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    /**
     * The image is set only for a non-null bitmap; the three text views are always set before the
     * notification is built and handed to the callback.
     */
    private void buildNotification(final Context context, String imageURL, final String paramTitle,
                                   final String paramDuration, final String paramTiming,
                                   final INotificationBuilderCallBack notificationBuilderCallBack) {
        getBitmap(imageURL, context, new IBitmapCallback() {
            @Override
            public void setBitmap(Bitmap bitmap) {
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.layout_notification);
                if (bitmap != null) {
                    remoteViews.setImageViewBitmap(R.id.notification_image, bitmap);
                }

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher).
                                setContent(remoteViews).setAutoCancel(true);

                remoteViews.setTextViewText(R.id.notification_title_text, paramTitle);
                remoteViews.setTextViewText(R.id.notification_duration_text, paramDuration);
                remoteViews.setTextViewText(R.id.notification_timing_text, paramTiming);
                notificationBuilderCallBack.setNotification(notificationBuilder.build());
            }
        });
    }

    /**
     * True for any stored MB_ value of zero or more, so a reminder scheduled with 0 minutes counts
     * as existing.
     */
    public static boolean checkExistingReminder(Context context, String channelId, String programId, String programStartTime) {
        int minutesBeforeValueForExistingNotification = getInstance()
                .getMinutesBeforeValueForExistingNotification(
                        context, getNotificationHash(channelId, programId, programStartTime));
        return minutesBeforeValueForExistingNotification > -1 ? true : false;
    }

    public int getMinutesBeforeValueForExistingNotification(Context context, String notificationHash) {
        // Returns -1 when the key is absent. mins arrives as a long but is parsed here as an int,
        // so a stored value outside the int range throws NumberFormatException.
        return Integer.parseInt(retrieveKVP(context, "MB_" + notificationHash, "-1"));
    }

    /**
     * For example, "7", "42" and "900" give "7_42_900"; a null part appears as "null".
     */
    public static String getNotificationHash(String channelId, String programId, String programStartTime) {
        return String.format("%1$s_%2$s_%3$s", channelId, programId, programStartTime);
    }

    private String retrieveKVP(Context context, String key, String defaultValue) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(key, defaultValue);
    }

    private void deleteKVP(Context context, String key) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(key);
        edit.commit();
    }

    /**
     * commit writes synchronously, and its boolean result is ignored.
     */
    private void persistKVP(Context context, String key, String value) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        edit.commit();
    }
}
