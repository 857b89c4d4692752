/*
 * Holds one promotion that Gson maps from the JSON keys in each SerializedName, and passes it
 * between Android components as a Parcelable. writeToParcel writes the fifteen fields in
 * constructor order, and CREATOR reads them back with matching calls in that same order, so both
 * lists must change together. Only promo_code may come back as null from a parcel.
 */
package com.lordato.models.customerApps

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class PromotionModel(
    @SerializedName("promo_id") var promo_id: Int,
    @SerializedName("promo_code") var promo_code: String?="",
    @SerializedName("user_id") var user_id: Int,
    @SerializedName("form_id") var form_id: Int,
    @SerializedName("promo_type") var promo_type: Int=0,
    @SerializedName("benefit_type") var benefit_type: Int,
    @SerializedName("start_datetime_utc") var start_datetime_utc: String,
    @SerializedName("expiry_datetime_utc") var expiry_datetime_utc: String,
    @SerializedName("details") var details: String,
    @SerializedName("description") var description: String="",
    @SerializedName("creation_datetime") var creation_datetime: String,
    @SerializedName("promo_value") var promo_value: Double=0.0,
    @SerializedName("per_customer_limit") var per_customer_limit: Int,
    @SerializedName("minimum_transactions") var minimum_transactions: Int,
    @SerializedName("max_count") var max_count: Int
    ): Parcelable {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PromotionModel> = object : Parcelable.Creator<PromotionModel> {
            override fun createFromParcel(parcel: Parcel):PromotionModel {
                // Reads must follow writeToParcel's exact order and types, or every later value
                // shifts; each !! throws if a null string was written.
                return PromotionModel(parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readDouble(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt())
            }

            // Returns a null-filled array of the requested size for unparceling arrays.
            override fun newArray(size: Int): Array<PromotionModel?> {
                return arrayOfNulls(size)
            }
        }
    }
    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(promo_id)
        // writeString accepts null, matching the nullable read of promo_code.
        out.writeString(promo_code)
        out.writeInt(user_id)
        out.writeInt(form_id)
        out.writeInt(promo_type)
        out.writeInt(benefit_type)
        out.writeString(start_datetime_utc)
        out.writeString(expiry_datetime_utc)
        out.writeString(details)
        out.writeString(description)
        out.writeString(creation_datetime)
        // Written as a double, so it must be read with readDouble at this position.
        out.writeDouble(promo_value)
        out.writeInt(per_customer_limit)
        out.writeInt(minimum_transactions)
        out.writeInt(max_count)
    }
}
