/*
 * Gson reads this settings block into public fields by their SerializedName keys. There are no
 * getters, so callers read and change the fields directly. A key missing from the answer leaves an
 * int at 0 and a string at null.
 */
package com.lordato.models.customerApps;

import com.google.gson.annotations.SerializedName;

/**
 * The customer app's settings under "appSettings". Flags are 1 for on; amounts and taxes are as
 * the server keeps them.
 */
public class AppSettingsModel {
    @SerializedName("is_facebook_required")
    public int is_facebook_required;

    @SerializedName("is_google_required")
    public int is_google_required;

    @SerializedName("is_otp_required")
    public int is_otp_required;

    @SerializedName("guest_login")
    public int guest_login;

    @SerializedName("is_credit_enabled")
    public int is_credit_enabled;

    /**
     * subscription_amount is an int, so a decimal amount in the JSON would make Gson fail to read
     * it.
     */
    @SerializedName("subscription_amount")
    public int subscription_amount;

    /**
     * service_tax and vat are kept as text, so any arithmetic on them needs parsing that copes
     * with null or non-numeric values.
     */
    @SerializedName("service_tax")
    public String service_tax;

    @SerializedName("vat")
    public String vat;

    @SerializedName("referral_share_message")
    public String referral_share_message;

    @SerializedName("referral_fb_message")
    public String referral_fb_message;

    @SerializedName("referral_description")
    public String referral_description;

    @SerializedName("referral_image")
    public String referral_image;
}
