/*
 * Describes one merchant custom field as read from JSON through Gson and passed between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor share one fixed
 * field order, and CREATOR links the two. The public no-argument constructor serves other
 * creation, such as Gson, and keeps field initialisers in effect.
 */
package com.lordato.models.MerchantDataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomFieldsItem implements Parcelable{

	@SerializedName("search_enable")
	@Expose
	private boolean searchEnable;
	@SerializedName("expiry_date")
	@Expose
	private String expiryDate;
	/**
	 * allowed_values is kept as a list of untyped objects and is not part of the parcel, so an
	 * instance rebuilt by CREATOR has it null.
	 */
	@SerializedName("allowed_values")
	@Expose
	private List<Object> allowedValues;
	@SerializedName("data_type")
	@Expose
	private String dataType="Date";
	@SerializedName("label")
	@Expose
	private String label;
	@SerializedName("display_name")
	@Expose
	private String displayName;
	@SerializedName("value")
	@Expose
	private String value;
	@SerializedName("required")
	@Expose
	private boolean required;
	@SerializedName("order")
	@Expose
	private int order;
	@SerializedName("language")
	@Expose
	private String language;
	@SerializedName("on_signup")
	@Expose
	private boolean onSignup;

	public void setSearchEnable(boolean searchEnable){
		this.searchEnable = searchEnable;
	}

	public boolean isSearchEnable(){
		return searchEnable;
	}

	public void setExpiryDate(String expiryDate){
		this.expiryDate = expiryDate;
	}

	public String getExpiryDate(){
		return expiryDate;
	}

	public void setAllowedValues(List<Object> allowedValues){
		this.allowedValues = allowedValues;
	}

	public List<Object> getAllowedValues(){
		return allowedValues;
	}

	public void setDataType(String dataType){
		this.dataType = dataType;
	}

	public String getDataType(){
		return dataType;
	}

	public void setLabel(String label){
		this.label = label;
	}

	public String getLabel(){
		return label;
	}

	public void setDisplayName(String displayName){
		this.displayName = displayName;
	}

	public String getDisplayName(){
		return displayName;
	}

	public void setValue(String value){
		this.value = value;
	}

	public String getValue(){
		return value;
	}

	public void setRequired(boolean required){
		this.required = required;
	}

	public boolean isRequired(){
		return required;
	}

	public void setOrder(int order){
		this.order = order;
	}

	public int getOrder(){
		return order;
	}

	public void setLanguage(String language){
		this.language = language;
	}

	public String getLanguage(){
		return language;
	}

	public void setOnSignup(boolean onSignup){
		this.onSignup = onSignup;
	}

	public boolean isOnSignup(){
		return onSignup;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(expiryDate);
		dest.writeString(dataType);
		dest.writeString(label);
		dest.writeString(displayName);
		dest.writeString(value);
		// Each flag goes out as a single byte, 1 for true and 0 for false, and the Parcel
		// constructor treats any nonzero byte as true.
		dest.writeByte((byte) (required ? 1 : 0));
		dest.writeByte((byte) (searchEnable ? 1 : 0));
		dest.writeInt(order);
		dest.writeString(language);
		dest.writeByte((byte) (onSignup ? 1 : 0));
	}

	public static final Creator<CustomFieldsItem> CREATOR = new Creator<CustomFieldsItem>() {
		@Override
		public CustomFieldsItem createFromParcel(Parcel source) {
			return new CustomFieldsItem(source);
		}

		@Override
		public CustomFieldsItem[] newArray(int size) {
			return new CustomFieldsItem[size];
		}
	};

	public CustomFieldsItem() {

	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; a mismatch shifts every later
	 * value.
	 */
	private CustomFieldsItem(Parcel in) {
		expiryDate = in.readString();
		dataType = in.readString();
		label = in.readString();
		displayName = in.readString();
		value = in.readString();
		required = in.readByte() != 0;
		searchEnable = in.readByte() != 0;
		order = in.readInt();
		language = in.readString();
		onSignup = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
