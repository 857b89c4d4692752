/*
 * One page of hubs: a total count, a page count and the Datum list, filled by Gson and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order.
 */
package com.lordato.models.hub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Data implements Parcelable {

    @Expose
    @SerializedName("count")
    private Integer count;
    @Expose
    @SerializedName("totalPages")
    private Integer totalPages;
    @Expose
    @SerializedName("data")
    private ArrayList<Datum> data = null;

    /**
     * Reads count, totalPages, then the list, matching the order writeToParcel uses. readList
     * fills an existing list, so one is allocated first. A null list written earlier comes back as
     * an empty one.
     */
    protected Data(Parcel in) {
        count = (Integer) in.readValue(Integer.class.getClassLoader());
        totalPages = (Integer) in.readValue(Integer.class.getClassLoader());
        data = new ArrayList<>();
        in.readList(data, Datum.class.getClassLoader());
    }

    public Data() {
    }

    public Integer getCount() {
        return count;
    }

    public ArrayList<Datum> getData() {
        return data;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setData(ArrayList<Datum> data) {
        this.data = data;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * writeValue stores a null Integer as a null marker, so null counts survive the round trip.
     * writeList writes each Datum as a Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(count);
        dest.writeValue(totalPages);
        dest.writeList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild a Data from a parcel.
     */
    public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };
}
