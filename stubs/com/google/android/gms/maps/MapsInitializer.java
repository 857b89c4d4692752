// Stand-in for the Google Maps SDK (play-services-maps), which cannot be had here.
package com.google.android.gms.maps;

import android.content.Context;

/**
 * Readies the maps classes before a map view is made. The stand-in needs nothing from outside,
 * so it is always ready.
 */
public final class MapsInitializer {

    /** Same value as ConnectionResult.SUCCESS. */
    private static final int SUCCESS = 0;

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        return SUCCESS;
    }
}
