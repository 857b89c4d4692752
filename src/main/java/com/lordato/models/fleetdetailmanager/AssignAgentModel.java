/*
 * Holds the working state for assigning an agent: candidate fleets, the chosen merchant and team,
 * tag names, an agent count and a geofence value. Public flags and coordinate strings are read and
 * written directly by callers. Only two reads derive anything: tags fall back to an empty list,
 * and the geofence counts as enabled only when positive.
 */
package com.lordato.models.fleetdetailmanager;

import com.lordato.models.MerchantList.Merchant;

import java.util.ArrayList;

public class AssignAgentModel {
    private  ArrayList<Fleet> fleetArrayList;
    public boolean hasAutoAssign = false;
    public int autoFleet = 0;
    public boolean manualFleet = false;
    public String lati, longi;
    private Merchant merchantId;
    private Team team;
    private ArrayList<String> tags;
    private int numberOfAgents = 0, mGeoFence = 0;

    public ArrayList<Fleet> getFleetArrayList() {
        return fleetArrayList;
    }

    public Merchant getMerchant() {
        return merchantId;
    }

    public int getNumberOfAgents() {
        return numberOfAgents;
    }

    public ArrayList<String> getTags() {
        // A null tag list yields a new empty list on every call, so items added to that returned
        // list are not kept in the model.
        return tags == null ? new ArrayList<>() : tags;
    }

    public Team getTeam() {
        return team;
    }

    public boolean isGeofenceEnabled() {
        // Any positive value enables it, e.g. 1 gives true; the default 0 and any negative value
        // give false.
        return mGeoFence > 0;
    }

    public void setFleetArrayList(ArrayList<Fleet> fleetArrayList) {
        this.fleetArrayList = fleetArrayList;
    }

    public void setGeoFence(int geoFence) {
        mGeoFence = geoFence;
    }

    public void setMerchant(Merchant merchantId) {
        this.merchantId = merchantId;
    }

    public void setNumberOfAgents(int numberOfAgents) {
        this.numberOfAgents = numberOfAgents;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setTeam(Team team) {
        this.team = team;
    }
}
