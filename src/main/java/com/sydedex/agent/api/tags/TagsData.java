/*
 * Models the tags response's data object, whose tag list stays null when the JSON lacks a tags
 * key.
 */
package com.sydedex.agent.api.tags;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagsData {
    @Expose
    @SerializedName("tags")
    private List<Tag> tags = null;

    public List<Tag> getTags() {
        return this.tags;
    }

}
