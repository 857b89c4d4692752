/*
 * Extends ApiResponse and reads the JSON key data into dataModel as a DataModel.
 */
package com.lordato.models.customerApps

import com.google.gson.annotations.SerializedName
import com.lordato.retrofit2.ApiResponse

data class ProductPriceResponseModel(
    @SerializedName("data")
    var dataModel: DataModel
) : ApiResponse()
