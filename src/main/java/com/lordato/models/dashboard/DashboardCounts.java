/*
 * Stores seven job counters taken from JSON (pending, ongoing, completed, cancelled, ontime,
 * delayed, unassigned) and hands them out as display-ready strings. Values are set by Gson through
 * the serialized names or by the int setters, and each getter turns its int into decimal text. The
 * object can pass through a Parcel, where the seven ints are written and read in one fixed order.
 */
package com.lordato.models.dashboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashboardCounts implements Parcelable {
    @Expose
    @SerializedName("pending")
    private int pending;
    @Expose
    @SerializedName("ongoing")
    private int ongoing;
    @Expose
    @SerializedName("completed")
    private int completed;
    @Expose
    @SerializedName("cancelled")
    private int cancelled;
    @Expose
    @SerializedName("ontime")
    private int ontime;
    @Expose
    @SerializedName("delayed")
    private int delayed;
    @Expose
    @SerializedName("unassigned")
    private int unassigned;

    /**
     * Lets an empty instance be built and then filled through the setters.
     */
    public DashboardCounts() {
    }

    /**
     * Each getter returns its count as text, e.g. cancelled = 12 gives "12". A key missing from
     * the JSON leaves the int at 0, so the result is "0" and never null.
     */
    public String getCancelled() {
        return String.valueOf(cancelled);
    }

    public String getCompleted() {
        return String.valueOf(completed);
    }

    public String getDelayed() {
        return String.valueOf(delayed);
    }

    public String getOngoing() {
        return String.valueOf(ongoing);
    }

    public String getOntime() {
        return String.valueOf(ontime);
    }

    public String getPending() {
        return String.valueOf(pending);
    }

    public String getUnassigned() {
        return String.valueOf(unassigned);
    }

    public void setCancelled(int cancelled) {
        this.cancelled = cancelled;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public void setDelayed(int delayed) {
        this.delayed = delayed;
    }

    public void setOngoing(int ongoing) {
        this.ongoing = ongoing;
    }

    public void setOntime(int ontime) {
        this.ontime = ontime;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public void setUnassigned(int unassigned) {
        this.unassigned = unassigned;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the counters as raw ints in the order pending, ongoing, completed, cancelled,
        // ontime, delayed, unassigned. The Parcel constructor reads them back by position, so a
        // new field must go at the same place in both.
        dest.writeInt(this.pending);
        dest.writeInt(this.ongoing);
        dest.writeInt(this.completed);
        dest.writeInt(this.cancelled);
        dest.writeInt(this.ontime);
        dest.writeInt(this.delayed);
        dest.writeInt(this.unassigned);
    }

    private DashboardCounts(Parcel in) {
        this.pending = in.readInt();
        this.ongoing = in.readInt();
        this.completed = in.readInt();
        this.cancelled = in.readInt();
        this.ontime = in.readInt();
        this.delayed = in.readInt();
        this.unassigned = in.readInt();
    }

    public static final Creator<DashboardCounts> CREATOR = new Creator<DashboardCounts>() {
        @Override
        public DashboardCounts createFromParcel(Parcel source) {
            return new DashboardCounts(source);
        }

        @Override
        public DashboardCounts[] newArray(int size) {
            return new DashboardCounts[size];
        }
    };
}
