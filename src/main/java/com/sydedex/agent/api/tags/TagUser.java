/*
 * Models one user attached to a tag, with full name, tag id and user id read from JSON. It also
 * has a selection flag that the client toggles and that has no JSON key.
 */
package com.sydedex.agent.api.tags;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TagUser {
    @Expose
    @SerializedName("full_name")
    private String fullName;
    @Expose
    @SerializedName("tag_id")
    private Integer tagId;
    @Expose
    @SerializedName("user_id")
    private Integer userId;
    /**
     * False until setSelected changes it.
     */
    private boolean isSelected;

    public String getFullName() {
        return this.fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public Integer getUserId() {
        return this.userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
