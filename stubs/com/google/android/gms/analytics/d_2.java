// Stand-in for Google Analytics' HitBuilders.EventBuilder (named d_2 as the app calls it), which cannot be had here.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds an event hit.
 */
public class d_2 {

    private final Map<String, String> params = new HashMap<>();

    public d_2() {
        params.put("&t", "event");
    }

    /** setCategory */
    public d_2 d(String category) {
        params.put("&ec", category);
        return this;
    }

    /** setAction */
    public d_2 c(String action) {
        params.put("&ea", action);
        return this;
    }

    /** setLabel */
    public d_2 e(String label) {
        params.put("&el", label);
        return this;
    }

    /** setValue */
    public d_2 f(long value) {
        params.put("&ev", Long.toString(value));
        return this;
    }

    /** build */
    public Map<String, String> a() {
        return new HashMap<>(params);
    }
}
