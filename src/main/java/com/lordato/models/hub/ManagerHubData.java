/*
 * Top-level manager reply: it wraps the manager page object under "data" and can be parcelled.
 * Only that object is written to the parcel, so base-class state from ApiResponse is not carried
 * across.
 */
package com.lordato.models.hub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

public class ManagerHubData extends ApiResponse implements Parcelable {

    @Expose
    @SerializedName("data")
    private ManagerData data;

    protected ManagerHubData(Parcel in) {
        // ManagerData's class loader lets readValue resolve the Parcelable class name that
        // writeValue stored. A null written earlier reads back as null.
        data = (ManagerData) in.readValue(ManagerData.class.getClassLoader());
    }

    public ManagerHubData() {
    }

    public ManagerData getData() {
        return data;
    }

    public void setData(ManagerData data) {
        this.data = data;
    }

    public static final Creator<ManagerHubData> CREATOR = new Creator<ManagerHubData>() {
        @Override
        public ManagerHubData createFromParcel(Parcel in) {
            return new ManagerHubData(in);
        }

        @Override
        public ManagerHubData[] newArray(int size) {
            return new ManagerHubData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(data);
    }
}
