// Stand-in for the Google Maps SDK (play-services-maps), which cannot be had here.
package com.google.android.gms.maps;

/**
 * Told when a map is ready to be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
