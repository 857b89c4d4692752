/*
 * Carries the access token, user id and API key for deleting one key.
 */
package com.lordato.models.apiKeys

data class DeleteApiKeyRequest(

    val access_token: String,
    val user_id: String,
    val api_key: String

)
