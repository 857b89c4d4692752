/*
 * Carries one product's id, name, parent category name and region name, filled by Gson from
 * snake_case JSON keys. It can be parcelled on its own or nested inside
 * DynamicProductResponseModel. writeToParcel writes the int and then the three strings, and
 * CREATOR reads them back in that same order.
 */
package com.lordato.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProductModel(
        @SerializedName("product_id") var product_id: Int,
        @SerializedName("name") var name: String,
        @SerializedName("parent_category_name") var parent_category_name: String,
        @SerializedName("region_name") var region_name: String
) : Parcelable {

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(product_id)
        writeString(name)
        writeString(parent_category_name)
        writeString(region_name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductModel> =
                object : Parcelable.Creator<ProductModel> {
                    override fun createFromParcel(source: Parcel): ProductModel =
                            ProductModel(
                                    source.readInt(),
                                    source.readString()!!,
                                    source.readString()!!,
                                    source.readString()!!
                            )

                    override fun newArray(size: Int): Array<ProductModel?> =
                            arrayOfNulls(size)
                }
    }
}
