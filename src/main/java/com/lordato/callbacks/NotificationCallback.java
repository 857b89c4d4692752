package com.lordato.callbacks;

import android.content.Context;

import com.lordato.models.AppNotification;

/**
 * Receives a pushed task notification while the screen is showing.
 */
public interface NotificationCallback {
    void onNotificationReceived(Context context, AppNotification notification);
}
