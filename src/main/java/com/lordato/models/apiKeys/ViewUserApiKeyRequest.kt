/*
 * Carries the access token and user id used to list that user's API keys.
 */
package com.lordato.models.apiKeys

data class ViewUserApiKeyRequest(

    val access_token: String,
    val user_id: String

)
