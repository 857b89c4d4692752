/*
 * Describes an auto-logout setting that is read from JSON and passed through Parcels. Each
 * nullable Int is written as a flag, followed by the value only when it is present. The Parcel
 * constructor must read the fields in the same order writeToParcel writes them: isActive,
 * notificationProhibited, isFixedTime, runAt, logoutTime.
 */
package com.lordato.models.userdata.UserExtrasResponse

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AutoLogoutConfig(
        @SerializedName("is_active") var isActive: Int?,
        @SerializedName("notification_prohibited") var notificationProhibited: Any?,
        @SerializedName("is_fixed_time") var isFixedTime: Int?,
        @SerializedName("run_at") var runAt: String?,
        @SerializedName("logoutTime") var logoutTime: Int?) : Parcelable {
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readValue(AutoLogoutConfig::class.java.classLoader),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt()
    ) {
    }

    /**
     * Builds a config with a runAt string and no logoutTime. The next constructor does the reverse
     * and leaves runAt null.
     */
    constructor(isActive: Int, notificationProhibited: Any, isFixedTime: Int, runAt: String) :
            this(isActive, notificationProhibited, isFixedTime, runAt, null)

    constructor(isActive: Int, notificationProhibited: Any, isFixedTime: Int, logoutTime: Int) :
            this(isActive, notificationProhibited, isFixedTime, null, logoutTime)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, isActive = 1 writes 1 then 1, while null writes only 0, so the reader sees
        // the flag and skips reading a value.
        if (isActive == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isActive!!)
        }
        // writeValue tags the value with its type so readValue can restore whatever supported type
        // the field held, including null.
        parcel.writeValue(notificationProhibited)
        if (isFixedTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isFixedTime!!)
        }
        parcel.writeString(runAt)
        if (logoutTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(logoutTime!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AutoLogoutConfig> {
        override fun createFromParcel(parcel: Parcel): AutoLogoutConfig {
            return AutoLogoutConfig(parcel)
        }

        override fun newArray(size: Int): Array<AutoLogoutConfig?> {
            return arrayOfNulls(size)
        }
    }
}
