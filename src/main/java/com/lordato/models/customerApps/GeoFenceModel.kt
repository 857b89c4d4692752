/*
 * Gson-mapped pricing entry tied to a region and base unit; every field may be null, and price is
 * kept as text.
 */
package com.lordato.models.customerApps

import com.google.gson.annotations.SerializedName

data class GeoFenceModel(
    @SerializedName("pricing_id")
    var pricing_id: Int?=null,
    @SerializedName("price")
    var price: String?=null,
    @SerializedName("region_id")
    var region_id: Int?=null,
    @SerializedName("base_unit_id")
    var base_unit_id: Int?=null
)
