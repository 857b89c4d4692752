/*
 * Holds one setting as a key paired with a value of any type.
 */
package com.lordato.models.driverAppSettings

import com.google.gson.annotations.SerializedName

data class DriverAppSetting(
    @SerializedName("key") var key: String,
    @SerializedName("value") var value: Any
)
