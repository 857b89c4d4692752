/*
 * Wraps a fleet search response: the ApiResponse fields plus a data array that Gson maps to a list
 * of Fleet, which stays null when the key is absent.
 */
package com.lordato.models.FleetSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.models.fleetdetailmanager.Fleet;
import com.lordato.retrofit2.ApiResponse;

import java.util.List;

public class SearchFleetResponse extends ApiResponse {
    @SerializedName("data")
    @Expose
    private List<Fleet> data = null;

    public List<Fleet> getData() {
        return data;
    }

    public void setData(List<Fleet> data) {
        this.data = data;
    }
}
