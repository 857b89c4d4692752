package com.sydedex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.chat.res.ChatApp;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * Whether the device has a connected network; false before the chat knows the app's context.
     */
    public static boolean isOnline() {
        Context context = ChatApp.getInstance().getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
