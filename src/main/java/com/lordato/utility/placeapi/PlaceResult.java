/*
 * One entry of a place details reply, holding the geometry whose location supplies the
 * coordinates. PlaceSearchActivity uses only the first entry of the list. Parcelling writes and
 * reads the geometry as a nested Parcelable.
 */
package com.lordato.utility.placeapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class for place details response
 */
public class PlaceResult implements Parcelable {
    /**
     * Return latlng of place.
     */
    public PlaceGeometry getGeometry() {
        return geometry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(geometry, flags);
    }

    protected PlaceResult(Parcel in) {
        // Mirrors writeToParcel and passes PlaceGeometry's class loader so its CREATOR can be
        // found.
        geometry = in.readParcelable(PlaceGeometry.class.getClassLoader());
    }

    public static final Creator<PlaceResult> CREATOR = new Creator<PlaceResult>() {
        @Override
        public PlaceResult createFromParcel(Parcel in) {
            return new PlaceResult(in);
        }

        @Override
        public PlaceResult[] newArray(int size) {
            return new PlaceResult[size];
        }
    };

    private PlaceGeometry geometry;
}
