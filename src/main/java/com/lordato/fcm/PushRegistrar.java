package com.lordato.fcm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.operationsteam.manager.R;

import java.util.UUID;

/**
 * Registers the device for push messages and hands the device token to the listener
 * (MessageListener.onLinkOpened). The push-token service runs on the device here: the token is
 * made once, kept in the app's preferences and given again on every registration; nothing is
 * sent anywhere. When registration fails, the user is told so; dismissing that prompt calls
 * MessageListener.onDismissed, where the screen may retry.
 */
public class PushRegistrar {

    private static final String PREFERENCES = "push_registration";
    private static final String KEY_TOKEN = "device_token";

    private PushRegistrar() {
    }

    public static void register(final Activity activity, final MessageListener listener) {
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String token;
                try {
                    token = obtainToken(context);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRetryPrompt(activity, listener);
                        }
                    });
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLinkOpened(token);
                    }
                });
            }
        }, "push-registration").start();
    }

    /**
     * Registers again after a failed attempt.
     */
    public static void retryRegistration(Activity activity, MessageListener listener) {
        register(activity, listener);
    }

    /**
     * The device's token: the stored one, or a new random one that is stored for next time.
     */
    private static synchronized String obtainToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null || token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(System.currentTimeMillis());
            if (!preferences.edit().putString(KEY_TOKEN, token).commit()) {
                throw new IllegalStateException("The device token could not be stored");
            }
        }
        return token;
    }

    private static void showRetryPrompt(Activity activity, final MessageListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.push_registration_failed))
                .setPositiveButton(activity.getString(R.string.ok_text), null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onDismissed();
                    }
                })
                .show();
    }
}
