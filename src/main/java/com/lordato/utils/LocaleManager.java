package com.lordato.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lordato.session.AppPreferences;

import java.util.Locale;

/**
 * Keeps one screen in the language the user chose (the locale stored in preferences). Each
 * screen holds its own instance, which remembers the locale the screen was created with.
 */
public class LocaleManager {

    private Locale mAppliedLocale;

    /**
     * Applies the stored locale to the screen's resources and remembers it.
     */
    public void updateLocale(Activity activity) {
        Locale locale = AppPreferences.getLocale(activity);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        mAppliedLocale = locale;
    }

    /**
     * Recreates the screen when the stored locale is no longer the one it was created with, e.g.
     * after the language was changed on another screen.
     */
    public void recreateIfLocaleChanged(Activity activity) {
        Locale locale = AppPreferences.getLocale(activity);
        if (mAppliedLocale != null && !mAppliedLocale.equals(locale)) {
            mAppliedLocale = locale;
            activity.recreate();
        }
    }
}
