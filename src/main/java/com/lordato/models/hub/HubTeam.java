/*
 * Team entry of a hub, holding the id and name from the "team_id" and "team_name" keys. It is
 * Parcelable so it can be written inside Datum's team list. Reading and writing both go id first,
 * then name; the parcel constructor depends on this order.
 */
package com.lordato.models.hub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HubTeam implements Parcelable {

    @Expose
    @SerializedName("team_id")
    private Integer teamId;
    @Expose
    @SerializedName("team_name")
    private String teamName;

    /**
     * Both values come back as boxed objects, and a null written by writeToParcel reads back as
     * null.
     */
    protected HubTeam(Parcel in) {
        teamId = (Integer) in.readValue(Integer.class.getClassLoader());
        teamName = (String) in.readValue(String.class.getClassLoader());
    }

    public HubTeam() {
    }

    public Integer getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    /**
     * Any new field must be added here and in the parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(teamId);
        dest.writeValue(teamName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<HubTeam> CREATOR = new Parcelable.Creator<HubTeam>() {
        @Override
        public HubTeam createFromParcel(Parcel in) {
            return new HubTeam(in);
        }

        @Override
        public HubTeam[] newArray(int size) {
            return new HubTeam[size];
        }
    };
}
