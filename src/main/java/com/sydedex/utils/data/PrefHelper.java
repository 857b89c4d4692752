/*
 * Shares a single SharedPreferences file, named chat_preferences, through a lazily created
 * singleton.
 */
package com.sydedex.utils.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat's own preferences file.
 */
public class PrefHelper {

    private static PrefHelper instance;

    private final SharedPreferences preferences;

    private PrefHelper(Context context) {
        // The application context is used so the singleton holds no activity.
        preferences = context.getApplicationContext().getSharedPreferences("chat_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The context only matters on the first call; later calls ignore it.
     */
    public static synchronized PrefHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefHelper(context);
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply writes in the background; the new value can be read back at once.
        preferences.edit().putString(key, value).apply();
    }
}
