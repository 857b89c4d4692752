/*
 * Holds a reminder's enabled flag and a raw token string, and derives the minutes and notification
 * text by parsing that token each time they are read. The Parcel holds the int first and the
 * string second, and createFromParcel reads them in the same order.
 */
package com.lordato.models.userdata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName

data class MarkTaskSuccessReminder(
        @SerializedName("is_enabled")
        var isEnabled: Int,
        @SerializedName("token")
        var token: String?
) : Parcelable {
    // The token holds a JSON object with the reminder's settings
    val notificationMinutes: Int? get() {
        if (token == null)
            return null
        // The token is parsed again on every access, and a token that is not a JSON object makes
        // this line throw instead of returning null.
        val jsonObject = JsonParser().parse(token).asJsonObject
        // Example: a token of {"minutes_after_job_time": 15} gives 15, and a token without that
        // key gives null.
        return if (jsonObject.has("minutes_after_job_time")) jsonObject["minutes_after_job_time"].asInt
        else null
    }

    val notificationText: String? get() {
        if (token == null)
            return null
        val jsonObject = JsonParser().parse(token).asJsonObject
        return if (jsonObject.has("notification_text")) jsonObject["notification_text"].asString
        else null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(isEnabled)
        // A null token is written as null and readString returns null for it, so the nullable
        // value survives the round trip.
        out.writeString(token)
    }

    companion object CREATOR : Parcelable.Creator<MarkTaskSuccessReminder> {
        override fun createFromParcel(parcel: Parcel): MarkTaskSuccessReminder {
            return MarkTaskSuccessReminder(
                    parcel.readInt(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<MarkTaskSuccessReminder?> {
            return arrayOfNulls(size)
        }
    }
}
