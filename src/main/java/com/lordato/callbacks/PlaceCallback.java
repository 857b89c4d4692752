package com.lordato.callbacks;

import com.lordato.utility.placeapi.PlaceLocation;

/**
 * A place was chosen, with its address text.
 */
public interface PlaceCallback {
    void onPlaceSelected(PlaceLocation location, String address);
}
