/*
 * Wraps the "data" array of regions in a response that extends ApiResponse.
 */
package com.lordato.models.customerApps

import com.google.gson.annotations.SerializedName
import com.lordato.retrofit2.ApiResponse

import java.util.ArrayList

data class RegionResponseModel(
    @SerializedName("data") var regionsList: ArrayList<RegionModel>
) : ApiResponse()
