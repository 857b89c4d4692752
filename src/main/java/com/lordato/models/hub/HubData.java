/*
 * Top-level hub reply: it wraps the hub page object under "data" and can travel in a parcel. Only
 * data is written to the parcel, so any state inherited from ApiResponse is not carried across.
 */
package com.lordato.models.hub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

public class HubData extends ApiResponse implements Parcelable {

    @Expose
    @SerializedName("data")
    private Data data;

    protected HubData(Parcel in) {
        // Data was written by writeValue as a Parcelable together with its class name. Data's
        // class loader lets readValue find that class and call its CREATOR.
        data = (Data) in.readValue(Data.class.getClassLoader());
    }

    public HubData() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static final Creator<HubData> CREATOR = new Creator<HubData>() {
        @Override
        public HubData createFromParcel(Parcel in) {
            return new HubData(in);
        }

        @Override
        public HubData[] newArray(int size) {
            return new HubData[size];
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
