/*
 * Gson fills this data class from the server's driver app settings, and it travels between screens
 * as a Parcelable. Each property defaults to null, so Gson or Kotlin callers may leave any of them
 * out. writeToParcel writes the eighteen properties in declaration order, and the Parcel
 * constructor reads them back in that same order. Adding, removing or reordering a property has to
 * be done in the primary constructor, the Parcel constructor and writeToParcel alike, or parcels
 * are read into the wrong fields.
 */
package com.lordato.models.userdata.UserExtrasResponse

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The driver app's settings as the server keeps them for the manager's account: the agent sign-up
 * setup and the switches of the agent app settings screen. Every field is null when its key is
 * absent, and the screen then leaves that control as it is.
 */
data class DriverAppSettings(
        @SerializedName("auto_verify_signup") var autoVerifySignup: Int? = null,
        @SerializedName("is_team_enabled") var isTeamEnabled: Int? = null,
        @SerializedName("is_tags_enabled") var isTagsEnabled: Int? = null,
        @SerializedName("fleet_signup_info") var fleetSignupInfo: String? = null,
        @SerializedName("is_otp_mandatory") var isOtpMandatory: Int? = null,
        @SerializedName("is_editable") var isEditable: Int? = null,
        @SerializedName("signup_template_layout_type") var signupTemplateLayoutType: Int? = null,
        @SerializedName("signup_template_name") var signupTemplateName: String? = null,
        @SerializedName("review_verified_agents") var reviewVerifiedAgents: Int? = null,
        @SerializedName("failed_related_tasks") var failedRelatedTasks: Int? = null,
        @SerializedName("cancel_related_tasks") var cancelRelatedTasks: Int? = null,
        @SerializedName("auto_logout_config") var autoLogoutConfig: AutoLogoutConfig? = null,
        @SerializedName("change_duty_geofence") var changeDutyGeofence: Int? = null,
        @SerializedName("is_heatMap_enabled") var isHeatMapEnabled: Int? = null,
        @SerializedName("heatMap_type") var heatMapType: Int? = null,
        @SerializedName("on_demand_auto_start") var onDemandAutoStart: Int? = null,
        @SerializedName("pop_up_message") var popUpMessage: PopUpMessage? = null,
        @SerializedName("cancel_reasons") var cancelReasons: ArrayList<String>? = null) : Parcelable {

  /**
   * Reads the fields in the order writeToParcel writes them. Each nullable Int is read through
   * readValue, which gives null back for a null that was written.
   */
  constructor(parcel: Parcel) : this(
          parcel.readValue(Int::class.java.classLoader) as Int?,
          parcel.readValue(Int::class.java.classLoader) as Int?,
          parcel.readValue(Int::class.java.classLoader) as Int?,
          parcel.readString(),
          parcel.readValue(Int::class.java.classLoader) as Int?,
          parcel.readValue(Int::class.java.classLoader) as Int?,
          parcel.readValue(Int::class.java.classLoader) as Int?,
          parcel.readString(),
          parcel.readValue(Int::class.java.classLoader) as Int?,
          parcel.readValue(Int::class.java.classLoader) as Int?,
          parcel.readValue(Int::class.java.classLoader) as Int?,
          parcel.readParcelable(AutoLogoutConfig::class.java.classLoader),
          parcel.readValue(Int::class.java.classLoader) as Int?,
          parcel.readValue(Int::class.java.classLoader) as Int?,
          parcel.readValue(Int::class.java.classLoader) as Int?,
          parcel.readValue(Int::class.java.classLoader) as Int?,
          parcel.readParcelable(PopUpMessage::class.java.classLoader),
          parcel.createStringArrayList())

  // The nullable Ints go through writeValue rather than writeInt because writeValue can carry
  // null.
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeValue(autoVerifySignup)
    parcel.writeValue(isTeamEnabled)
    parcel.writeValue(isTagsEnabled)
    // writeString also carries null, so fleetSignupInfo and signupTemplateName come back null when
    // they were null.
    parcel.writeString(fleetSignupInfo)
    parcel.writeValue(isOtpMandatory)
    parcel.writeValue(isEditable)
    parcel.writeValue(signupTemplateLayoutType)
    parcel.writeString(signupTemplateName)
    parcel.writeValue(reviewVerifiedAgents)
    parcel.writeValue(failedRelatedTasks)
    parcel.writeValue(cancelRelatedTasks)
    // writeParcelable records the class name of autoLogoutConfig, so the reader can rebuild it
    // with AutoLogoutConfig's class loader; a null config is read back as null, and popUpMessage
    // below works the same way.
    parcel.writeParcelable(autoLogoutConfig, flags)
    parcel.writeValue(changeDutyGeofence)
    parcel.writeValue(isHeatMapEnabled)
    parcel.writeValue(heatMapType)
    parcel.writeValue(onDemandAutoStart)
    parcel.writeParcelable(popUpMessage, flags)
    // writeStringList writes a null list as null, which createStringArrayList returns as null
    // again; an empty list comes back empty.
    parcel.writeStringList(cancelReasons)
  }

  override fun describeContents(): Int {
    return 0
  }

  // Naming the companion CREATOR makes Kotlin emit a static field of that name, which is where
  // Android looks for the Parcelable.Creator when it unparcels this class.
  companion object CREATOR : Parcelable.Creator<DriverAppSettings> {
    override fun createFromParcel(parcel: Parcel): DriverAppSettings {
      return DriverAppSettings(parcel)
    }

    override fun newArray(size: Int): Array<DriverAppSettings?> {
      // arrayOfNulls gives an array of the requested size with every slot null, as newArray is
      // expected to return.
      return arrayOfNulls(size)
    }
  }
}
