/*
 * One parsed API key entry; every field has a default, so JSON keys that are absent stay empty or
 * zero.
 */
package com.lordato.models.apiKeys

import com.google.gson.annotations.SerializedName

data class ApiKeyModel(

    @SerializedName(value = "api_key")
    val api_key: String = "",

    @SerializedName(value = "creation_datetime")
    val creation_datetime: String = "",

    @SerializedName(value = "key_type")
    val key_type: Int = 0

)
