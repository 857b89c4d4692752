/*
 * Maps one region from JSON; region_id defaults to -1 when none is passed.
 */
package com.lordato.models.customerApps

import com.google.gson.annotations.SerializedName

data class RegionModel(
    @SerializedName("region_id") var region_id: Int = -1,
    @SerializedName("region_name") var region_name: String
)
