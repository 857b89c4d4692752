package com.lordato.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Campaign keys read from the deep-link parameters the app was opened with. They are sent as
 * "source" and "medium" when the manager signs up; either may be null.
 */
public class BranchData {

    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("medium")
    @Expose
    private String medium;

    public BranchData() {
    }

    public String getSource() {
        return source;
    }

    public String getMedium() {
        return medium;
    }

    @Override
    public String toString() {
        return "BranchData{source=" + source + ", medium=" + medium + "}";
    }
}
