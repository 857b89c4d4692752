/*
 * Holds the merchant profile carried inside MerchantData: contact and company details,
 * coordinates, commission, custom fields and two nested objects, filled by Gson from JSON. As a
 * Parcelable it writes the nested objects first, then the custom-field list, then scalar values.
 * The package-private Parcel constructor, reached through CREATOR, reads them back in that same
 * order. country and geofence are not parceled, so copies rebuilt from a parcel have them null.
 */
package com.lordato.models.MerchantDataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data implements Parcelable{

	/**
	 * country and geofence are untyped, so Gson stores whichever JSON shape arrives, such as a
	 * String, a Double, a Map or a List.
	 */
	@SerializedName("country")
	@Expose
	private Object country;
	@SerializedName("geofence")
	@Expose
	private List<Object> geofence;
	@SerializedName("phone_directory")
	@Expose
	private PhoneDirectory phoneDirectory;
	@SerializedName("merchant_permission")
	@Expose
	private MerchantPermission merchantPermission;
	@SerializedName("custom_fields")
	@Expose
	private List<CustomFieldsItem> customFields;
	/**
	 * Commission and the two company coordinates are primitive doubles, so a missing key leaves
	 * them at 0.0, not null.
	 */
	@SerializedName("commission_percentage")
	@Expose
	private double commissionPercentage;
	@SerializedName("company_name")
	@Expose
	private String companyName;
	@SerializedName("last_name")
	@Expose
	private String lastName;
	@SerializedName("first_name")
	@Expose
	private String firstName;
	@SerializedName("email")
	@Expose
	private String email;
	@SerializedName("company_address")
	@Expose
	private String companyAddress;
	@SerializedName("company_latitude")
	@Expose
	private double company_latitude;
	@SerializedName("company_longitude")
	@Expose
	private double company_longitude;

	public double getCommissionPercentage() {
		return commissionPercentage;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public String getCompanyName() {
		return companyName;
	}

	public double getCompany_latitude() {
		return company_latitude;
	}

	public double getCompany_longitude() {
		return company_longitude;
	}

	public Object getCountry() {
		return country;
	}

	public List<CustomFieldsItem> getCustomFields() {
		return customFields;
	}

	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstName;
	}

	public List<Object> getGeofence() {
		return geofence;
	}

	public String getLastName() {
		return lastName;
	}

	public MerchantPermission getMerchantPermission() {
		return merchantPermission;
	}

	public PhoneDirectory getPhoneDirectory() {
		return phoneDirectory;
	}

	public void setCommissionPercentage(int commissionPercentage) {
		this.commissionPercentage = commissionPercentage;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setCountry(Object country) {
		this.country = country;
	}

	public void setCustomFields(List<CustomFieldsItem> customFields) {
		this.customFields = customFields;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setGeofence(List<Object> geofence) {
		this.geofence = geofence;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMerchantPermission(MerchantPermission merchantPermission) {
		this.merchantPermission = merchantPermission;
	}

	public void setPhoneDirectory(PhoneDirectory phoneDirectory) {
		this.phoneDirectory = phoneDirectory;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records the object's class name before its contents and writes a null
		// field as a null marker, so phoneDirectory and merchantPermission may be null.
		dest.writeParcelable(this.phoneDirectory, flags);
		dest.writeParcelable(this.merchantPermission, flags);
		// writeTypedList writes the list size (or -1 for null) and then each CustomFieldsItem
		// without class names, so the reader must use CustomFieldsItem.CREATOR.
		dest.writeTypedList(this.customFields);
		dest.writeDouble(this.commissionPercentage);
		dest.writeString(this.companyName);
		dest.writeString(this.lastName);
		dest.writeString(this.firstName);
		dest.writeString(this.email);
		dest.writeString(this.companyAddress);
		dest.writeDouble(this.company_latitude);
		dest.writeDouble(this.company_longitude);
	}

	public static final Creator<Data> CREATOR = new Creator<Data>() {
		@Override
		public Data createFromParcel(Parcel source) {
			return new Data(source);
		}

		@Override
		public Data[] newArray(int size) {return new Data[size];}
	};

	Data(Parcel in) {
		// readParcelable needs a class loader that can find PhoneDirectory and MerchantPermission;
		// their own class loaders are passed so the nested types resolve.
		this.phoneDirectory = in.readParcelable(PhoneDirectory.class.getClassLoader());
		this.merchantPermission = in.readParcelable(MerchantPermission.class.getClassLoader());
		// createTypedArrayList returns null when -1 was written, matching a null customFields on
		// the writing side.
		this.customFields = in.createTypedArrayList(CustomFieldsItem.CREATOR);
		this.commissionPercentage = in.readDouble();
		this.companyName = in.readString();
		this.lastName = in.readString();
		this.firstName = in.readString();
		this.email = in.readString();
		this.companyAddress = in.readString();
		this.company_latitude = in.readDouble();
		this.company_longitude = in.readDouble();
	}

}
