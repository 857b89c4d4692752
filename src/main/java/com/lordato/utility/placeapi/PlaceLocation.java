/*
 * Keeps a coordinate pair as strings, plus an optional address, and converts them to a LatLng for
 * map use. PlacePrediction.toLocation builds one from its double coordinates with the two-argument
 * constructor, which leaves the address null. PlaceSearchActivity then puts it into the result
 * bundle under the class name. Parcel fields are written and read in the fixed order lat, lng,
 * add.
 */
package com.lordato.utility.placeapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.lordato.utils.AppUtils;

/**
 * Model class to hold latlng object
 */
public class PlaceLocation implements Parcelable {

    /**
     * To fetch latitude from place.
     */
    public String getLat() {
        return lat;
    }

    public LatLng toLatLng() {
        // Each string coordinate goes through AppUtils.parseDoubleSafe before the LatLng is built.
        return new LatLng(AppUtils.parseDoubleSafe(lat), AppUtils.parseDoubleSafe(lng));
    }

    /**
     * To fetch longitude from place.
     */
    public String getLng() {
        return lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(add);
    }

    public PlaceLocation(String lat, String lng) {
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Used when an address should travel with the coordinates; the two-argument form leaves add
     * unset.
     */
    public PlaceLocation(String lat, String lng, String placeAddress) {
        this.lat = lat;
        this.lng = lng;
        this.add = placeAddress;
    }

    protected PlaceLocation(Parcel in) {
        // Must match the write order in writeToParcel, or latitude and longitude would swap.
        lat = in.readString();
        lng = in.readString();
        add = in.readString();
    }

    private String lat;
    private String lng;
    private String add;

    public static final Creator<PlaceLocation> CREATOR = new Creator<PlaceLocation>() {
        @Override
        public PlaceLocation createFromParcel(Parcel in) {
            return new PlaceLocation(in);
        }

        @Override
        public PlaceLocation[] newArray(int size) {
            return new PlaceLocation[size];
        }
    };
}
