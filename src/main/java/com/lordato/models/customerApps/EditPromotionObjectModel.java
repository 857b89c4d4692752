/*
 * Holds the fields for changing an existing promotion, using the same keys as
 * AddPromotionObjectModel plus promo_id, and Gson maps each field to its snake_case key when the
 * body is serialized.
 */
package com.lordato.models.customerApps;

import com.google.gson.annotations.SerializedName;

public class EditPromotionObjectModel {

    @SerializedName("access_token")
    private String accessToken;

    /**
     * benefitType is an int here, while AddPromotionObjectModel sends the same key as a String, so
     * values must be converted when moving data between the two models.
     */
    @SerializedName("benefit_type")
    private int benefitType;

    @SerializedName("description")
    private String description;

    @SerializedName("details")
    private String details;

    /**
     * The dates are plain strings with no parsing or format check, so they are sent exactly as
     * set.
     */
    @SerializedName("expiry_datetime")
    private String expiryDatetime;

    /**
     * The int limits default to 0 when never set, and Gson still writes them, so an edit that
     * leaves one unset sends 0 for that key.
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

    @SerializedName("promo_value")
    private String promoValue;

    /**
     * promo_id is an int with a default of 0, so a body built without setPromo_id is serialized
     * with promo_id 0.
     */
    @SerializedName("promo_id")
    private int promo_id;

    @SerializedName("start_datetime")
    private String startDatetime;

    /**
     * timezone is an int rather than a zone name, so the caller must supply it as a number.
     */
    @SerializedName("timezone")
    private int timezone;


    public String getAccessToken() {
        return accessToken;
    }

    public int getBenefitType() {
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

    /**
     * The accessors for promo_id keep the underscore from the field name, getPromo_id and
     * setPromo_id, unlike the camelCase accessors for the other fields.
     */
    public int getPromo_id() {
        return promo_id;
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

    public void setBenefitType(int benefitType) {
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

    public void setPromo_id(int promo_id) {
        this.promo_id = promo_id;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }
}
