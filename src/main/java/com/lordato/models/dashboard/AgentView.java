/*
 * Holds three text lines read from the JSON keys line0, line1 and line2, and lets them travel
 * between Android components as a Parcelable through writeToParcel and the Parcel constructor.
 */
package com.lordato.models.dashboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AgentView implements Parcelable {
    @SerializedName("line2")
    private String line2;
    @SerializedName("line1")
    private String line1;
    @SerializedName("line0")
    private String line0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order line2, line1, line0 must match the Parcel constructor, because Parcel
        // strings are read back by position.
        dest.writeString(this.line2);
        dest.writeString(this.line1);
        dest.writeString(this.line0);
    }

    private AgentView(Parcel in) {
        this.line2 = in.readString();
        this.line1 = in.readString();
        this.line0 = in.readString();
    }

    public static final Creator<AgentView> CREATOR = new Creator<AgentView>() {
        @Override
        public AgentView createFromParcel(Parcel source) {
            return new AgentView(source);
        }

        @Override
        public AgentView[] newArray(int size) {
            return new AgentView[size];
        }
    };
}
