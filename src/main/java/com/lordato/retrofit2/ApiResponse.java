/*
 * Holds the status code and message the server sends, which Gson fills from the "status" and
 * "message" keys. It is Parcelable so it can pass between Android components.
 */
package com.lordato.retrofit2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <h1>ApiResponse</h1>
 * <p>
 * The class contains SERVER RESPONSE message
 * and status of a request
 * </p>
 */

public class ApiResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("message")
    @Expose
    public String message;

    public ApiResponse() {
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Writes status and message to the parcel
     */

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, int status then message string, must match the read order in the Parcel
        // constructor, or the fields come back swapped or corrupted.
        dest.writeInt(this.status);
        dest.writeString(this.message);
    }


    public static final Creator<ApiResponse> CREATOR = new Creator<ApiResponse>() {
        @Override
        public ApiResponse createFromParcel(Parcel source) {
            return new ApiResponse(source);
        }

        @Override
        public ApiResponse[] newArray(int size) {
            return new ApiResponse[size];
        }
    };

    protected ApiResponse(Parcel in) {
        this.status = in.readInt();
        this.message = in.readString();
    }

    @Override
    public int describeContents() {
        // Neither field is a file descriptor, so no content flags are reported.
        return 0;
    }
}
