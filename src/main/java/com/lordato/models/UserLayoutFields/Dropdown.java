/*
 * Models one dropdown option, an Integer id and a String value read by Gson from the JSON keys id
 * and value, and passes it between components as a Parcelable; it has no public constructor and no
 * setters.
 */
package com.lordato.models.UserLayoutFields;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Dropdown implements Parcelable {
    public static final Creator<Dropdown> CREATOR = new Creator<Dropdown>() {
        @Override
        public Dropdown createFromParcel(Parcel source) {
            return new Dropdown(source);
        }

        @Override
        public Dropdown[] newArray(int size) {
            return new Dropdown[size];
        }
    };
    @Expose
    @SerializedName("id")
    private Integer dropdownId;
    @Expose
    @SerializedName("value")
    private String dropdownValue;

    private Dropdown(Parcel in) {
        // A leading byte marks whether the id is present: 0 restores null, anything else is
        // followed by the int. This matches writeToParcel, which writes 0 for a null id and
        // otherwise 1 followed by the int.
        if (in.readByte() == 0) {
            this.dropdownId = null;
        } else {
            this.dropdownId = in.readInt();
        }
        this.dropdownValue = in.readString();
    }

    public Integer getDropdownId() {
        return dropdownId;
    }

    public String getDropdownValue() {
        return dropdownValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.dropdownId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.dropdownId);
        }
        dest.writeString(this.dropdownValue);
    }
}
