/*
 * Wraps an API response whose "data" array is a list of Merchant objects, so that the list can be
 * passed through an Android Parcel.
 */
package com.lordato.models.MerchantList;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

import java.util.ArrayList;

public class MerchantDataList extends ApiResponse implements Parcelable {

    @SerializedName("data")
    @Expose
    private ArrayList<Merchant> data = null;
    public  static final Parcelable.Creator<MerchantDataList> CREATOR = new Parcelable.Creator<MerchantDataList>() {
        @Override
        public MerchantDataList createFromParcel(Parcel in) {
            return new MerchantDataList(in);
        }

        @Override
        public MerchantDataList[] newArray(int size) {
            return new MerchantDataList[size];
        }
    };
    public ArrayList<Merchant> getData() {
        return data;
    }

    public MerchantDataList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeTypedList writes the count and then each Merchant through its own writeToParcel; a
        // null list is recorded as a count of -1.
        parcel.writeTypedList(data);

    }
    private MerchantDataList(Parcel in) {
        // createTypedArrayList rebuilds each entry with Merchant.CREATOR and returns null for a
        // list that was written as null, so getData may return null.
        data= in.createTypedArrayList(Merchant.CREATOR);
    }
}
