/*
 * Gives the assign-agent reply a typed payload on top of the ApiResponse base: callers read
 * getData() and then the fleet, tag and team lists inside it.
 */
package com.lordato.models.fleetdetailmanager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Assign-agent response. Gson maps the JSON "data" object onto the nested Data class.
 */
public class AssignAgentResponse extends ApiResponse {

    /**
     * Stays null when the reply has no "data" key, so callers must check it before reading the
     * lists.
     */
    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested class holding the candidate fleets, tag names and teams.
     */
    public static class Data {

        /**
         * Each list starts empty, so a reply that omits the key leaves an empty list rather than
         * null. A key present with a JSON null value still sets the field to null.
         */
        @Expose
        @SerializedName("fleets")
        private List<Fleet> fleets = new ArrayList<>();
        @Expose
        @SerializedName("tags")
        private List<String> tags = new ArrayList<>();
        @Expose
        @SerializedName("teams")
        private List<Team> teams = new ArrayList<>();

        public List<Fleet> getFleets() {
            return fleets;
        }

        public List<String> getTags() {
            return tags;
        }

        public List<Team> getTeams() {
            return teams;
        }

        public void setFleets(List<Fleet> fleets) {
            this.fleets = fleets;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public void setTeams(List<Team> teams) {
            this.teams = teams;
        }

    }
}
