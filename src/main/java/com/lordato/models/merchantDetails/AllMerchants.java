/*
 * A response wrapper that extends ApiResponse and adds one "data" field, which holds a Data page
 * of merchants, and makes it parcelable. Only data is written to the parcel, because writeToParcel
 * does not call the superclass.
 */
package com.lordato.models.merchantDetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

public class AllMerchants extends ApiResponse implements Parcelable{
    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(data, i);
    }

    /**
     * The private constructor is reached only through CREATOR, and readParcelable uses Data's
     * class loader to locate Data.CREATOR.
     */
    private AllMerchants(Parcel in) {
        this.data = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AllMerchants> CREATOR = new Creator<AllMerchants>() {
        @Override
        public AllMerchants createFromParcel(Parcel in) {
            return new AllMerchants(in);
        }

        @Override
        public AllMerchants[] newArray(int size) {
            return new AllMerchants[size];
        }
    };
}
