/*
 * Holds three optional geofence alert settings that Gson reads from JSON, leaving a property null
 * when its key is absent, and passes them through an Android Parcel. Nulls survive the round trip
 * because each value is tagged with a marker on write, and that marker decides on read whether a
 * value follows.
 */
package com.lordato.models.userdata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GeofenceAlertSettings(@SerializedName("fleet_geofence_alert")
                                 @Expose
                                 var fleetGeofenceAlert: Int? = null,
                                 @SerializedName("time_span")
                                 @Expose
                                 var timeSpan: Int? = null,
                                 @SerializedName("send_to_all_manager")
                                 @Expose
                                 var sendToAllManager: Int? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    // Each nullable value is written as a presence flag (0/1) followed by the value when present
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (fleetGeofenceAlert == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            // The !! cannot fail because of the null check just above; it is needed because a var
            // property does not get smart-cast.
            out.writeInt(fleetGeofenceAlert!!)
        }
        if (timeSpan == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(timeSpan!!)
        }
        if (sendToAllManager == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(sendToAllManager!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<GeofenceAlertSettings> {
        override fun createFromParcel(parcel: Parcel): GeofenceAlertSettings {
            return GeofenceAlertSettings(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<GeofenceAlertSettings?> {
            return arrayOfNulls(size)
        }
    }
}
