/*
 * Models one tag from the tags JSON, with its id, name, colour, status, type and tagged users. The
 * isSelected flag has no JSON key and is only set by the client through setSelected.
 */
package com.sydedex.agent.api.tags;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Tag {
    @Expose
    @SerializedName("color_code")
    private String colorCode;
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("tag_id")
    private Integer tagId;
    @Expose
    @SerializedName("tag_name")
    private String tagName;
    @Expose
    @SerializedName("tag_type")
    private String tagType;
    @Expose
    @SerializedName("users")
    private List<TagUser> users = null;
    /**
     * Defaults to false.
     */
    private boolean isSelected;

    public Integer getTagId() {
        return this.tagId;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return this.tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public List<TagUser> getUsers() {
        return this.users;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
