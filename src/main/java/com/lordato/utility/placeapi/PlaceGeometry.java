/*
 * Holds the PlaceLocation inside each PlaceResult, and PlaceSearchActivity reaches the coordinates
 * through getGeometry().getLocation(). Parcelling writes and reads the location as one nested
 * Parcelable.
 */
package com.lordato.utility.placeapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class for latlng object for place details response
 */
public class PlaceGeometry implements Parcelable {
    /**
     * Return place latlng.
     */
    public PlaceLocation getLocation() {
        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(location, flags);
    }

    private PlaceLocation location;

    protected PlaceGeometry(Parcel in) {
        // The read mirrors writeToParcel, and PlaceLocation's class loader lets its CREATOR be
        // found.
        location = in.readParcelable(PlaceLocation.class.getClassLoader());
    }

    public static final Creator<PlaceGeometry> CREATOR = new Creator<PlaceGeometry>() {
        @Override
        public PlaceGeometry createFromParcel(Parcel in) {
            return new PlaceGeometry(in);
        }

        @Override
        public PlaceGeometry[] newArray(int size) {
            return new PlaceGeometry[size];
        }
    };
}
