package com.lordato.fragments

import com.google.gson.annotations.SerializedName

/**
 * Driver offline and chat values as the driver offline section collects them. toSettings gives
 * the values that are set under their server keys, for set_driver_app_settings.
 */
class SetDriverAppSettingsBody {
    var disableChatFromDriver: Int? = null
    var driverOfflineEnabled: Int? = null
    var driverOfflineAfterHours: DriverOfflineAfterHours? = null
    var driverOfflineAfterTime: String? = null
    var isDisableDriverOfflineAlert: Int? = null

    fun toSettings(): HashMap<String, Any> {
        val settings = HashMap<String, Any>()
        disableChatFromDriver?.let { settings["disable_chat_from_driver"] = it }
        driverOfflineEnabled?.let { settings["driver_offline_enabled"] = it }
        driverOfflineAfterHours?.let { settings["driver_offline_after_hours"] = it }
        driverOfflineAfterTime?.let { settings["driver_offline_after_time"] = it }
        isDisableDriverOfflineAlert?.let { settings["is_disable_driver_offline_alert"] = it }
        return settings
    }
}

/**
 * The offline mode picked in the driver offline spinner (its text) and the value that goes with
 * it.
 */
class DriverOfflineAfterHours(
    @SerializedName("type") val type: String,
    @SerializedName("value") val value: String
)
