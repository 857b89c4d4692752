/*
 * Wraps a single show_delay_task integer read from JSON by Gson and lets it cross Android
 * components in a Parcel.
 */
package com.lordato.models.userdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShowDelaySetting implements Parcelable {

    @SerializedName("show_delay_task")
    private int showDelayTask;

    /**
     * Returns the raw number; the class itself attaches no meaning to any particular value.
     */
    public int getShowDelayTask() {
        return showDelayTask;
    }

    public void setShowDelayTask(int showDelayTask) {
        this.showDelayTask = showDelayTask;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.showDelayTask);
    }

    /**
     * Besides the CREATOR, instances come from Gson, which can build objects without a no-argument
     * constructor.
     */
    protected ShowDelaySetting(Parcel in) {
        this.showDelayTask = in.readInt();
    }

    public static final Creator<ShowDelaySetting> CREATOR = new Creator<ShowDelaySetting>() {
        @Override
        public ShowDelaySetting createFromParcel(Parcel source) {
            return new ShowDelaySetting(source);
        }

        @Override
        public ShowDelaySetting[] newArray(int size) {
            return new ShowDelaySetting[size];
        }
    };
}
