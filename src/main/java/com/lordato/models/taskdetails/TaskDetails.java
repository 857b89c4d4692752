/*
 * Wraps a job-details response: Gson maps its data array into Datum objects, alongside the
 * inherited ApiResponse fields. Only that list travels through a Parcel.
 */
package com.lordato.models.taskdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

import java.util.List;

/**
 * Model class describing the response of Job Details
 */
public class TaskDetails extends ApiResponse implements Parcelable {

    public static final Creator<TaskDetails> CREATOR = new Creator<TaskDetails>() {
        @Override
        public TaskDetails createFromParcel(Parcel in) {
            return new TaskDetails(in);
        }

        @Override
        public TaskDetails[] newArray(int size) {
            return new TaskDetails[size];
        }
    };

    @SerializedName("data")
    @Expose
    private List<Datum> data = null;

    public List<Datum> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each Datum through its own writeToParcel. The constructor's
        // createTypedArrayList reads them back with Datum.CREATOR and returns null if a null list
        // was written.
        dest.writeTypedList(data);
    }

    protected TaskDetails(Parcel in) {
        data = in.createTypedArrayList(Datum.CREATOR);
    }

}
