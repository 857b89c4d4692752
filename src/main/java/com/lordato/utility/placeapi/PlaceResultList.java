/*
 * Holds the PlaceResult entries of a place details reply. PlaceSearchActivity checks the list with
 * AppUtils.isNotEmptyList before reading element 0, and shows an error snackbar otherwise.
 */
package com.lordato.utility.placeapi;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PlaceResultList implements Parcelable {

    public List<PlaceResult> getResults() {
        return results;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    private List<PlaceResult> results;

    protected PlaceResultList(Parcel in) {
    }

    public static final Creator<PlaceResultList> CREATOR = new Creator<PlaceResultList>() {
        @Override
        public PlaceResultList createFromParcel(Parcel in) {
            return new PlaceResultList(in);
        }

        @Override
        public PlaceResultList[] newArray(int size) {
            return new PlaceResultList[size];
        }
    };
}
