package com.lordato.utils;

import android.app.Application;

import com.google.android.gms.analytics.c_2;
import com.google.android.gms.analytics.j_2;

import java.util.EnumMap;
import java.util.Map;

/**
 * One analytics tracker per target, made on first use and kept for the life of the application.
 */
public class AnalyticsTrackerManager {

    /**
     * What a tracker reports on; the app has one tracker for itself.
     */
    public enum TrackerTarget {
        APP
    }

    private static AnalyticsTrackerManager instance;

    private final Application mApplication;
    private final Map<TrackerTarget, j_2> mTrackers = new EnumMap<>(TrackerTarget.class);

    private AnalyticsTrackerManager(Application application) {
        mApplication = application;
    }

    /**
     * Called once from the application's onCreate, before getInstance.
     */
    public static synchronized void initialize(Application application) {
        if (instance == null) {
            instance = new AnalyticsTrackerManager(application);
        }
    }

    public static synchronized AnalyticsTrackerManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AnalyticsTrackerManager.initialize was not called");
        }
        return instance;
    }

    /**
     * The target's tracker; its hits carry the application id and the target's name.
     */
    public synchronized j_2 getTracker(TrackerTarget target) {
        j_2 tracker = mTrackers.get(target);
        if (tracker == null) {
            tracker = c_2.k(mApplication).newTracker(mApplication.getPackageName() + "/" + target.name());
            mTrackers.put(target, tracker);
        }
        return tracker;
    }
}
