package com.lordato.utility.placeapi;

import android.os.Parcel;

/**
 * Answer of the place search calls in ApiInterface. It is the prediction response under the name
 * those calls use; the predictions are read with getPredictions().
 */
public class PlaceSearchResponse extends PlacePredictionResponse {

    protected PlaceSearchResponse(Parcel in) {
        super(in);
    }
}
