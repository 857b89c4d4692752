/*
 * Holds an access token, a settings type string and a list of SettingsItem entries, mapped to and
 * from JSON by Gson through the snake_case keys in the annotations.
 */
package com.lordato.models.TaskDelayRequest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DriverAppSettings {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("settings")
    private List<SettingsItem> settings;

    @SerializedName("settings_type")
    private String settingsType;

    public String getAccessToken() {
        return accessToken;
    }

    public List<SettingsItem> getSettings() {
        return settings;
    }

    public String getSettingsType() {
        return settingsType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setSettings(List<SettingsItem> settings) {
        this.settings = settings;
    }

    public void setSettingsType(String settingsType) {
        this.settingsType = settingsType;
    }
}
