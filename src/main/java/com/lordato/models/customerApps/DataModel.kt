/*
 * Pairs a currency string with the list of PriceModel entries read from the JSON "data" key.
 */
package com.lordato.models.customerApps

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class DataModel(
    @SerializedName(value = "currency")
    var currency: String,

    @SerializedName(value = "data")
    var dataList: ArrayList<PriceModel>

)
