/*
 * Models a customer account record as Gson parses it from JSON, and lets the same object pass
 * between Android components as a Parcelable. Each field is mapped by an explicit JSON key and
 * carries @Expose, so parsing gives the same result whether or not the Gson instance filters by
 * that annotation. writeToParcel and the Parcel constructor form a matched pair: they walk 30 of
 * the 35 fields in one fixed order. The five fields typed Object are left out of the parcel, so
 * they read back as null after a round trip.
 */
package com.lordato.models.EditCustomerModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.models.CustomFieldItem;

import java.util.ArrayList;
import java.util.List;

public class Data implements Parcelable {

    @Expose
    @SerializedName("access_token")
    private String accessToken;
    /**
     * Parsed by Gson into a list of ActionableRegistrationStatusesItem; stays null when the key is
     * absent, since no default list is assigned.
     */
    @Expose
    @SerializedName("actionable_registration_statuses")
    private List<ActionableRegistrationStatusesItem> actionableRegistrationStatuses;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("authentic_phone_no")
    private String authenticPhoneNo;
    @Expose
    @SerializedName("company")
    private String company;
    @Expose
    @SerializedName("creation_datetime")
    private String creationDatetime;
    @Expose
    @SerializedName("current_registration_status_name")
    private String currentRegistrationStatusName;
    /**
     * Primitive int fields default to 0 when their JSON key is missing, so a 0 here cannot be told
     * apart from an absent value.
     */
    @Expose
    @SerializedName("customer_id")
    private int customerId;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("device_type")
    private int deviceType;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    /**
     * Flag kept as a raw int, as are isFirstLogin and isPhoneVerified; nothing in this class turns
     * them into booleans, so callers compare the number themselves.
     */
    @Expose
    @SerializedName("is_blocked")
    private int isBlocked;
    @Expose
    @SerializedName("is_first_login")
    private int isFirstLogin;
    @Expose
    @SerializedName("is_phone_verified")
    private int isPhoneVerified;
    /**
     * Declared as Object, so Gson stores whatever JSON value arrives here: a String, a Double, a
     * map, a list or null. It is not parcelled.
     */
    @Expose
    @SerializedName("language")
    private Object language;
    @Expose
    @SerializedName("last_login_date_time")
    private String lastLoginDateTime;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    /**
     * Kept as the JSON string, like longitude; nothing here parses it to a number.
     */
    @Expose
    @SerializedName("latitude")
    private String latitude;
    @Expose
    @SerializedName("layout_type")
    private int layoutType;
    @Expose
    @SerializedName("longitude")
    private String longitude;
    @Expose
    @SerializedName("password")
    private String password;
    /**
     * Object-typed like language, so it takes any JSON value and is dropped when the object is
     * parcelled.
     */
    @Expose
    @SerializedName("password_reset_token")
    private Object passwordResetToken;
    @Expose
    @SerializedName("phone_no")
    private String phoneNo;
    @Expose
    @SerializedName("registration_status")
    private int registrationStatus;
    /**
     * Parcelled through CustomFieldItem.CREATOR, so CustomFieldItem must stay Parcelable for this
     * class to parcel.
     */
    @Expose
    @SerializedName("signup_template_items")
    private ArrayList<CustomFieldItem> signupTemplateItems;
    @Expose
    @SerializedName("signup_template_layout_type")
    private int signupTemplateLayoutType;
    @Expose
    @SerializedName("signup_template_name")
    private String signupTemplateName;
    @Expose
    @SerializedName("successful_task_count")
    private int successfulTaskCount;
    /**
     * Object-typed and not parcelled, unlike phoneNo and authenticPhoneNo, which are Strings and
     * are parcelled.
     */
    @Expose
    @SerializedName("unverified_phone")
    private Object unverifiedPhone;
    @Expose
    @SerializedName("user_id")
    private int userId;
    /**
     * Object-typed and not parcelled. The same holds for vendorImage.
     */
    @Expose
    @SerializedName("vendor_api_key")
    private Object vendorApiKey;
    @Expose
    @SerializedName("vendor_id")
    private int vendorId;
    @Expose
    @SerializedName("vendor_image")
    private Object vendorImage;
    @Expose
    @SerializedName("vendor_type")
    private int vendorType;

    /**
     * Rebuilds an instance for CREATOR by reading values in exactly the order writeToParcel writes
     * them, which is not the declaration order. The Parcel stores no field names, only positions.
     * Reading one value too many or too few, or swapping a readInt with a readString, shifts every
     * later value. For example, moving the email read above firstName would swap their contents.
     * The Object fields are not read and remain null.
     */
    protected Data(Parcel in) {
        phoneNo = in.readString();
        isPhoneVerified = in.readInt();
        registrationStatus = in.readInt();
        latitude = in.readString();
        lastLoginDateTime = in.readString();
        description = in.readString();
        layoutType = in.readInt();
        deviceType = in.readInt();
        password = in.readString();
        successfulTaskCount = in.readInt();
        creationDatetime = in.readString();
        company = in.readString();
        firstName = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so a missing list
        // stays missing rather than becoming empty.
        actionableRegistrationStatuses = in.createTypedArrayList(ActionableRegistrationStatusesItem.CREATOR);
        email = in.readString();
        longitude = in.readString();
        vendorType = in.readInt();
        address = in.readString();
        lastName = in.readString();
        authenticPhoneNo = in.readString();
        accessToken = in.readString();
        isFirstLogin = in.readInt();
        isBlocked = in.readInt();
        signupTemplateName = in.readString();
        userId = in.readInt();
        signupTemplateLayoutType = in.readInt();
        // Relies on CustomFieldItem.CREATOR reading exactly what each item's writeToParcel wrote;
        // a mismatch there also corrupts vendorId, customerId and the status name that follow.
        signupTemplateItems = in.createTypedArrayList(CustomFieldItem.CREATOR);
        vendorId = in.readInt();
        customerId = in.readInt();
        currentRegistrationStatusName = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild the object. createFromParcel delegates to
     * the protected constructor, and newArray only allocates an array of null slots.
     */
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

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it alter this object.
     */
    public List<ActionableRegistrationStatusesItem> getActionableRegistrationStatuses() {
        return actionableRegistrationStatuses;
    }

    public String getAddress() {
        return address;
    }

    public String getAuthenticPhoneNo() {
        return authenticPhoneNo;
    }

    public String getCompany() {
        return company;
    }

    public String getCreationDatetime() {
        return creationDatetime;
    }

    public String getCurrentRegistrationStatusName() {
        return currentRegistrationStatusName;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getDescription() {
        return description;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getIsBlocked() {
        return isBlocked;
    }

    public int getIsFirstLogin() {
        return isFirstLogin;
    }

    public int getIsPhoneVerified() {
        return isPhoneVerified;
    }

    /**
     * Returns the raw Gson value; callers must check its runtime type before casting.
     */
    public Object getLanguage() {
        return language;
    }

    public String getLastLoginDateTime() {
        return lastLoginDateTime;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLatitude() {
        return latitude;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPassword() {
        return password;
    }

    public Object getPasswordResetToken() {
        return passwordResetToken;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public int getRegistrationStatus() {
        return registrationStatus;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<CustomFieldItem> getSignupTemplateItems() {
        return signupTemplateItems;
    }

    public int getSignupTemplateLayoutType() {
        return signupTemplateLayoutType;
    }

    public String getSignupTemplateName() {
        return signupTemplateName;
    }

    public int getSuccessfulTaskCount() {
        return successfulTaskCount;
    }

    public Object getUnverifiedPhone() {
        return unverifiedPhone;
    }

    public int getUserId() {
        return userId;
    }

    public Object getVendorApiKey() {
        return vendorApiKey;
    }

    public int getVendorId() {
        return vendorId;
    }

    public Object getVendorImage() {
        return vendorImage;
    }

    public int getVendorType() {
        return vendorType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Stores the caller's list without copying it, so later changes to that list show through this
     * object. setSignupTemplateItems behaves the same way.
     */
    public void setActionableRegistrationStatuses(List<ActionableRegistrationStatusesItem> actionableRegistrationStatuses) {
        this.actionableRegistrationStatuses = actionableRegistrationStatuses;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAuthenticPhoneNo(String authenticPhoneNo) {
        this.authenticPhoneNo = authenticPhoneNo;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCreationDatetime(String creationDatetime) {
        this.creationDatetime = creationDatetime;
    }

    public void setCurrentRegistrationStatusName(String currentRegistrationStatusName) {
        this.currentRegistrationStatusName = currentRegistrationStatusName;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setIsBlocked(int isBlocked) {
        this.isBlocked = isBlocked;
    }

    public void setIsFirstLogin(int isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public void setIsPhoneVerified(int isPhoneVerified) {
        this.isPhoneVerified = isPhoneVerified;
    }

    public void setLanguage(Object language) {
        this.language = language;
    }

    public void setLastLoginDateTime(String lastLoginDateTime) {
        this.lastLoginDateTime = lastLoginDateTime;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordResetToken(Object passwordResetToken) {
        this.passwordResetToken = passwordResetToken;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setRegistrationStatus(int registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public void setSignupTemplateItems(ArrayList<CustomFieldItem> signupTemplateItems) {
        this.signupTemplateItems = signupTemplateItems;
    }

    public void setSignupTemplateLayoutType(int signupTemplateLayoutType) {
        this.signupTemplateLayoutType = signupTemplateLayoutType;
    }

    public void setSignupTemplateName(String signupTemplateName) {
        this.signupTemplateName = signupTemplateName;
    }

    public void setSuccessfulTaskCount(int successfulTaskCount) {
        this.successfulTaskCount = successfulTaskCount;
    }

    public void setUnverifiedPhone(Object unverifiedPhone) {
        this.unverifiedPhone = unverifiedPhone;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVendorApiKey(Object vendorApiKey) {
        this.vendorApiKey = vendorApiKey;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public void setVendorImage(Object vendorImage) {
        this.vendorImage = vendorImage;
    }

    public void setVendorType(int vendorType) {
        this.vendorType = vendorType;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 30 fields in the fixed order the Parcel constructor reads them. Adding a field means
     * inserting a write here and a read at the same position there. The flags argument is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString gives null back, so unset string fields survive
        // a round trip unchanged.
        dest.writeString(phoneNo);
        dest.writeInt(isPhoneVerified);
        dest.writeInt(registrationStatus);
        dest.writeString(latitude);
        dest.writeString(lastLoginDateTime);
        dest.writeString(description);
        dest.writeInt(layoutType);
        dest.writeInt(deviceType);
        dest.writeString(password);
        dest.writeInt(successfulTaskCount);
        dest.writeString(creationDatetime);
        dest.writeString(company);
        dest.writeString(firstName);
        // Each item is written through its own writeToParcel. A null list is written as a marker
        // that createTypedArrayList reads back as null.
        dest.writeTypedList(actionableRegistrationStatuses);
        dest.writeString(email);
        dest.writeString(longitude);
        dest.writeInt(vendorType);
        dest.writeString(address);
        dest.writeString(lastName);
        dest.writeString(authenticPhoneNo);
        dest.writeString(accessToken);
        dest.writeInt(isFirstLogin);
        dest.writeInt(isBlocked);
        dest.writeString(signupTemplateName);
        dest.writeInt(userId);
        dest.writeInt(signupTemplateLayoutType);
        // Same scheme as the status list, using CustomFieldItem's writeToParcel.
        dest.writeTypedList(signupTemplateItems);
        dest.writeInt(vendorId);
        dest.writeInt(customerId);
        dest.writeString(currentRegistrationStatusName);
    }
}
