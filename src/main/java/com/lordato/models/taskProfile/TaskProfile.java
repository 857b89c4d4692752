/*
 * Wraps a server response whose data array Gson maps into a list of Data items, alongside the
 * inherited ApiResponse fields, and lets that list travel in a Parcel.
 */
package com.lordato.models.taskProfile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

import java.util.ArrayList;

/**
 * Class having variables defined for task profile
 */
public class TaskProfile extends ApiResponse implements Parcelable {

    public static final Creator<TaskProfile> CREATOR = new Creator<TaskProfile>() {
        @Override
        public TaskProfile createFromParcel(Parcel in) {
            return new TaskProfile(in);
        }

        @Override
        public TaskProfile[] newArray(int size) {
            return new TaskProfile[size];
        }
    };

    @Expose
    @SerializedName("data")
    private ArrayList<Data> data;

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes -1 for a null list, and createTypedArrayList in the constructor
        // turns that back into null, so a null list and an empty list stay distinct.
        dest.writeTypedList(data);
    }

    protected TaskProfile(Parcel in) {
        data = in.createTypedArrayList(Data.CREATOR);
    }
}
