/*
 * Wraps two nested objects, a tracking link and driver app settings, that Gson fills from JSON and
 * that Android can pass between components as a Parcel. writeToParcel and the Parcel constructor
 * must handle the two fields in the same order, and CREATOR is the entry point Android uses to
 * rebuild instances.
 */
package com.lordato.models.userdata.UserExtrasResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.models.userdata.TrackingLink;

public class Data implements Parcelable {

	@Expose
	@SerializedName("tracking_link")
	private TrackingLink trackingLink;

	@Expose
	@SerializedName("driver_app_settings")
	private DriverAppSettings driverAppSettings;

	/**
	 * Reads trackingLink before driverAppSettings, mirroring writeToParcel; swapping either side
	 * would hand each reader the other's bytes.
	 */
	protected Data(Parcel in) {
		trackingLink = in.readParcelable(TrackingLink.class.getClassLoader());
		driverAppSettings = in.readParcelable(DriverAppSettings.class.getClassLoader());
	}

	public DriverAppSettings getDriverAppSettings() {
		return driverAppSettings;
	}

	public TrackingLink getTrackingLink(){
		return trackingLink;
	}

	public void setDriverAppSettings(DriverAppSettings driverAppSettings) {
		this.driverAppSettings = driverAppSettings;
	}

	public void setTrackingLink(TrackingLink trackingLink) {
		this.trackingLink = trackingLink;
	}

	public static final Creator<Data> CREATOR = new Creator<Data>() {
		@Override
		public Data createFromParcel(Parcel in) {
			return new Data(in);
		}

		@Override
		public Data[] newArray(int size) {
			return new Data[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(trackingLink, flags);
		dest.writeParcelable(driverAppSettings,flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
