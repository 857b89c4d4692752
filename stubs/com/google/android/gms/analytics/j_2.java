// Stand-in for Google Analytics' Tracker (named j_2 as the app calls it), which cannot be had here.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds its tracking id and current screen name to each hit and hands it to c_2 to dispatch.
 */
public class j_2 {

    private final c_2 analytics;
    private final String trackingId;
    private String screenName;

    j_2(c_2 analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    /**
     * Sends one hit (send).
     */
    public void G0(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&tid", trackingId);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        if (params != null) {
            hit.putAll(params);
        }
        analytics.enqueue(hit);
    }

    /**
     * Sets the screen name that the following hits carry (setScreenName).
     */
    public void J0(String screenName) {
        this.screenName = screenName;
    }
}
