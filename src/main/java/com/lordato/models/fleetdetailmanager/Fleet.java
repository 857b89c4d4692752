/*
 * Agent record filled by Gson from the reply's snake_case keys, plus a selection flag kept only on
 * the client. Three constructors build list entries: a plain agent, an automatic-assignment entry,
 * and an empty instance that copyFleet fills. Equality goes by fleet id alone, so list lookups
 * match an agent whatever its selection or location. copyFleet lets a caller change the selection
 * flag on a copy without touching the original.
 */
package com.lordato.models.fleetdetailmanager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Fleet {

    /**
     * Starts at 0.0, but a JSON null for "distance" overwrites it with null, which is why
     * getDistance guards again.
     */
    @Expose
    @SerializedName("distance")
    private Double distance = 0.0;
    @Expose
    @SerializedName("distance_with_units")
    private String distanceWithUnits = "";
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("fleet_id")
    private Integer fleetId;
    @Expose
    @SerializedName("fleet_thumb_image")
    private String fleetThumbImage;
    @Expose
    @SerializedName("latitude")
    private String latitude;
    @Expose
    @SerializedName("longitude")
    private String longitude;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("tags")
    private String tags;
    @Expose
    @SerializedName("team_id")
    private Integer teamId;
    @Expose
    @SerializedName("team_name")
    private String teamName;
    @Expose
    @SerializedName("username")
    private String username;
    private Integer isFleetSelected = 0;

    /**
     * Builds an entry from id, name, selection flag and team; email, phone, coordinates, status
     * and tags stay null.
     */
    public Fleet(Integer fleetId, String username, Integer isFleetSelected, Integer teamId) {
        this.fleetId = fleetId;
        this.username = username;
        this.isFleetSelected = isFleetSelected;
        this.teamId = teamId;
    }

    // Entry that stands for automatic assignment instead of a real agent
    public Fleet(Integer fleetId, String fleetThumbImage, Integer isFleetSelected) {
        this.fleetId = fleetId;
        this.username = "Auto Assign";
        this.isFleetSelected = isFleetSelected;
        this.fleetThumbImage = fleetThumbImage;
        // Gives the auto entry a concrete status instead of null, so getStatus returns a value for
        // it.
        this.status = 0;
    }

    /**
     * Copies every field one by one into a new Fleet. All of them are Integer, String or Double,
     * which cannot be changed in place, so later setter calls on either object do not affect the
     * other. The argument must be non-null.
     */
    public static Fleet copyFleet(Fleet fleet) {
        Fleet fleetObj = new Fleet();
        fleetObj.fleetId = fleet.fleetId;
        fleetObj.fleetThumbImage = fleet.fleetThumbImage;
        fleetObj.username = fleet.username;
        fleetObj.email = fleet.email;
        fleetObj.phone = fleet.phone;
        fleetObj.latitude = fleet.latitude;
        fleetObj.longitude = fleet.longitude;
        fleetObj.status = fleet.status;
        fleetObj.teamId = fleet.teamId;
        fleetObj.teamName = fleet.teamName;
        fleetObj.tags = fleet.tags;
        fleetObj.email = fleet.email;
        fleetObj.isFleetSelected = fleet.isFleetSelected;
        fleetObj.distanceWithUnits = fleet.distanceWithUnits;
        fleetObj.distance = fleet.distance;
        return fleetObj;
    }

    public Fleet() {

    }

    /**
     * Matches on fleetId only: two Fleets with id 7, one selected and one not, are equal, so
     * contains, indexOf and remove find either. The other object's fleetId must be non-null for
     * the comparison to run.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Fleet) {
            return ((Fleet) obj).fleetId.equals(this.fleetId);
        } else {
            return false;
        }
    }

    public Double getDistance() {
        // The conditional unboxes to double, so a null distance returns 0.0 and the 0 branch is
        // never reached with a null value.
        return (distance != null ? distance : 0);
    }

    public String getDistanceWithUnits() {
        return distanceWithUnits;
    }

    public String getEmail() {
        return email;
    }

    public Integer getFleetId() {
        return fleetId;
    }

    public String getFleetThumbImage() {
        return fleetThumbImage;
    }

    public Integer getIsFleetSelected() {
        return isFleetSelected;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTags() {
        return tags;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getUsername() {
        return username;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setDistanceWithUnits(String distanceWithUnits) {
        this.distanceWithUnits = distanceWithUnits;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFleetId(Integer fleetId) {
        this.fleetId = fleetId;
    }

    public void setIsFleetSelected(Integer isFleetSelected) {
        this.isFleetSelected = isFleetSelected;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
