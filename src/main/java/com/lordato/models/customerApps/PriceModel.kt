/*
 * Gson-mapped price of a named item for one region and base unit, with price as a whole number;
 * only region_name may be omitted.
 */
package com.lordato.models.customerApps

import com.google.gson.annotations.SerializedName

data class PriceModel(
    @SerializedName("name")
    var name:String,
    @SerializedName("pricing_id")
    var pricing_id:Int,
    @SerializedName("price")
    var price:Int,
    @SerializedName("base_unit_id")
    var base_unit_id:Int,
    @SerializedName("region_name")
    var region_name: String? = null,
    @SerializedName("region_id")
    var region_id: Int
)
