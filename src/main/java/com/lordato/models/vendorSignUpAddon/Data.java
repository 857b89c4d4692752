/*
 * Describes a vendor sign-up record that Gson parses from snake_case JSON, with template data,
 * messages and integer flags, and makes it Parcelable so it can travel between Android components.
 * The Parcel constructor and writeToParcel handle seven fields as a fixed sequence of strings and
 * ints, so a field added to one must be added to the other at the same position.
 */
package com.lordato.models.vendorSignUpAddon;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data implements Parcelable {

	/**
	 * Reads fields strictly in the order writeToParcel writes them: string, string, int, string,
	 * int, int, int; reading an int where a string was written would shift every later value.
	 */
	protected Data(Parcel in) {
		vendorSignupInfo = in.readString();
		adminActionMessage = in.readString();
		autoVerifySignup = in.readInt();
		signupTemplateName = in.readString();
		userId = in.readInt();
		signupTemplateLayoutType = in.readInt();
		isEditable = in.readInt();
	}

	/**
	 * Declared as List<Object>, so Gson builds each element from plain JSON types, such as maps
	 * for objects and Double for numbers, rather than a typed model.
	 */
	@SerializedName("signup_template_data")
	private List<Object> signupTemplateData;

	@SerializedName("vendor_signup_info")
	private String vendorSignupInfo;

	@SerializedName("admin_action_message")
	private String adminActionMessage;

	@SerializedName("auto_verify_signup")
	private int autoVerifySignup;

	@SerializedName("signup_template_name")
	private String signupTemplateName;

	@SerializedName("user_id")
	private int userId;

	@SerializedName("signup_template_layout_type")
	private int signupTemplateLayoutType;

	@SerializedName("is_editable")
	private int isEditable;

	public String getAdminActionMessage() {
		return adminActionMessage;
	}

	public int getAutoVerifySignup() {
		return autoVerifySignup;
	}

	public int getIsEditable() {
		return isEditable;
	}

	public List<Object> getSignupTemplateData() {
		return signupTemplateData;
	}

	public int getSignupTemplateLayoutType() {
		return signupTemplateLayoutType;
	}

	public String getSignupTemplateName() {
		return signupTemplateName;
	}

	public int getUserId() {
		return userId;
	}

	public String getVendorSignupInfo() {
		return vendorSignupInfo;
	}

	public void setAdminActionMessage(String adminActionMessage) {
		this.adminActionMessage = adminActionMessage;
	}

	public void setAutoVerifySignup(int autoVerifySignup) {
		this.autoVerifySignup = autoVerifySignup;
	}

	public void setIsEditable(int isEditable) {
		this.isEditable = isEditable;
	}

	public void setSignupTemplateData(List<Object> signupTemplateData) {
		this.signupTemplateData = signupTemplateData;
	}

	public void setSignupTemplateLayoutType(int signupTemplateLayoutType) {
		this.signupTemplateLayoutType = signupTemplateLayoutType;
	}

	public void setSignupTemplateName(String signupTemplateName) {
		this.signupTemplateName = signupTemplateName;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setVendorSignupInfo(String vendorSignupInfo) {
		this.vendorSignupInfo = vendorSignupInfo;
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

	/**
	 * Ignores flags because only strings and ints are written; this sequence must stay in step
	 * with the Parcel constructor above.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(vendorSignupInfo);
		dest.writeString(adminActionMessage);
		dest.writeInt(autoVerifySignup);
		dest.writeString(signupTemplateName);
		dest.writeInt(userId);
		dest.writeInt(signupTemplateLayoutType);
		dest.writeInt(isEditable);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
