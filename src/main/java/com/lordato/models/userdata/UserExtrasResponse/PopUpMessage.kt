/*
 * Holds a pop-up message text and its is_active flag, parsed from JSON and passed through Parcels
 * as an Int followed by a String, in that order.
 */
package com.lordato.models.userdata.UserExtrasResponse

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PopUpMessage(
        @SerializedName("is_active") var isActive: Int = 0,
        @SerializedName("message") var message: String = "") : Parcelable {
  /**
   * message is non-null, so a Parcel written by writeToParcel always has a string here for the !!
   * to accept.
   */
  constructor(parcel: Parcel) : this(
          parcel.readInt(),
          parcel.readString()!!) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(isActive)
    parcel.writeString(message)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<PopUpMessage> {
    override fun createFromParcel(parcel: Parcel): PopUpMessage {
      return PopUpMessage(parcel)
    }

    override fun newArray(size: Int): Array<PopUpMessage?> {
      return arrayOfNulls(size)
    }
  }
}
