/*
 * Holds tracking-page settings from JSON: an ETA flag kept as a raw int and two strings, one of
 * them a waiting time stored as text. Setters let callers change each value. writeToParcel and the
 * private constructor copy the three fields through a Parcel in the same order.
 */
package com.lordato.models.userdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TrackingLink implements Parcelable {

    @SerializedName("show_eta_intermediate_stops")
    private int showEtaIntermediateStops;

    @SerializedName("no_agent_tracking_text")
    private String noAgentTrackingText;

    @SerializedName("waiting_time_at_the_stop")
    private String waitingTimeAtStop;

    public String getNoAgentTrackingText() {
        return noAgentTrackingText;
    }

    /**
     * Returned as the raw int rather than a boolean, so callers choose how to read values other
     * than 0 and 1.
     */
    public int getShowEtaIntermediateStops() {
        return showEtaIntermediateStops;
    }

    /**
     * Kept as text exactly as received; no unit handling or number parsing happens here.
     */
    public String getWaitingTimeAtStop() {
        return waitingTimeAtStop;
    }

    public void setNoAgentTrackingText(String noAgentTrackingText) {
        this.noAgentTrackingText = noAgentTrackingText;
    }

    public void setShowEtaIntermediateStops(int showEtaIntermediateStops) {
        this.showEtaIntermediateStops = showEtaIntermediateStops;
    }

    public void setWaitingTimeAtStop(String waitingTimeAtStop) {
        this.waitingTimeAtStop = waitingTimeAtStop;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.showEtaIntermediateStops);
        dest.writeString(this.noAgentTrackingText);
        dest.writeString(this.waitingTimeAtStop);
    }

    /**
     * Private, so the CREATOR is the only route here; it reads the int and then the two strings,
     * matching writeToParcel.
     */
    private TrackingLink(Parcel in) {
        this.showEtaIntermediateStops = in.readInt();
        this.noAgentTrackingText = in.readString();
        this.waitingTimeAtStop = in.readString();
    }

    public static final Parcelable.Creator<TrackingLink> CREATOR = new Parcelable.Creator<TrackingLink>() {
        @Override
        public TrackingLink createFromParcel(Parcel source) {
            return new TrackingLink(source);
        }

        @Override
        public TrackingLink[] newArray(int size) {
            return new TrackingLink[size];
        }
    };
}
