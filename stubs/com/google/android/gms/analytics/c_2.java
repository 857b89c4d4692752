// Stand-in for Google Analytics (GoogleAnalytics, named c_2 as the app calls it), which cannot be had here.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the hits that the trackers send until they are dispatched. Dispatching writes them to the
 * log; nothing leaves the device.
 */
public class c_2 {

    private static final String TAG = "Analytics";
    private static c_2 instance;

    private final List<Map<String, String>> pendingHits = new ArrayList<>();

    private c_2() {
    }

    /**
     * The one instance (getInstance).
     */
    public static synchronized c_2 k(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /**
     * A tracker whose hits carry the given tracking id.
     */
    public j_2 newTracker(String trackingId) {
        return new j_2(this, trackingId);
    }

    synchronized void enqueue(Map<String, String> hit) {
        pendingHits.add(hit);
    }

    /**
     * Dispatches the pending hits (dispatchLocalHits).
     */
    public synchronized void h() {
        for (Map<String, String> hit : pendingHits) {
            Log.d(TAG, "hit " + hit);
        }
        pendingHits.clear();
    }
}
