/*
 * Wraps a place details reply whose data field holds a PlaceResultList. It is the top of the chain
 * PlaceResultList, PlaceResult, PlaceGeometry, PlaceLocation, which PlaceSearchActivity walks to
 * read the coordinates of the first result. Parcelling writes and reads only that one nested
 * object.
 */
package com.lordato.utility.placeapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordato.retrofit2.ApiResponse;

public class PlaceDetailsResponse extends ApiResponse implements Parcelable {

    public PlaceResultList getResult() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private PlaceResultList data;

    protected PlaceDetailsResponse(Parcel in) {
        // Reads back the single nested object that writeToParcel wrote, using PlaceResultList's
        // class loader.
        data = in.readParcelable(PlaceResultList.class.getClassLoader());
    }

    public static final Creator<PlaceDetailsResponse> CREATOR = new Creator<PlaceDetailsResponse>() {
        @Override
        public PlaceDetailsResponse createFromParcel(Parcel in) {
            return new PlaceDetailsResponse(in);
        }

        @Override
        public PlaceDetailsResponse[] newArray(int size) {
            return new PlaceDetailsResponse[size];
        }
    };
}
