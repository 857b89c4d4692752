/*
 * Wraps the generated key under the JSON "data" key; data is null when that key is absent.
 */
package com.lordato.models.apiKeys

import com.google.gson.annotations.SerializedName
import com.lordato.retrofit2.ApiResponse

data class GenerateApiKeyResponse(
    @SerializedName("data")
    val data: SingleApiKeyModel?
) : ApiResponse()
