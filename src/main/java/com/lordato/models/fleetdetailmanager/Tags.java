/*
 * Pairs a tag name with a selection flag. Equality goes by name alone, so list lookups find a tag
 * whatever its flag.
 */
package com.lordato.models.fleetdetailmanager;

public class Tags {

    private Integer isTagsSelected = 0;
    private String tagName;

    public Tags(String tagName, Integer isTagsSelected) {
        this.tagName = tagName;
        this.isTagsSelected = isTagsSelected;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Tags) {
            // Example: Tags("x", 1) equals Tags("x", 0). The other tag's name must be non-null.
            return ((Tags) obj).tagName.equals(this.tagName);
        } else {
            return false;
        }
    }

    public Integer getIsTagsSelected() {
        return isTagsSelected;
    }

    public String getTagName() {
        return tagName;
    }

    public void setIsTagsSelected(Integer isTagsSelected) {
        this.isTagsSelected = isTagsSelected;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
