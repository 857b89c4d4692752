/*
 * Holds one fleet account's identifiers, contact details and login strings, filled from JSON by
 * Gson and passed between Android components as a Parcel; the five strings are written and read
 * back in one fixed order.
 */
package com.lordato.models.userdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Fleet implements Parcelable {

    @SerializedName("fleet_id")
    @Expose
    private String fleetId;
    @SerializedName("login_id")
    @Expose
    private String loginId;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("password")
    @Expose
    private String password;

    public String getEmail() {
        return email;
    }

    public String getFleetId() {
        return fleetId;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Public no-argument constructor for Gson and plain creation; every field starts null until
     * deserialization sets it.
     */
    public Fleet() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so fields absent from the JSON pass through a Parcel as null.
        dest.writeString(this.fleetId);
        dest.writeString(this.loginId);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.password);
    }

    /**
     * Private, so the CREATOR is the only outside path to this constructor; its reads mirror
     * writeToParcel field for field.
     */
    private Fleet(Parcel in) {
        this.fleetId = in.readString();
        this.loginId = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.password = in.readString();
    }

    public static final Parcelable.Creator<Fleet> CREATOR = new Parcelable.Creator<Fleet>() {
        @Override
        public Fleet createFromParcel(Parcel source) {
            return new Fleet(source);
        }

        @Override
        public Fleet[] newArray(int size) {
            return new Fleet[size];
        }
    };
}
