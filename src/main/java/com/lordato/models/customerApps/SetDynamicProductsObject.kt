/*
 * Gson-mapped price for one product, user and form, with optional geofence prices; every field
 * defaults to null.
 */
package com.lordato.models.customerApps

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class SetDynamicProductsObject(
    @SerializedName("user_access_token") var user_access_token:String?= null,
    @SerializedName("user_id")  var user_id: Int?= null,
    @SerializedName("form_id") var form_id:Int?= null,
    @SerializedName("product_id")  var product_id:Int?= null,
    @SerializedName("price")  var price:String?= null,
    @SerializedName("geofence_price_map") var geo_fence_map: ArrayList<GeoFenceModel>? = null
)
