/*
 * One merchant record from the listing, with is_active and id as ints and phone, email,
 * company_address and username as strings, exposed through getters and setters and made
 * Parcelable. SerializedName maps the snake_case JSON keys onto the camelCase fields.
 * writeToParcel mixes ints and strings in field order, and the private Parcel constructor must use
 * the matching readInt or readString at each position. A mismatch would misread the stream instead
 * of failing with an error.
 */
package com.lordato.models.merchantDetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Merchants implements Parcelable {
    @SerializedName("is_active")
    private int isActive;

    @SerializedName("phone")
    private String phone;

    @SerializedName("id")
    private int id;

    @SerializedName("email")
    private String email;

    @SerializedName("company_address")
    private String companyAddress;

    @SerializedName("username")
    private String username;

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getEmail() {
        return email;
    }

    public int getId() {
        return id;
    }

    public int getIsActive() {
        return isActive;
    }

    public String getPhone() {
        return phone;
    }

    public String getUsername() {
        return username;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is isActive, phone, id, email, companyAddress, username, and the Parcel
        // constructor follows it exactly.
        parcel.writeInt(isActive);
        parcel.writeString(phone);
        parcel.writeInt(id);
        parcel.writeString(email);
        parcel.writeString(companyAddress);
        parcel.writeString(username);
    }

    /**
     * Private, so from a Parcel only CREATOR builds instances, and Data hands CREATOR to
     * createTypedArrayList to rebuild each list element.
     */
    private Merchants(Parcel in) {
        this.isActive = in.readInt();
        this.phone = in.readString();
        this.id = in.readInt();
        this.email = in.readString();
        this.companyAddress = in.readString();
        this.username = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this public static field named CREATOR, and Data's constructor refers to
     * it directly.
     */
    public static final Creator<Merchants> CREATOR = new Creator<Merchants>() {
        @Override
        public Merchants createFromParcel(Parcel in) {
            return new Merchants(in);
        }

        @Override
        public Merchants[] newArray(int size) {
            return new Merchants[size];
        }
    };
}
