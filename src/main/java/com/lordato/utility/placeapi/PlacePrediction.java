package com.lordato.utility.placeapi;

import com.google.android.gms.maps.model.LatLng;

/**
 * Model class for Jungle place api suggestions.
 */
public class PlacePrediction {
    /**
     * Address
     */
    public String getAddress() {
        return address;
    }

    /**
     * Convert place to placelocation object.
     */
    public PlaceLocation toLocation() {
        // lat and lng are doubles that stay 0.0 until setLatLng, so unset coordinates become
        // "0.0". A set value of 12.5 becomes "12.5".
        return new PlaceLocation(String.valueOf(lat), String.valueOf(lng));
    }

    /**
     * Place name
     */
    public String getName() {
        return name;
    }

    /**
     * Place id
     */
    public String getPlaceId() {
        return place_id;
    }

    private String place_id;
    private String name;
    private String address;
    private double lat, lng;

    /**
     * Called with the details-call coordinates before the result is returned.
     */
    public void setLatLng(LatLng latLng) {
        this.lat = latLng.latitude;
        this.lng = latLng.longitude;
    }
}
