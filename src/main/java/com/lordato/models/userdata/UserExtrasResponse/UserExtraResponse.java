/*
 * Response model that adds a single data payload to the ApiResponse base and lets the result be
 * parcelled between Android components; Gson parses the payload from the data key, and the nested
 * parcelling is delegated to Data.
 */
package com.lordato.models.userdata.UserExtrasResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

public class UserExtraResponse extends ApiResponse implements Parcelable {

    @Expose
    @SerializedName("data")
    private Data data;

    public UserExtraResponse(){

    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Only the data field is written, and the Parcel constructor reads that one value back using
     * Data's class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    protected UserExtraResponse(Parcel in) {
        data = in.readParcelable(Data.class.getClassLoader());
    }

    public static final Creator<UserExtraResponse> CREATOR = new Creator<UserExtraResponse>() {
        @Override
        public UserExtraResponse createFromParcel(Parcel in) {
            return new UserExtraResponse(in);
        }

        @Override
        public UserExtraResponse[] newArray(int size) {
            return new UserExtraResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
