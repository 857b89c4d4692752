/*
 * Describes one merchant document entry, read from JSON through Gson and passed between Android
 * components as a Parcelable. It carries the same scalar fields as CustomFieldsItem apart from
 * language and on_signup, with the same parcel layout for those fields. The only constructor is
 * private and reads a parcel; code reaches it through CREATOR.
 */
package com.lordato.models.MerchantDataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocumentItem implements Parcelable{

	@SerializedName("search_enable")
	@Expose
	private boolean searchEnable;
	@SerializedName("expiry_date")
	@Expose
	private String expiryDate;
	@SerializedName("data_type")
	@Expose
	private String dataType;
	@SerializedName("label")
	@Expose
	private String label;
	@SerializedName("display_name")
	@Expose
	private String displayName;
	@SerializedName("value")
	@Expose
	private String value;
	/**
	 * required and search_enable are booleans, so JSON must send true or false; a number such as 0
	 * or 1 makes the Gson parse fail.
	 */
	@SerializedName("required")
	@Expose
	private boolean required;
	@SerializedName("order")
	@Expose
	private int order;

	public String getDataType() {
		return dataType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public String getLabel() {
		return label;
	}

	public int getOrder() {
		return order;
	}

	public String getValue() {
		return value;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isSearchEnable() {
		return searchEnable;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public void setSearchEnable(boolean searchEnable) {
		this.searchEnable = searchEnable;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(expiryDate);
		dest.writeString(dataType);
		dest.writeString(label);
		dest.writeString(displayName);
		dest.writeString(value);
		// Booleans travel as one byte each, 1 or 0, and are read back as true for any nonzero
		// byte.
		dest.writeByte((byte) (required ? 1 : 0));
		dest.writeByte((byte) (searchEnable ? 1 : 0));
		dest.writeInt(order);
	}

	public static final Creator<DocumentItem> CREATOR = new Creator<DocumentItem>() {
		@Override
		public DocumentItem createFromParcel(Parcel source) {
			return new DocumentItem(source);
		}

		@Override
		public DocumentItem[] newArray(int size) {
			return new DocumentItem[size];
		}
	};

	/**
	 * Reads in the exact order writeToParcel wrote: five strings, two flag bytes, then order. Any
	 * reordering misassigns every later field.
	 */
	private DocumentItem(Parcel in) {
		expiryDate = in.readString();
		dataType = in.readString();
		label = in.readString();
		displayName = in.readString();
		value = in.readString();
		required = in.readByte() != 0;
		searchEnable = in.readByte() != 0;
		order = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
