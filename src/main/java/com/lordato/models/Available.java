/*
 * Holds one agent's identity, contact data, team, last location update time, status, task count,
 * position and chat link, filled by Gson from the keys named on the fields. The getters return
 * values as stored. chatUrl has no getter and is only tested through isChatUrlEmpty. The
 * Parcelable part writes all thirteen fields in declaration order, and the Parcel constructor
 * reads them back in that order, so screens can pass agents along in Intents or Bundles.
 */
package com.lordato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An agent in the "fleet" list of the dashboard answer. status: 0 free (online), 1 busy,
 * 2 and 3 offline. Latitude and longitude are strings and are empty when the agent has never sent
 * a location; jobs is the agent's task count as text.
 */
public class Available implements Parcelable {

    @SerializedName("fleet_id")
    @Expose
    private String fleetId;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("fleet_name")
    @Expose
    private String fleetName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("fleet_thumb_image")
    @Expose
    private String fleetThumbImage;
    @SerializedName("team_name")
    @Expose
    private String team_name;
    @SerializedName("last_updated_location_time")
    @Expose
    private String lastUpdatedLocationTime;
    /**
     * A missing status key leaves the int at 0, which reads as the free status.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("jobs")
    @Expose
    private String jobs;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("chat_url")
    @Expose
    private String chatUrl;

    /**
     * Gson creates agents through this no-argument constructor and then sets the fields from the
     * JSON keys.
     */
    public Available() {
    }

    public String getFleetId() {
        return fleetId;
    }

    public String getUserId() {
        return userId;
    }

    public String getFleetName() {
        return fleetName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getFleetThumbImage() {
        return fleetThumbImage;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getLastUpdatedLocationTime() {
        return lastUpdatedLocationTime;
    }

    public int getStatus() {
        return status;
    }

    public String getJobs() {
        return jobs;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * True when the agent has no chat link, so no chat can be opened with it.
     */
    public boolean isChatUrlEmpty() {
        // trim makes a link of only spaces count as missing: "  " gives true, as does null.
        return chatUrl == null || chatUrl.trim().isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fleetId);
        dest.writeString(this.userId);
        dest.writeString(this.fleetName);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.fleetThumbImage);
        dest.writeString(this.team_name);
        dest.writeString(this.lastUpdatedLocationTime);
        // status is the only int field and travels through writeInt and readInt; every other field
        // is a string, and the order must match the Parcel constructor field for field.
        dest.writeInt(this.status);
        dest.writeString(this.jobs);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.chatUrl);
    }

    /**
     * Reads the fields back in writeToParcel's order; a string field that was null when written
     * comes back null.
     */
    protected Available(Parcel in) {
        this.fleetId = in.readString();
        this.userId = in.readString();
        this.fleetName = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.fleetThumbImage = in.readString();
        this.team_name = in.readString();
        this.lastUpdatedLocationTime = in.readString();
        this.status = in.readInt();
        this.jobs = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.chatUrl = in.readString();
    }

    public static final Creator<Available> CREATOR = new Creator<Available>() {
        @Override
        public Available createFromParcel(Parcel source) {
            return new Available(source);
        }

        @Override
        public Available[] newArray(int size) {
            return new Available[size];
        }
    };
}
