/*
 * Carries a list of tag strings from the data key and implements Parcelable, so the list can be
 * written to an Android Parcel and rebuilt from it.
 */
package com.lordato.models.customertags;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

import java.util.List;

public class CustomerTags extends ApiResponse implements Parcelable {

    /**
     * CREATOR is the static field that Android uses to rebuild instances from a Parcel, and
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<CustomerTags> CREATOR = new Creator<CustomerTags>() {
        @Override
        public CustomerTags createFromParcel(Parcel source) {
            return new CustomerTags(source);
        }

        @Override
        public CustomerTags[] newArray(int size) {
            return new CustomerTags[size];
        }
    };
    @SerializedName("data")
    private List<String> data;

    protected CustomerTags(Parcel in) {
        // createStringArrayList reads back exactly what writeStringList wrote, so the two calls
        // must stay matched and in the same order, and fields inherited from ApiResponse are not
        // written to the parcel.
        data = in.createStringArrayList();
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.data);
    }

    @Override
    public int describeContents() {
        // Returning 0 reports that the parcelled contents hold no file descriptors.
        return 0;
    }
}
