/*
 * Holds a paged list of products that Gson fills from JSON whose keys match the SerializedName
 * annotations, and lets it pass through an Android Parcel. writeToParcel flattens three integer
 * counters, then the list length, then each product through ProductModel's own writer. CREATOR
 * reads them back in exactly that order, so the two sides must be changed together.
 */
package com.lordato.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lordato.retrofit2.ApiResponse

data class DynamicProductResponseModel(
    @SerializedName("iTotalDisplayRecords") var iTotalDisplayRecords: Int,
    @SerializedName("iTotalRecords") var iTotalRecords: Int,
    @SerializedName("draw") var draw: Int,
    @SerializedName("data") var dataList: ArrayList<ProductModel>
) : ApiResponse(), Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(iTotalDisplayRecords)
        writeInt(iTotalRecords)
        writeInt(draw)
        // Writing the count first tells the reader how many products follow; an empty list writes
        // 0 and nothing after it.
        writeInt(dataList.size)
        for (product in dataList) {
            product.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DynamicProductResponseModel> =
            object : Parcelable.Creator<DynamicProductResponseModel> {
                override fun createFromParcel(source: Parcel): DynamicProductResponseModel {
                    val iTotalDisplayRecords = source.readInt()
                    val iTotalRecords = source.readInt()
                    val draw = source.readInt()
                    // The product count precedes the products themselves
                    val size = source.readInt()
                    // Capacity is set to the count read, so for example 5 products reserve 5 slots
                    // before any add.
                    val dataList = ArrayList<ProductModel>(size)
                    for (i in 0 until size) {
                        // Each product is rebuilt by ProductModel's CREATOR, which consumes its
                        // int and three strings in the order ProductModel.writeToParcel wrote
                        // them.
                        dataList.add(ProductModel.CREATOR.createFromParcel(source))
                    }
                    return DynamicProductResponseModel(iTotalDisplayRecords, iTotalRecords, draw, dataList)
                }

                override fun newArray(size: Int): Array<DynamicProductResponseModel?> =
                    arrayOfNulls(size)
            }
    }
}
