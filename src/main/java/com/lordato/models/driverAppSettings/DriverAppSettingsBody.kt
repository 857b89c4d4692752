/*
 * Carries an access token, a settings list and a settings type as one JSON body.
 */
package com.lordato.models.driverAppSettings

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * With Gson's default settings, fields left null are not written.
 */
class DriverAppSettingsBody(
    @SerializedName("access_token") var accessToken: String? = null,
    @SerializedName("settings") var settings: ArrayList<DriverAppSetting>? = null,
    @SerializedName("settings_type") var settingsType: String? = null)
