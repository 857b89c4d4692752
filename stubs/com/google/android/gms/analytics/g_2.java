// Stand-in for Google Analytics' HitBuilders.ScreenViewBuilder (named g_2 as the app calls it), which cannot be had here.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a screen-view hit; the screen name comes from the tracker.
 */
public class g_2 {

    /** build */
    public Map<String, String> a() {
        Map<String, String> params = new HashMap<>();
        params.put("&t", "screenview");
        return params;
    }
}
