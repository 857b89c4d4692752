// Stand-in for the chat SDK's push-notification helper, which cannot be had here.
package notification.config;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.operationsteam.manager.R;

import java.util.Map;

import app.chat.AppState;

/**
 * Shows the chat server's push messages. A chat push carries "channel_id", with "label" or
 * "title" (the conversation), "full_name" (the sender) and "message". Tapping the notification
 * starts the app with the push's data as extras, and the app opens the conversation from there.
 */
public class NotificationConfig {

    private static final String CHANNEL_ID = "chat_messages";

    private int smallIcon;
    private int largeIcon;
    private boolean autoCancel = true;
    private int priority = NotificationCompat.PRIORITY_DEFAULT;

    public boolean canHandle(Map<String, String> data) {
        return data != null && !TextUtils.isEmpty(data.get("channel_id"));
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Shows the push, unless its conversation is on show (that screen fetches it itself).
     */
    public void showNotification(Context context, Map<String, String> data) {
        String channel = data.get("channel_id");
        if (AppState.getInstance().isChatOnShow() && String.valueOf(AppState.getInstance().getOpenChannelId()).equals(channel)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.hippo_chat_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open == null) {
            return;
        }
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            open.putExtra(entry.getKey(), entry.getValue());
        }
        int id = channel.hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String title = firstOf(data.get("title"), data.get("label"), data.get("full_name"), context.getString(R.string.app_name));
        String text = firstOf(data.get("message"), data.get("body"), context.getString(R.string.hippo_new_message));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon != 0 ? smallIcon : context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(autoCancel)
                .setPriority(priority)
                .setContentIntent(contentIntent);
        if (largeIcon != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        }
        manager.notify(id, builder.build());
    }

    private static String firstOf(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }
}
