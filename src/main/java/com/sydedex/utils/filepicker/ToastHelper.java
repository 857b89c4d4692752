/*
 * Shows short toasts through one shared instance that keeps the last toast and cancels it before
 * making each new one.
 */
package com.sydedex.utils.filepicker;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts; a new one replaces the one still on show.
 */
public class ToastHelper {

    private static ToastHelper instance;

    private final Context context;
    private Toast toast;

    private ToastHelper(Context context) {
        // The application context is kept rather than the caller's, so the shared instance holds
        // on to no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context builds the instance; later calls get that same instance
     * whatever context they pass.
     */
    public static synchronized ToastHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ToastHelper(context);
        }
        return instance;
    }

    public void showToast(int messageId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, messageId, Toast.LENGTH_SHORT);
        toast.show();
    }
}
