/*
 * Holds the fields of a new promotion as a mutable bean, and Gson's @SerializedName annotations
 * map each camelCase field to the snake_case JSON key used when the object is serialized or
 * parsed.
 */
package com.lordato.models.customerApps;

import com.google.gson.annotations.SerializedName;

public class AddPromotionObjectModel {

    /**
     * The access token is sent in the same JSON body as the promotion fields, under the key
     * access_token.
     */
    @SerializedName("access_token")
    private String accessToken;

    /**
     * benefitType is a String here, while EditPromotionObjectModel declares the same benefit_type
     * key as an int, so the two requests send it as different JSON types.
     */
    @SerializedName("benefit_type")
    private String benefitType;

    @SerializedName("description")
    private String description;

    @SerializedName("details")
    private String details;

    /**
     * Start and expiry times are plain strings, so no format is checked or parsed here and
     * whatever the caller sets is sent unchanged.
     */
    @SerializedName("expiry_datetime")
    private String expiryDatetime;

    /**
     * An int field that is never set keeps Java's default of 0, and Gson writes that 0 rather than
     * leaving the key out, whereas unset String fields stay null and are omitted by Gson's default
     * settings.
     */
    @SerializedName("max_count")
    private int maxCount;

    @SerializedName("minimum_transactions")
    private int minimumTransactions;

    @SerializedName("per_customer_limit")
    private int perCustomerLimit;

    @SerializedName("promo_code")
    private String promoCode;

    @SerializedName("promo_type")
    private String promoType;

    /**
     * promoValue is carried as a String, so any number must be formatted by the caller before it
     * is set.
     */
    @SerializedName("promo_value")
    private String promoValue;

    @SerializedName("start_datetime")
    private String startDatetime;

    @SerializedName("timezone")
    private int timezone;

    /**
     * Each getter and setter reads or writes its field directly, with no validation, trimming or
     * defaulting.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public String getBenefitType() {
        return benefitType;
    }

    public String getDescription() {
        return description;
    }

    public String getDetails() {
        return details;
    }

    public String getExpiryDatetime() {
        return expiryDatetime;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMinimumTransactions() {
        return minimumTransactions;
    }

    public int getPerCustomerLimit() {
        return perCustomerLimit;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getPromoType() {
        return promoType;
    }

    public String getPromoValue() {
        return promoValue;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setBenefitType(String benefitType) {
        this.benefitType = benefitType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setExpiryDatetime(String expiryDatetime) {
        this.expiryDatetime = expiryDatetime;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMinimumTransactions(int minimumTransactions) {
        this.minimumTransactions = minimumTransactions;
    }

    public void setPerCustomerLimit(int perCustomerLimit) {
        this.perCustomerLimit = perCustomerLimit;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setPromoType(String promoType) {
        this.promoType = promoType;
    }

    public void setPromoValue(String promoValue) {
        this.promoValue = promoValue;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }
}
