package com.lordato.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * <h1>PrefsManager</h1>
 * <p>
 * One store of key/value pairs for the whole app, kept in the app's default SharedPreferences
 * file ("&lt;package&gt;_preferences"). Objects are kept as their Gson JSON text, so an object
 * and a string written under the same key simply replace each other: putObject then putString
 * leaves the string, and getObject reads back whatever JSON the key holds last.
 * </p>
 */
public class PrefsManager {

    private static final Gson gson = new Gson();

    private final SharedPreferences preferences;

    private PrefsManager(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * A light handle over the file of the given context's application. The platform keeps one
     * SharedPreferences per file, so every handle sees the same values.
     */
    public static PrefsManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        return new PrefsManager(appContext != null ? appContext : context);
    }

    public static PrefsManager getPrefs(Context context) {
        return getInstance(context);
    }

    /**
     * A value stored under the key with another type counts as missing and gives the default.
     */
    public String getString(String key, String defaultValue) {
        try {
            return preferences.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return preferences.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        try {
            return preferences.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Returns null when nothing is stored under the key or its text is not JSON of that class.
     */
    public <T> T getObject(String key, Class<T> type) {
        String json = getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A null object removes the key.
     */
    public void putObject(String key, Object object) {
        if (object == null) {
            remove(key);
            return;
        }
        putString(key, gson.toJson(object));
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
