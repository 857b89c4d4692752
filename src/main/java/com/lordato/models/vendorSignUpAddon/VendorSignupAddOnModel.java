/*
 * Carries the add-on settings answer between screens as a Parcelable. The inherited ApiResponse
 * part goes first through super, then data follows as a nested Parcelable, read back in that same
 * order.
 */
package com.lordato.models.vendorSignUpAddon;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

/**
 * Answer of the customer sign-up add-on settings call; the settings are edited in place under
 * data and sent back from there.
 */
public class VendorSignupAddOnModel extends ApiResponse implements Parcelable {

	@SerializedName("data")
	private Data data;

	public VendorSignupAddOnModel() {
	}

	/**
	 * Returns the held object itself, so edits made through it are what writeToParcel later
	 * writes.
	 */
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	protected VendorSignupAddOnModel(Parcel in) {
		// super(in) has to run before data is read, matching writeToParcel, where
		// super.writeToParcel comes before writeParcelable.
		super(in);
		data = in.readParcelable(Data.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// A null data is written as null and read back as null.
		dest.writeParcelable(data, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<VendorSignupAddOnModel> CREATOR = new Creator<VendorSignupAddOnModel>() {
		@Override
		public VendorSignupAddOnModel createFromParcel(Parcel in) {
			return new VendorSignupAddOnModel(in);
		}

		@Override
		public VendorSignupAddOnModel[] newArray(int size) {
			return new VendorSignupAddOnModel[size];
		}
	};
}
