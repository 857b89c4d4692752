package com.lordato.mapfiles;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.maps.MapsInitializer;
import com.operationsteam.manager.R;

/**
 * Readies the map classes for a screen once it is known whether Google Play services are there.
 */
public class MapLoader {

    /**
     * Play services are there: the map classes are initialised.
     */
    public void onServicesAvailable(Activity activity) {
        MapsInitializer.initialize(activity.getApplicationContext());
    }

    /**
     * Play services are missing or out of date: the user is told that the map may not show, and
     * the map classes are initialised as far as they can be.
     */
    public void onServicesUnavailable(Activity activity) {
        Toast.makeText(activity, R.string.map_services_unavailable, Toast.LENGTH_LONG).show();
        try {
            MapsInitializer.initialize(activity.getApplicationContext());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
