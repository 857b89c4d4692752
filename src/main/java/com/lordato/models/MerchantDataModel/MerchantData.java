/*
 * Wraps a merchant API response: the ApiResponse fields plus one Data object that Gson fills from
 * the data key. It is Parcelable by writing only that Data.
 */
package com.lordato.models.MerchantDataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

public class MerchantData extends ApiResponse implements Parcelable {

	@SerializedName("data")
	@Expose
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nothing from ApiResponse is written, so an instance rebuilt by CREATOR carries only what
		// the private constructor reads back into data.
		dest.writeParcelable(this.data, flags);

	}

	public static final Creator<MerchantData> CREATOR = new Creator<MerchantData>() {
		@Override
		public MerchantData createFromParcel(Parcel source) {
			return new MerchantData(source);
		}

		@Override
		public MerchantData[] newArray(int size) {return new MerchantData[size];}
	};

	private MerchantData(Parcel in) {
		this.data = in.readParcelable(Data.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
