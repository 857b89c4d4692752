/*
 * Holds four integer dashboard flags that Gson maps to and from the JSON keys in the annotations,
 * and carries them between Android components as a Parcelable. writeToParcel writes the ints in
 * declaration order, and CREATOR reads them back by position in that same order.
 */
package com.lordato.models.userdata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DashboardSettings(
        @SerializedName("update_location_address")
        @Expose
        var updateLocationAddress: Int = 0,
        @SerializedName("is_agent_clustering")
        @Expose
        var isAgentClustering: Int = 0,
        @SerializedName("hide_inactive_agent_marker")
        @Expose
        var hideInactiveAgentMarker: Int = 0,
        @SerializedName("hide_busy_agent_marker")
        @Expose
        var hideBusyAgentMarker: Int = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Reading is by position only, so adding or reordering a field means changing both this
        // method and createFromParcel together, or values land in the wrong properties.
        out.writeInt(updateLocationAddress)
        out.writeInt(isAgentClustering)
        out.writeInt(hideInactiveAgentMarker)
        out.writeInt(hideBusyAgentMarker)
    }

    companion object CREATOR : Parcelable.Creator<DashboardSettings> {
        override fun createFromParcel(parcel: Parcel): DashboardSettings {
            return DashboardSettings(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<DashboardSettings?> {
            return arrayOfNulls(size)
        }
    }
}
