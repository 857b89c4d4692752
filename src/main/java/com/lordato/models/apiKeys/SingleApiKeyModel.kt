/*
 * Holds only the api_key string, which defaults to empty when the JSON omits it.
 */
package com.lordato.models.apiKeys

import com.google.gson.annotations.SerializedName

data class SingleApiKeyModel(

    @SerializedName(value = "api_key")
    val api_key: String = ""

)
