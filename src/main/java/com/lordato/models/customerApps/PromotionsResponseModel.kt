/*
 * Wraps the "data" array of promotions in a response that extends ApiResponse.
 */
package com.lordato.models.customerApps

import com.google.gson.annotations.SerializedName
import com.lordato.retrofit2.ApiResponse

import java.util.ArrayList

class PromotionsResponseModel(
    @SerializedName("data") var dataList: ArrayList<PromotionModel>
) : ApiResponse()
