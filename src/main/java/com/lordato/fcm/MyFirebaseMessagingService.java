/*
 * Receives Firebase Cloud Messaging pushes and turns them into user notifications.
 * onMessageReceived first lets the NotificationConfig show any payload it recognises. Other
 * payloads are mapped from their data fields into an AppNotification, with jobs and a task parsed
 * from JSON by Gson when present. dispatchNotification informs AppManager, then calls
 * postNotification unless the app is in the foreground with foreground alerts muted.
 * postNotification appends the notification to the stored list and posts one summary notification
 * under a fixed id.
 */
package com.lordato.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.operationsteam.manager.R;
import com.lordato.activities.NotificationsActivity;
import com.lordato.activities.SplashActivity;
import com.lordato.models.AppNotification;
import com.lordato.models.agentdetails.Job;
import com.lordato.models.dashboard.TasksItem;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.utils.AppForegroundTracker;
import com.lordato.utils.AppUtils;

import notification.config.NotificationConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getName();
    private static final String FCM_MESSAGE = "FCM Notification Message: ";
    private static final String FCM_DATA_MESSAGE = "FCM DashboardData Message:(TA)G ";
    private static final String FCM_MESSAGE_ID = "FCM Message Id: ";
    private static final String FCM_DATA = "FCM DashboardData Message: ";
    /**
     * Static so cancelNotifications can reach it; it stays null until postNotification has run in
     * this process, and until then cancelNotifications does nothing.
     */
    private static NotificationManager mNotificationManager;
    /**
     * Built once per process and reused; on Android O and later it is registered before every
     * post, which the platform accepts for an existing channel id.
     */
    private static NotificationChannel notificationChannel;
    /**
     * Every post uses this one id, so each new notification replaces the previous one with an
     * updated summary.
     */
    private static final int NOTIFICATION_ID = 100;
    /**
     * For setVibrate, the first value is a delay and the second a vibration, so this waits 1000 ms
     * and then vibrates for 1000 ms. The zero pattern is used when vibration is turned off in
     * preferences.
     */
    private static final long[] VIBRATE_PATTERN = {1000, 1000};
    private static final long[] VIBRATE_PATTERN_ZERO = {0, 0};
    private static final int NOTIFICATION_COLOR = Color.rgb(255, 153, 255);
    private static final int TIMER_JUMP = 1000;
    private static final int TIMER_MAX = 5000;
    private String mTitle, mBody, mJobID;

    private NotificationConfig hippoNotificationConfig = new NotificationConfig();

    /**
     * Clears every notification this app has posted; any exception is printed instead of being
     * thrown to the caller.
     */
    public static void cancelNotifications() {
        try {
            if (mNotificationManager != null) {
                mNotificationManager.cancelAll();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lollipop and later use ic_notif as the status bar icon; older versions use the launcher
     * icon.
     */
    private int getNotificationIcon() {
        boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return whiteIcon ? R.mipmap.ic_notif : R.mipmap.ic_launcher;
    }

    /**
     * Reverses the given list in place, so the newest entry comes first. Indices 0 to 5 each add a
     * line, and at index 6 a closing line reports how many remain. With 9 items, six lines are
     * shown and the last line carries 3. Null entries add no line but still count toward the
     * remainder.
     */
    private NotificationCompat.InboxStyle buildInboxStyle(ArrayList<AppNotification> list) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        Collections.reverse(list);
        for (int i = 0; i < list.size(); i++) {
            if (i > 5) {
                inboxStyle.addLine(getString(R.string.and_text) + " " + (list.size() - 6) + " " +
                        getString(R.string.more).toLowerCase());
                break;
            }
            if (list.get(i) != null) inboxStyle.addLine(list.get(i).getTitle() + ": " + list.get(i).getMessage());
        }
        return inboxStyle;
    }

    /**
     * AppManager is told first whenever an instance exists, so in-app handling happens even when
     * the system notification is suppressed.
     */
    private void dispatchNotification(final AppNotification notification) {

        AppManager appManager = AppManager.getInstance();
        if (appManager != null) {
            appManager.onNotificationReceived(this, notification);
        }
        if (AppForegroundTracker.getInstance().isInForeground() && AppPreferences.isForegroundMuted(getApplicationContext())) {
            // no system notification while the app is in the foreground with this setting on
        } else {
            postNotification(getApplicationContext(), notification);
        }
    }

    /**
     * The new notification is appended and saved before the builder is set up, so the count, title
     * and inbox lines include it.
     */
    private void postNotification(Context context, AppNotification notification) {
        if (AppManager.getInstance().getCurrentActivity() instanceof NotificationsActivity) {
            AppManager.getInstance().refreshCurrentActivity();
        }
        ArrayList<AppNotification> list = AppPreferences.getNotifications(this);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(notification);
        AppPreferences.saveNotifications(this, list);
        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A tap opens SplashActivity carrying the job id as task_id and from set to
        // from_notification.
        Intent intent = new Intent(context, SplashActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("task_id", notification.getJob_id());
        bundle.putString("from", "from_notification");
        intent.putExtras(bundle);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across posts and
        // replaces its extras with the latest job id.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        /*
         * Setting channel_id
         */
        int NOTIFICATION_VERSION = Build.VERSION.SDK_INT;
        // Notification channels exist only on Android O and later; on older versions the builder
        // ignores the channel id.
        if (NOTIFICATION_VERSION >= Build.VERSION_CODES.O) {
            if (notificationChannel == null)
                notificationChannel = new NotificationChannel("notification_channel",
                        "notification_manager", NotificationManager.IMPORTANCE_DEFAULT);

            if (mNotificationManager != null)
                mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // setPriority(1) is high priority, which applies before Android O; from O onward the
        // channel's default importance governs instead.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "notification_channel")
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setSmallIcon(getNotificationIcon())
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .setPriority(1)
                        .setVibrate(AppPreferences.isVibrationEnabled(this) ? VIBRATE_PATTERN : VIBRATE_PATTERN_ZERO)
                        .setChannelId("notification_channel");
        /*
         * Setting channel_id ENDS
         */

        mBuilder.setNumber(list.size());
        // With several stored notifications, the title shows the count and the expanded view lists
        // entries. With 3 stored, the title is "3 " plus the updates string, and up to Marshmallow
        // it is also prefixed with the app name. A single notification shows its own title and
        // text.
        if (list.size() > 1) {
            if (NOTIFICATION_VERSION <= Build.VERSION_CODES.M) {
                mBuilder.setContentTitle(getString(R.string.app_name) + " (" + list.size() + " "
                        + getString(R.string.updates) + ")");
            } else {
                mBuilder.setContentTitle(list.size() + " "
                        + getString(R.string.updates));
            }
            mBuilder.setContentText(notification.getMessage());
            mBuilder.setStyle(buildInboxStyle(list));
        } else {
            mBuilder.setContentTitle(notification.getTitle());
            mBuilder.setContentText(notification.getMessage());
        }

        // Sound is added only when enabled in preferences; on O and later the channel's own
        // settings take precedence.
        if (AppPreferences.isSoundEnabled(this)) {
            mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        }
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        /**
         * Messages the notification config recognises are shown by it.
         */
        try {
            // If the config check or display throws, the exception is printed and the message
            // falls through to the app's own handling below.
            if (hippoNotificationConfig.canHandle(remoteMessage.getData())) {
                hippoNotificationConfig.setSmallIcon(R.mipmap.ic_notif);
                hippoNotificationConfig.setLargeIcon(R.mipmap.ic_launcher);
                hippoNotificationConfig.setAutoCancel(true);
                hippoNotificationConfig.setPriority(1);
                hippoNotificationConfig.showNotification(getApplicationContext(),
                        remoteMessage.getData());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, FCM_MESSAGE_ID + remoteMessage.getMessageId());
        Log.d(TAG, FCM_MESSAGE + remoteMessage.getNotification());
        Log.d(TAG, FCM_DATA + remoteMessage.getData());
        AppNotification notification = new AppNotification();
        // String.valueOf turns a missing key into the text "null" instead of leaving the field
        // null.
        notification.setNotification_title(String.valueOf(remoteMessage.getData().get("notification_title")));
        notification.setNotification_text(String.valueOf(remoteMessage.getData().get("notification_text")));
        notification.setJob_id(String.valueOf(remoteMessage.getData().get("job_id")));
        notification.setIncompleteData(AppUtils.parseBooleanSafe(remoteMessage.getData().get("incomplete_data")));

        String jobs = remoteMessage.getData().get("jobs");
        String task = remoteMessage.getData().get("task");

        // The task is parsed only when jobs is non-empty; a missing task yields a null TasksItem,
        // and malformed JSON makes Gson throw here without being caught.
        if (!AppUtils.isNullOrEmpty(jobs)) {
            Job[] jobsItems = new Gson().fromJson(jobs, Job[].class);
            notification.setJobs(new ArrayList<>(Arrays.asList(jobsItems)));
            notification.setTasksItem(new Gson().fromJson(task, TasksItem.class));
        }
        dispatchNotification(notification);
    }
}
