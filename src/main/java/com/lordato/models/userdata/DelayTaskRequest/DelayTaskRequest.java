/*
 * Carries an access token, a list of settings items and a settings type as a JSON object that Gson
 * serializes under snake_case keys; callers fill it through the setters, and any field left unset
 * stays null, which Gson omits by default.
 */
package com.lordato.models.userdata.DelayTaskRequest;

import com.google.gson.annotations.SerializedName;
import com.lordato.models.TaskDelayRequest.SettingsItem;

import java.util.List;

public class DelayTaskRequest {

	@SerializedName("access_token")
	private String accessToken;

	@SerializedName("settings")
	private List<SettingsItem> settings;

	@SerializedName("settings_type")
	private String settingsType;

	public String getAccessToken(){
		return accessToken;
	}

	public List<SettingsItem> getSettings(){
		return settings;
	}

	public String getSettingsType(){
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
