/*
 * Holds one recorded fleet position sample parsed from JSON, and parcels every field so a list of
 * samples can travel inside Data. Only the lat and lng strings are readable through getters. Each
 * nullable Integer is written as a presence byte followed by its value when present, and the
 * constructor reads the same sequence back.
 */
package com.lordato.models.taskProfile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FleetMovement implements Parcelable {

    public final static Parcelable.Creator<FleetMovement> CREATOR = new Creator<FleetMovement>() {

        @SuppressWarnings({
                "unchecked"
        })
        public FleetMovement createFromParcel(Parcel in) {
            return new FleetMovement(in);
        }

        public FleetMovement[] newArray(int size) {
            return (new FleetMovement[size]);
        }

    };
    /**
     * The Integer fields stay null when their keys are missing, which is why each one gets its own
     * presence byte in the Parcel.
     */
    @SerializedName("fleet_id")
    @Expose
    private Integer fleetId;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("creation_datetime")
    @Expose
    private String creationDatetime;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    /**
     * lat and lng are separate JSON keys from latitude and longitude. Both pairs are parceled, but
     * only lat and lng have getters.
     */
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lng")
    @Expose
    private String lng;
    @SerializedName("d_acc")
    @Expose
    private Integer dAcc;
    @SerializedName("mock")
    @Expose
    private Integer mock;
    @SerializedName("gps")
    @Expose
    private Integer gps;
    @SerializedName("net")
    @Expose
    private Integer net;


    /**
     * Returns the raw string. It is null if the lat key was absent.
     */
    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order: fleetId flag and value, four strings (latitude, creationDatetime, longitude, lat)
     * plus lng, then flag-and-value for dAcc, mock, gps and net. The constructor must read in this
     * same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (fleetId == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(fleetId);
        }
        dest.writeString(latitude);
        dest.writeString(creationDatetime);
        dest.writeString(longitude);
        dest.writeString(lat);
        dest.writeString(lng);
        if (dAcc == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(dAcc);
        }
        if (mock == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(mock);
        }
        if (gps == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(gps);
        }
        if (net == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(net);
        }
    }

    /**
     * Rebuilds the object in writeToParcel's order. A byte of 0 yields null, and any other byte is
     * followed by an int read.
     */
    private FleetMovement(Parcel in) {
        if (in.readByte() == 0x00) {
            fleetId = null;
        } else {
            fleetId = in.readInt();
        }
        this.latitude = in.readString();
        this.creationDatetime = in.readString();
        this.longitude = in.readString();
        this.lat = in.readString();
        this.lng = in.readString();
        if (in.readByte() == 0x00) {
            dAcc = null;
        } else {
            dAcc = in.readInt();
        }
        if (in.readByte() == 0x00) {
            mock = null;
        } else {
            mock = in.readInt();
        }
        if (in.readByte() == 0x00) {
            gps = null;
        } else {
            gps = in.readInt();
        }
        if (in.readByte() == 0x00) {
            net = null;
        } else {
            net = in.readInt();
        }
    }

}
