/*
 * Wraps a single access_token string for a Mapbox map provider so that it can travel between
 * components as a Parcelable. writeToParcel writes the token and the Parcel constructor reads it
 * back.
 */
package com.lordato.models.jungleworks;

import android.os.Parcel;
import android.os.Parcelable;

public class MapBox implements Parcelable {
    private String access_token;

    public String getAccessToken() {
        return access_token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(access_token);
    }

    /**
     * The constructor is protected, so code outside the package and its subclasses gets instances
     * from a Parcel only through CREATOR.
     */
    protected MapBox(Parcel in) {
        this.access_token = in.readString();
    }

    public static final Creator<MapBox> CREATOR = new Creator<MapBox>() {
        @Override
        public MapBox createFromParcel(Parcel in) {
            return new MapBox(in);
        }

        @Override
        public MapBox[] newArray(int size) {
            return new MapBox[size];
        }
    };
}
