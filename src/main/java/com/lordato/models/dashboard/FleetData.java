/*
 * Holds four fleet totals from JSON (unavailable, active, unassigned, total) and moves them
 * through a Parcel. Its only constructor reads the ints back in the same order that writeToParcel
 * puts them down.
 */
package com.lordato.models.dashboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FleetData implements Parcelable {
    @SerializedName("unavailable_fleets")
    private int unavailableFleets;
    @SerializedName("active_fleets")
    private int activeFleets;
    @SerializedName("unassigned_fleets")
    private int unassignedFleets;
    @SerializedName("total_fleets")
    private int totalFleets;

    FleetData(Parcel in) {
        this.unavailableFleets = in.readInt();
        this.activeFleets = in.readInt();
        this.unassignedFleets = in.readInt();
        this.totalFleets = in.readInt();
    }

    public static final Creator<FleetData> CREATOR = new Creator<FleetData>() {
        public FleetData createFromParcel(Parcel source) {
            return new FleetData(source);
        }

        public FleetData[] newArray(int size) {
            return new FleetData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order unavailable, active, unassigned, total must match the Parcel constructor,
        // which reads ints by position.
        dest.writeInt(this.unavailableFleets);
        dest.writeInt(this.activeFleets);
        dest.writeInt(this.unassignedFleets);
        dest.writeInt(this.totalFleets);
    }
}
