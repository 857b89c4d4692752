package com.lordato.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether any screen of the app is visible, by counting the started screens.
 */
public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private static AppForegroundTracker instance;

    private int mStartedActivities;

    private AppForegroundTracker() {
    }

    public static synchronized AppForegroundTracker getInstance() {
        if (instance == null) {
            instance = new AppForegroundTracker();
        }
        return instance;
    }

    /**
     * Starts counting the application's screens; called once from the application's onCreate.
     */
    public static void register(Application application) {
        AppForegroundTracker tracker = getInstance();
        application.unregisterActivityLifecycleCallbacks(tracker);
        application.registerActivityLifecycleCallbacks(tracker);
    }

    public boolean isInForeground() {
        return mStartedActivities > 0;
    }

    public boolean isAppInForeground() {
        return isInForeground();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStartedActivities > 0) {
            mStartedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
