/*
 * Gson-serialized request body carrying a user token, user id, form id and product id, each
 * nullable and null by default.
 */
package com.lordato.models.customerApps

import com.google.gson.annotations.SerializedName

data class ProductPriceDetailObject(
    @SerializedName("user_access_token")
    var user_access_token: String? = null,
    @SerializedName("user_id")
    var user_id: Int? = null,
    @SerializedName("form_id")
    var form_id: Int? = null,
    @SerializedName("product_id")
    var product_id: Int? = null,

    )
