/*
 * Holds the consignment response body: the count from total_coint and the ConsignmentItem rows
 * from data, plus completed, assigned and unassigned lists that callers set through the setters.
 * Only the count and the data list are parcelled. An instance rebuilt from a Parcel therefore has
 * the three split lists null until they are set again.
 */
package com.lordato.models.consignment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings({"CanBeFinal", "unused"})
public class ConsignmentCount implements Parcelable {
    public static final Parcelable.Creator<ConsignmentCount> CREATOR = new Parcelable.Creator<ConsignmentCount>() {
        @Override
        public ConsignmentCount createFromParcel(Parcel source) {
            return new ConsignmentCount(source);
        }

        @Override
        public ConsignmentCount[] newArray(int size) {
            return new ConsignmentCount[size];
        }
    };
    @Expose
    @SerializedName("total_coint")
    private Integer totalCoint;
    @Expose
    @SerializedName("data")
    private ArrayList<ConsignmentItem> data = null;
    // These three lists are never written by writeToParcel, so they do not survive parcelling.
    private ArrayList<ConsignmentItem> completedList;
    private ArrayList<ConsignmentItem> assignedList;
    private ArrayList<ConsignmentItem> unassignedList;

    protected ConsignmentCount(Parcel in) {
        // readValue keeps a null count null instead of turning it into 0.
        this.totalCoint = (Integer) in.readValue(Integer.class.getClassLoader());
        // Creates the list itself, so a parcelled list is not read into a null field
        this.data = in.readArrayList(ConsignmentItem.class.getClassLoader());
    }

    public ConsignmentCount() {}

    public ArrayList<ConsignmentItem> getAssignedList() {
        return assignedList;
    }

    public ArrayList<ConsignmentItem> getCompletedList() {
        return completedList;
    }

    public ArrayList<ConsignmentItem> getData() {
        return data;
    }

    public Integer getTotalCoint() {
        return totalCoint;
    }

    public ArrayList<ConsignmentItem> getUnassignedList() {
        return unassignedList;
    }

    public void setAssignedList(ArrayList<ConsignmentItem> assignedList) {
        this.assignedList = assignedList;
    }

    public void setCompletedList(ArrayList<ConsignmentItem> completedList) {
        this.completedList = completedList;
    }

    public void setData(ArrayList<ConsignmentItem> data) {
        this.data = data;
    }

    public void setTotalCoint(Integer totalCoint) {
        this.totalCoint = totalCoint;
    }

    public void setUnassignedList(ArrayList<ConsignmentItem> unassignedList) {
        this.unassignedList = unassignedList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first and the list second, matching the constructor. writeList stores
        // each ConsignmentItem through its own Parcelable form, so the item's field order must
        // also stay in step.
        dest.writeValue(this.totalCoint);
        dest.writeList(this.data);
    }
}
