/*
 * A response wrapper from ApiResponse whose data key holds one ConsignmentCount. It is Parcelable
 * so that the message and the nested count can be passed between components as one object.
 */
package com.lordato.models.consignment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

@SuppressWarnings({"CanBeFinal", "unused"})
public class ConsignmentData extends ApiResponse implements Parcelable {
    public static final Parcelable.Creator<ConsignmentData> CREATOR = new Parcelable.Creator<ConsignmentData>() {
        @Override
        public ConsignmentData createFromParcel(Parcel source) {
            return new ConsignmentData(source);
        }

        @Override
        public ConsignmentData[] newArray(int size) {
            return new ConsignmentData[size];
        }
    };
    @Expose
    @SerializedName("data")
    private ConsignmentCount data;

    protected ConsignmentData(Parcel in) {
        // message is inherited from ApiResponse, and it is the only inherited value carried
        // through the parcel. It is read first because writeToParcel writes it first.
        this.message = (String) in.readValue(String.class.getClassLoader());
        // readValue finds ConsignmentCount's CREATOR from the class name that writeValue stored,
        // using this class loader.
        this.data = (ConsignmentCount) in.readValue(ConsignmentCount.class.getClassLoader());
    }

    public ConsignmentData() {}

    public ConsignmentCount getData() {
        return data;
    }

    public void setData(ConsignmentCount data) {
        this.data = data;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.message);
        dest.writeValue(this.data);
    }
}
