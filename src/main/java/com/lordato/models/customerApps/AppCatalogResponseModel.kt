/*
 * Holds catalog entries as a list of lists under the JSON "data" key.
 */
package com.lordato.models.customerApps

import com.google.gson.annotations.SerializedName
import com.lordato.retrofit2.ApiResponse

data class AppCatalogResponseModel(
    @SerializedName("data")
    var data: List<List<CatalogModel>>
) : ApiResponse()
