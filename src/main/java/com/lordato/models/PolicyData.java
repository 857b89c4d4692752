/*
 * Holds three policy texts, read by Gson from the keys cookies_policy, terms_and_conditions and
 * privacy_policy, and passes them between components as a Parcel. Both Parcel methods handle the
 * fields in the same order.
 */
package com.lordato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyData implements Parcelable {
    /**
     * The JSON key cookies_policy fills cookingPolicy.
     */
    @Expose
    @SerializedName("cookies_policy")
    private String cookingPolicy;
    @Expose
    @SerializedName("terms_and_conditions")
    private String termsAndConditions;
    @Expose
    @SerializedName("privacy_policy")
    private String privacyPolicy;


    public String getCookingPolicy() {
        return cookingPolicy;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setCookingPolicy(String cookingPolicy) {
        this.cookingPolicy = cookingPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is cookingPolicy, termsAndConditions, privacyPolicy, and the Parcel constructor
     * must read them in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cookingPolicy);
        dest.writeString(this.termsAndConditions);
        dest.writeString(this.privacyPolicy);
    }

    /**
     * Leaves all three texts null until setters or Gson fill them.
     */
    public PolicyData() {
    }

    protected PolicyData(Parcel in) {
        this.cookingPolicy = in.readString();
        this.termsAndConditions = in.readString();
        this.privacyPolicy = in.readString();
    }

    public static final Creator<PolicyData> CREATOR = new Creator<PolicyData>() {
        @Override
        public PolicyData createFromParcel(Parcel source) {
            return new PolicyData(source);
        }

        @Override
        public PolicyData[] newArray(int size) {
            return new PolicyData[size];
        }
    };
}
