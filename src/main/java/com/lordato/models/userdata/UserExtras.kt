/*
 * Holds per-user extra settings parsed from the JSON keys named in the annotations, and passes
 * them between Android components as a Parcelable. writeToParcel and the Parcel constructor are a
 * matched pair. A Parcel has no field names and each read takes whatever comes next, so both must
 * visit the same fields in the same order. The first six fields use the platform's own primitive
 * and Parcelable writers. The last three are framed by hand with a presence flag.
 */
package com.lordato.models.userdata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lordato.models.jungleworks.MapConfig
import com.lordato.models.userdata.UserExtrasResponse.DriverAppSettings

data class UserExtras(
        @Expose @SerializedName("user_id") var userId: String? = null,
        @Expose @SerializedName("distance_round_off_config") var distanceRoundOffConfig: Int = 0,
        @Expose @SerializedName("_id") var id: String? = null,
        @Expose @SerializedName("tracking_link") var trackingLink: TrackingLink? = null,
        @Expose @SerializedName("show_delay_setting") var showDelaySetting: ShowDelaySetting? = null,
        @Expose @SerializedName("map_config") val mapConfig: MapConfig? = null,
        @Expose @SerializedName("geofence_alert_settings") val geofenceAlertSettings: GeofenceAlertSettings? = null,
        @Expose @SerializedName("driver_app_settngs") val driverAppSettings: DriverAppSettings? = null,
        @Expose @SerializedName("dashboard_settings") var dashboardSettings: DashboardSettings? = null
) : Parcelable {
  /**
   * Reads back in exactly the order writeToParcel wrote. For each hand-framed field, a leading 0
   * means null and nothing more is read for it. Otherwise the nested CREATOR consumes that
   * object's own fields.
   */
  constructor(parcel: Parcel) : this(
          parcel.readString(),
          parcel.readInt(),
          parcel.readString(),
          parcel.readParcelable(UserExtras::class.java.classLoader),
          parcel.readParcelable(UserExtras::class.java.classLoader),
          parcel.readParcelable(UserExtras::class.java.classLoader),
          if (parcel.readInt() == 0) null else GeofenceAlertSettings.CREATOR.createFromParcel(parcel),
          if (parcel.readInt() == 0) null else DriverAppSettings.CREATOR.createFromParcel(parcel),
          if (parcel.readInt() == 0) null else DashboardSettings.CREATOR.createFromParcel(parcel)) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(userId)
    parcel.writeInt(distanceRoundOffConfig)
    parcel.writeString(id)
    // writeParcelable stores the value's class name along with its data, so readParcelable can
    // rebuild it, or null, using the given class loader.
    parcel.writeParcelable(trackingLink, flags)
    parcel.writeParcelable(showDelaySetting, flags)
    parcel.writeParcelable(mapConfig, flags)
    // Writes 0 for a missing object, or 1 followed by its fields. For example, null geofence
    // settings take a single four-byte int and nothing else.
    if (geofenceAlertSettings == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      geofenceAlertSettings.writeToParcel(parcel, flags)
    }
    if (driverAppSettings == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      driverAppSettings.writeToParcel(parcel, flags)
    }
    if (dashboardSettings == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      dashboardSettings!!.writeToParcel(parcel, flags)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<UserExtras> {
    override fun createFromParcel(parcel: Parcel): UserExtras {
      return UserExtras(parcel)
    }

    override fun newArray(size: Int): Array<UserExtras?> {
      return arrayOfNulls(size)
    }
  }
}
