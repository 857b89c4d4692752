/*
 * Holds one customer record that Gson reads from JSON, using the keys in @SerializedName, and that
 * moves between Android components as a Parcel. Most values are kept as the strings they arrive
 * as. The int flags isBlocked and formUser are exposed as booleans that are true only for 1. Every
 * field is parcelled, and the Parcel constructor must read them in the same order that
 * writeToParcel writes them.
 */
package com.lordato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerDetails implements Parcelable {

    @Expose
    @SerializedName("customer_id")
    private int customerId;

    /**
     * Filled from the JSON key customer_username; getName and setName work on this field.
     */
    @Expose
    @SerializedName("customer_username")
    private String name;

    /**
     * Filled from customer_phone. This is separate from phoneNo, which comes from phone_no; both
     * are kept as received and both are parcelled.
     */
    @Expose
    @SerializedName("customer_phone")
    private String number;

    @Expose
    @SerializedName("customer_email")
    private String email;

    @Expose
    @SerializedName("customer_address")
    private String address;

    /**
     * Coordinates stay strings as received, so any numeric use needs parsing, and they are null
     * when the key is absent.
     */
    @Expose
    @SerializedName("customer_latitude")
    private String latitude;

    @Expose
    @SerializedName("customer_longitude")
    private String longitude;

    @Expose
    @SerializedName("vendor_image")
    private String vendorImage;
    
    @Expose
    @SerializedName("registration_status")
    private String registerationStatus;

    /**
     * Stored as the raw int; getIsBlocked reports true only for exactly 1.
     */
    @Expose
    @SerializedName("is_blocked")
    private int isBlocked;

    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("company")
    private String company;

    @Expose
    @SerializedName("phone_no")
    private String phoneNo;

    @Expose
    @SerializedName("tags")
    private String tags;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("vendor_id")
    private String vendorId;

    /**
     * Stored as the raw int; getFormUser reports true only for exactly 1.
     */
    @Expose
    @SerializedName("form_user")
    private int formUser;

    /**
     * Kept as a string with no boolean conversion, unlike isBlocked and formUser.
     */
    @Expose
    @SerializedName("is_deleted")
    private String isDeleted;

    /**
     * Reads in writeToParcel's order. The three ints are customerId first, isBlocked tenth and
     * formUser seventeenth, and the rest are strings.
     */
    protected CustomerDetails(Parcel in) {
        this.customerId = in.readInt();
        this.name = in.readString();
        this.number = in.readString();
        this.email = in.readString();
        this.address = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.vendorImage = in.readString();
        this.registerationStatus = in.readString();
        this.isBlocked = in.readInt();
        this.userId = in.readString();
        this.company = in.readString();
        this.phoneNo = in.readString();
        this.tags = in.readString();
        this.description = in.readString();
        this.vendorId = in.readString();
        this.formUser = in.readInt();
        this.isDeleted = in.readString();
    }

    public String getAddress() {
        return this.address;
    }

    public String getCompany() {
        return this.company;
    }

    public int getCustomerId() {
        return this.customerId;
    }

    public String getDescription() {
        return this.description;
    }

    public String getEmail() {
        return this.email;
    }

    /**
     * Any value other than 1 gives false, so both 0 and 2 give false.
     */
    public boolean getFormUser() {
        return this.formUser == 1;
    }

    public boolean getIsBlocked() {
        return this.isBlocked == 1;
    }

    public String getIsDeleted() {
        return this.isDeleted;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getName() {
        return this.name;
    }

    public String getNumber() {
        return this.number;
    }

    public String getPhoneNo() {
        return this.phoneNo;
    }

    public String getRegisterationStatus() {
        return this.registerationStatus;
    }

    public String getTags() {
        return this.tags;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getVendorId() {
        return this.vendorId;
    }

    public String getVendorImage() {
        return this.vendorImage;
    }

    /**
     * Only some fields have setters. customerId, vendorImage, userId, company, phoneNo, tags and
     * description have none here and are filled by Gson or the Parcel constructor.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFormUser(int formUser) {
        this.formUser = formUser;
    }

    public void setIsBlocked(int isBlocked) {
        this.isBlocked = isBlocked;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRegisterationStatus(String registerationStatus) {
        this.registerationStatus = registerationStatus;
    }


    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }


    /**
     * Order must match the Parcel constructor exactly; inserting a field in one place only makes
     * every later read take the wrong value.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.customerId);
        parcel.writeString(this.name);
        parcel.writeString(this.number);
        parcel.writeString(this.email);
        parcel.writeString(this.address);
        parcel.writeString(this.latitude);
        parcel.writeString(this.longitude);
        parcel.writeString(this.vendorImage);
        parcel.writeString(this.registerationStatus);
        parcel.writeInt(this.isBlocked);
        parcel.writeString(this.userId);
        parcel.writeString(this.company);
        parcel.writeString(this.phoneNo);
        parcel.writeString(this.tags);
        parcel.writeString(this.description);
        parcel.writeString(this.vendorId);
        parcel.writeInt(this.formUser);
        parcel.writeString(this.isDeleted);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CustomerDetails> CREATOR = new Parcelable.Creator<CustomerDetails>() {
        @Override
        public CustomerDetails createFromParcel(Parcel parcel) {
            return new CustomerDetails(parcel);
        }

        @Override
        public CustomerDetails[] newArray(int size) {
            return new CustomerDetails[size];
        }
    };
}
