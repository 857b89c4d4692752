/*
 * Models the top-level envelope of the tags call, wrapping a TagsData with a message and a status
 * code. Only the data has a getter.
 */
package com.sydedex.agent.api.tags;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TagsResponse {
    @Expose
    @SerializedName("data")
    private TagsData data;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("statusCode")
    private Integer statusCode;

    public TagsData getData() {
        return this.data;
    }
}
