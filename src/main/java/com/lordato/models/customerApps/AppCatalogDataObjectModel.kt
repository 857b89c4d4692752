/*
 * Mutable body pairing a user access token with user and form ids; each field starts null until
 * set.
 */
package com.lordato.models.customerApps

import com.google.gson.annotations.SerializedName

data class AppCatalogDataObjectModel(
    @SerializedName("user_access_token")
    var user_access_token: String? = null,

    @SerializedName("user_id")
    var user_id: Int? = null,

    @SerializedName("form_id")
    var form_id: Int? = null)
