/*
 * One hub as Gson fills it: id, address, name, coordinates, and lists of its teams and sub-admins.
 * It is Parcelable, so the parcel constructor must read the fields in exactly the order
 * writeToParcel writes them: id, address, name, latitude, longitude, teams, sub-admins. Any new
 * field must be added at the same position in both, or every later value is read into the wrong
 * field. Only getHubId replaces a null; every other getter returns the stored value, null
 * included.
 */
package com.lordato.models.hub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Datum implements Parcelable {

    @Expose
    @SerializedName("hub_id")
    private Integer hubId;
    @Expose
    @SerializedName("hub_address")
    private String hubAddress;
    @Expose
    @SerializedName("hub_name")
    private String hubName;
    /**
     * Boxed, so a hub without coordinates keeps null here and callers must check both values
     * before using them.
     */
    @Expose
    @SerializedName("hub_lat")
    private Double hubLat;
    @Expose
    @SerializedName("hub_long")
    private Double hubLong;
    @Expose
    @SerializedName("hub_teams")
    private List<HubTeam> hubTeams = null;
    @Expose
    @SerializedName("hub_sub_admins")
    private List<HubSubAdmin> hubSubAdmins = null;

    public Datum() {
    }

    /**
     * Each list is allocated before readList because readList appends into the list it is given. A
     * null list written earlier comes back empty.
     */
    protected Datum(Parcel in) {
        hubId = (Integer) in.readValue(Integer.class.getClassLoader());
        hubAddress = (String) in.readValue(String.class.getClassLoader());
        hubName = (String) in.readValue(String.class.getClassLoader());
        hubLat = (Double) in.readValue(Double.class.getClassLoader());
        hubLong = (Double) in.readValue(Double.class.getClassLoader());
        hubTeams = new ArrayList<>();
        in.readList(hubTeams, HubTeam.class.getClassLoader());
        hubSubAdmins = new ArrayList<>();
        in.readList(hubSubAdmins, HubSubAdmin.class.getClassLoader());
    }

    public String getHubAddress() {
        return hubAddress;
    }

    public Integer getHubId() {
        // Returns 0 when the reply had no id, so callers can compare with == on small values or
        // use it as a key without a null check.
        return hubId == null ? 0 : hubId;
    }

    public Double getHubLat() {
        return hubLat;
    }

    public Double getHubLong() {
        return hubLong;
    }

    public String getHubName() {
        return hubName;
    }

    public List<HubSubAdmin> getHubSubAdmins() {
        return hubSubAdmins;
    }

    public List<HubTeam> getHubTeams() {
        return hubTeams;
    }

    public void setHubAddress(String hubAddress) {
        this.hubAddress = hubAddress;
    }

    public void setHubId(Integer hubId) {
        this.hubId = hubId;
    }

    public void setHubLat(Double hubLat) {
        this.hubLat = hubLat;
    }

    public void setHubLong(Double hubLong) {
        this.hubLong = hubLong;
    }

    public void setHubName(String hubName) {
        this.hubName = hubName;
    }

    public void setHubSubAdmins(List<HubSubAdmin> hubSubAdmins) {
        this.hubSubAdmins = hubSubAdmins;
    }

    public void setHubTeams(List<HubTeam> hubTeams) {
        this.hubTeams = hubTeams;
    }

    /**
     * The two lists are written element by element via writeValue, which records each HubTeam or
     * HubSubAdmin as a Parcelable. The matching class loaders in the parcel constructor then
     * resolve those classes when reading them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(hubId);
        dest.writeValue(hubAddress);
        dest.writeValue(hubName);
        dest.writeValue(hubLat);
        dest.writeValue(hubLong);
        dest.writeList(hubTeams);
        dest.writeList(hubSubAdmins);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Datum> CREATOR = new Parcelable.Creator<Datum>() {
        @Override
        public Datum createFromParcel(Parcel in) {
            return new Datum(in);
        }

        @Override
        public Datum[] newArray(int size) {
            return new Datum[size];
        }
    };
}
