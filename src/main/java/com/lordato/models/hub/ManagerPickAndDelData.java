/*
 * Holds two lists of hub entries, pickup and delivery, which Gson fills from the "pickup_hubs" and
 * "delivery_hubs" keys, and lets them pass between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the two lists in the same order, pickup
 * first, or each list would be read back into the other field.
 */
package com.lordato.models.hub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ManagerPickAndDelData implements Parcelable {

    @SerializedName("pickup_hubs")
    @Expose
    private ArrayList<Datum> pickup_hubs;

    @SerializedName("delivery_hubs")
    @Expose
    private ArrayList<Datum> delivery_hubs;

    protected ManagerPickAndDelData(Parcel in) {
        // readArrayList rebuilds the elements that writeList wrote, using Datum's class loader to
        // resolve them, and the result is stored in the typed field.
        pickup_hubs = in.readArrayList(Datum.class.getClassLoader());
        delivery_hubs = in.readArrayList(Datum.class.getClassLoader());
    }

    public ArrayList<Datum> getDelivery_hubs() {
        return delivery_hubs;
    }

    public ArrayList<Datum> getPickup_hubs() {
        return pickup_hubs;
    }

    public static final Creator<ManagerPickAndDelData> CREATOR = new Creator<ManagerPickAndDelData>() {
        @Override
        public ManagerPickAndDelData createFromParcel(Parcel in) {
            return new ManagerPickAndDelData(in);
        }

        @Override
        public ManagerPickAndDelData[] newArray(int size) {
            return new ManagerPickAndDelData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(pickup_hubs);
        parcel.writeList(delivery_hubs);
    }

    public ManagerPickAndDelData() {
    }
}
