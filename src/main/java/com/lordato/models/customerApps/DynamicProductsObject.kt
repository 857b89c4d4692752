/*
 * Gson-mapped request body for a paged product listing, filtered by user, form, catalogue and
 * region; @SerializedName sends catalogId under the JSON key catalogue_id.
 */
package com.lordato.models.customerApps

import com.google.gson.annotations.SerializedName

/**
 * Unless changed, the requested window starts at 0 and spans 25 items.
 */
data class DynamicProductsObject(
    @SerializedName("user_access_token")
    var user_access_token: String? = null,
    @SerializedName("user_id")
    var user_id: Int? = null,
    @SerializedName("form_id")
    var form_id: Int? = null,
    @SerializedName("start")
    var start: Int = 0,
    @SerializedName("length")
    var length: Int = 25,
    @SerializedName("catalogue_id")
    var catalogId: Int? = null,
    @SerializedName("region_id")
    var region_id: Int? = null
)
