/*
 * Holds one signup-template entry as read from JSON by Gson, with each @SerializedName key filled
 * into the matching field, and lets it travel between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the eleven fields in one shared order,
 * which differs from the order the fields are declared in. CREATOR is the hook Android uses to
 * rebuild an instance from that stream.
 */
package com.lordato.models.EditCustomerModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignupTemplateItemsItem implements Parcelable{

	@SerializedName("input")
	@Expose
	private String input;
	@SerializedName("app_side")
	@Expose
	private String appSide;
	@SerializedName("data")
	@Expose
	private String data;
	/**
	 * required, value and beforeStart are primitives, so a JSON entry that lacks the key leaves
	 * them at 0 rather than null.
	 */
	@SerializedName("required")
	@Expose
	private int required;
	@SerializedName("vendor_data")
	@Expose
	private String vendorData;
	@SerializedName("label")
	@Expose
	private String label;
	@SerializedName("value")
	@Expose
	private int value;
	@SerializedName("display_name")
	@Expose
	private String displayName;
	@SerializedName("data_type")
	@Expose
	private String dataType;
	@SerializedName("before_start")
	@Expose
	private int beforeStart;
	@SerializedName("template_id")
	@Expose
	private String  templateId;


	/**
	 * Reads values back strictly in the order writeToParcel wrote them. Strings and ints are not
	 * tagged, so moving or dropping one line on either side shifts every later read onto the wrong
	 * field.
	 */
	protected SignupTemplateItemsItem(Parcel in) {
		input = in.readString();
		data = in.readString();
		vendorData = in.readString();
		dataType = in.readString();
		templateId = in.readString();
		label = in.readString();
		displayName = in.readString();
		value = in.readInt();
		appSide = in.readString();
		required = in.readInt();
		beforeStart=in.readInt();
	}

	/**
	 * Android calls createFromParcel on this static field when unparceling; newArray only
	 * allocates an empty array of the requested size.
	 */
	public static final Creator<SignupTemplateItemsItem> CREATOR = new Creator<SignupTemplateItemsItem>() {
		@Override
		public SignupTemplateItemsItem createFromParcel(Parcel in) {
			return new SignupTemplateItemsItem(in);
		}

		@Override
		public SignupTemplateItemsItem[] newArray(int size) {
			return new SignupTemplateItemsItem[size];
		}
	};

	public String getAppSide(){
		return appSide;
	}
	public int getBeforeStart(){
		return beforeStart;
	}

	public String getData(){
		return data;
	}

	public String getDataType(){
		return dataType;
	}

	public String getDisplayName(){
		return displayName;
	}
	public String getInput(){
		return input;
	}
	public String getLabel(){
		return label;
	}
	public int getRequired(){
		return required;
	}
	public String getTemplateId(){ return templateId; }
	public int getValue(){
		return value;
	}
	public String getVendorData(){
		return vendorData;
	}


	public void setAppSide(String appSide){
		this.appSide = appSide;
	}

	public void setData(String data){
		this.data = data;
	}

	public void setDataType(String dataType){
		this.dataType = dataType;
	}

	public void setDisplayName(String displayName){
		this.displayName = displayName;
	}

	public void setInput(String input){
		this.input = input;
	}

	public void setLabel(String label){
		this.label = label;
	}

	public void setRequired(int required){
		this.required = required;
	}
	public void setTemplateId(String  templateId){
		this.templateId = templateId;
	}

	public void setValue(int value){
		this.value = value;
	}

	public void setVendorData(String vendorData){
		this.vendorData = vendorData;
	}
	public void setBeforeStart(int beforeStart) {this.beforeStart = beforeStart;}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order is the contract with the Parcel constructor, so a field added to the class must
	 * be written and read at the same position in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(input);
		dest.writeString(data);
		dest.writeString(vendorData);
		dest.writeString(dataType);
		dest.writeString(templateId);
		dest.writeString(label);
		dest.writeString(displayName);
		dest.writeInt(value);
		dest.writeString(appSide);
		dest.writeInt(required);
		dest.writeInt(beforeStart);
	}
}
