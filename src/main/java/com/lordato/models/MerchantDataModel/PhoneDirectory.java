/*
 * Holds one phone entry (country code, number and label), filled by Gson from the JSON keys
 * "country_code", "phone" and "label", and copies it through an Android Parcel as three strings.
 * writeToParcel and the Parcel constructor must keep the same order: country code, phone, then
 * label. Because all three values are strings, a mismatched order would raise no error and would
 * silently put each value in the wrong field.
 */
package com.lordato.models.MerchantDataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneDirectory implements Parcelable
{

    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("label")
    @Expose
    private String label;

    /**
     * Gets country code.
     *
     * @return the country code
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Sets country code.
     *
     * @param countryCode the country code
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Gets phone.
     *
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Sets phone.
     *
     * @param phone the phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Gets label.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets label.
     *
     * @param label the label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Null strings are allowed; writeString records the null and readString returns it as
        // null.
        dest.writeString(countryCode);
        dest.writeString(phone);
        dest.writeString(label);
    }
    /**
     * Package-private, so code outside this package rebuilds an entry from a Parcel through
     * CREATOR rather than calling this directly.
     */
    PhoneDirectory(Parcel in)
    {
        countryCode = in.readString();
        phone = in.readString();
        label = in.readString();
    }
    /**
     * Android looks up this static field by name when unparcelling, for example from
     * Parcel.readParcelable or createTypedArrayList with this creator.
     */
    public static final Creator<PhoneDirectory> CREATOR = new Parcelable.Creator<PhoneDirectory>()
    {
        @Override
        public PhoneDirectory createFromParcel(Parcel in)
        {
            return new PhoneDirectory(in);
        }

        @Override
        public PhoneDirectory[] newArray(int size)
        {
            return new PhoneDirectory[size];
        }
    };
}
