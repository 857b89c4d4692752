/*
 * Describes one customer app entry as parsed from JSON, and this bean is the list element inside
 * CustomerAppResponseModel's nested data map.
 */
package com.lordato.models.customerApps;

import com.google.gson.annotations.SerializedName;

public class CustomerAppDropDownModel {
    /**
     * id is the only private field, and all the other fields are package-private, so classes in
     * this package can read or write them without the accessors.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("user_id")
    String userId;

    @SerializedName("app_name")
    String appName;

    @SerializedName("creation_datetime")
    String creationDateTime;

    /**
     * formId is a String here, but AppSettingPostObject and DeleteOfferingObject send form_id as
     * an int, so a value taken from this model must be converted with something like
     * Integer.parseInt, which throws on null or non-numeric text.
     */
    @SerializedName("form_id")
    String formId;

    @SerializedName("form_name")
    String formName;

    @SerializedName("map_theme")
    String mapTheme;

    @SerializedName("brand_name")
    String brandName;

    /**
     * If the JSON has no work_flow, pickup_delivery_flag or is_nlevel key, Gson leaves the
     * matching int at 0, so 0 cannot tell a missing key from an explicit 0.
     */
    @SerializedName("work_flow")
    int workFlow;

    @SerializedName("pickup_delivery_flag")
    int pickupDeliveryFlag;

    @SerializedName("is_nlevel")
    int isNlevel;

    public String getAppName() {
        return appName;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCreationDateTime() {
        return creationDateTime;
    }

    public String getFormId() {
        return formId;
    }

    public String getFormName() {
        return formName;
    }

    public String getId() {
        return id;
    }

    /**
     * The getter and setter keep the field's own spelling, getIsNlevel and setIsNlevel, rather
     * than a boolean-style isNlevel.
     */
    public int getIsNlevel() {
        return isNlevel;
    }

    public String getMapTheme() {
        return mapTheme;
    }

    public int getPickupDeliveryFlag() {
        return pickupDeliveryFlag;
    }

    public String getUserId() {
        return userId;
    }

    public int getWorkFlow() {
        return workFlow;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCreationDateTime(String creationDateTime) {
        this.creationDateTime = creationDateTime;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsNlevel(int isNlevel) {
        this.isNlevel = isNlevel;
    }

    public void setMapTheme(String mapTheme) {
        this.mapTheme = mapTheme;
    }

    public void setPickupDeliveryFlag(int pickupDeliveryFlag) {
        this.pickupDeliveryFlag = pickupDeliveryFlag;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWorkFlow(int workFlow) {
        this.workFlow = workFlow;
    }

}
