package com.lordato.models.TaskDelayRequest;

import com.google.gson.annotations.SerializedName;

/**
 * One setting sent in a settings update: its key and its new value.
 */
public class SettingsItem {

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private int value;

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
