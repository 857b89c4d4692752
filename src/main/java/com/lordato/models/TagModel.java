package com.lordato.models;

/**
 * A tag (or form name) shown in a checklist, with whether it is ticked.
 */
public class TagModel {

    private String tag;
    private boolean selected;

    public TagModel(String tag, boolean selected) {
        this.tag = tag;
        this.selected = selected;
    }

    public String getTag() {
        return tag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
