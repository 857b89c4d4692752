/*
 * Team record mapped from the "team_id" and "team_name" keys, plus a selection flag kept only on
 * the client. Equality goes by team id alone.
 */
package com.lordato.models.fleetdetailmanager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Team {
    @Expose
    @SerializedName("team_id")
    private Integer teamId;

    @Expose
    @SerializedName("team_name")
    private String teamName;

    /**
     * Not marked for Gson mapping. It stays 0 unless the three-argument constructor or
     * setIsTeamSelected sets it.
     */
    private Integer isTeamSelected = 0;

    public Team(Integer teamId, String teamName, Integer selected) {
        this.teamId = teamId;
        this.teamName = teamName;
        this.isTeamSelected = selected;
    }

    public Team() {

    }

    /**
     * Example: Team(3, "A", 1) equals Team(3, "B", 0), because only teamId is compared. The other
     * team's id must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Team) {
            return ((Team) obj).teamId.equals(this.teamId);
        } else {
            return false;
        }
    }

    public Integer getIsTeamSelected() {
        return isTeamSelected;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setIsTeamSelected(Integer isTeamSelected) {
        this.isTeamSelected = isTeamSelected;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }
}
