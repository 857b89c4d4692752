/*
 * Represents one checkbox option as an optional integer id and a string value, read from JSON by
 * Gson and passed between components as a Parcel. The only constructor takes a Parcel and there
 * are no setters, so the fields are filled by Gson or by CREATOR.
 */
package com.lordato.models.UserLayoutFields;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckBox implements Parcelable {

    @Expose
    @SerializedName("id")
    private Integer checkboxId;

    @Expose
    @SerializedName("value")
    private String checkboxValue;

    public Integer getCheckBoxId() {
        return checkboxId;
    }

    public String getCheckBoxValue() {
        return checkboxValue;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null Integer cannot be unboxed for writeInt, so a flag byte comes first: 0 alone for
        // null, or 1 followed by the int, so id 12 is written as 1 then 12.
        if (this.checkboxId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.checkboxId);
        }
        dest.writeString(this.checkboxValue);
    }

    private CheckBox(Parcel in) {
        // The int is read only when the flag is nonzero, which keeps the value string at the right
        // position.
        if (in.readByte() == 0) {
            this.checkboxId = null;
        } else {
            this.checkboxId = in.readInt();
        }
        this.checkboxValue = in.readString();
    }

    public static final Parcelable.Creator<CheckBox> CREATOR = new Parcelable.Creator<CheckBox>() {
        @Override
        public CheckBox createFromParcel(Parcel source) {
            return new CheckBox(source);
        }

        @Override
        public CheckBox[] newArray(int size) {
            return new CheckBox[size];
        }
    };
}
