/*
 * Carries three string settings, api_key, signature and client_id, for a Google map provider and
 * passes them between components as a Parcelable. writeToParcel writes the strings in the same
 * order that the Parcel constructor reads them, so changing one order without the other would swap
 * the values.
 */
package com.lordato.models.jungleworks;

import android.os.Parcel;
import android.os.Parcelable;

public class GoogleMap implements Parcelable{
    private String api_key;
    private String signature;
    private String client_id;

    public String getApiKey() {
        return api_key;
    }

    public String getClientId() {
        return client_id;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(api_key);
        parcel.writeString(signature);
        parcel.writeString(client_id);
    }

    /**
     * Parcel writes and reads null strings as null, so a key that was never set stays null after a
     * round trip.
     */
    protected GoogleMap(Parcel in) {
        this.api_key = in.readString();
        this.signature = in.readString();
        this.client_id = in.readString();
    }

    public static final Creator<GoogleMap> CREATOR = new Creator<GoogleMap>() {
        @Override
        public GoogleMap createFromParcel(Parcel in) {
            return new GoogleMap(in);
        }

        @Override
        public GoogleMap[] newArray(int size) {
            return new GoogleMap[size];
        }
    };
}
