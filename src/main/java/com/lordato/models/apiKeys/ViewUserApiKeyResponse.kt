/*
 * Wraps a user's API keys as a list under "data"; the list may be null.
 */
package com.lordato.models.apiKeys

import com.google.gson.annotations.SerializedName
import com.lordato.retrofit2.ApiResponse

data class ViewUserApiKeyResponse(
    @SerializedName("data")
    val data: List<ApiKeyModel>?
)
    : ApiResponse()
