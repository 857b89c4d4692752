/*
 * Holds a team's id and name. Gson builds it from the login answer, or code builds it through the
 * two-argument constructor, and it is passed between screens as a Parcelable. writeToParcel and
 * the Parcel constructor handle the id first and the name second.
 */
package com.lordato.models.userdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A team of the manager's account, from the "teams" list of the login answer. Team id 0 stands
 * for "no team" / "all teams".
 */
public class Team implements Parcelable {

    /**
     * teamId is a boxed Integer, so it is null when the key is absent, which is distinct from the
     * 0 used for no team.
     */
    @SerializedName("team_id")
    @Expose
    private Integer teamId;
    @SerializedName("team_name")
    @Expose
    private String teamName;

    public Team() {
    }

    public Team(Integer teamId, String teamName) {
        this.teamId = teamId;
        this.teamName = teamName;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null teamId survives the parcel; writeInt
        // could not carry null.
        dest.writeValue(this.teamId);
        dest.writeString(this.teamName);
    }

    protected Team(Parcel in) {
        // readValue returns an Object, cast here to Integer, and gives null back when null was
        // written.
        this.teamId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.teamName = in.readString();
    }

    public static final Creator<Team> CREATOR = new Creator<Team>() {
        @Override
        public Team createFromParcel(Parcel source) {
            return new Team(source);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }
    };
}
