/*
 * Models pooling settings: four Double radius and distance values, three Long values, an Integer
 * push setting, a nested ConfigurableTimeSpeedMapping and an isFullDaySpeed string, filled by Gson
 * and passed between components as a Parcelable. The nested speed table is parcelled as a whole
 * value, so its own writeToParcel and CREATOR run inside this object's parcel. getIsFullDaySpeed
 * turns the string into a boolean, and "1" is the default for objects built by the no-arg
 * constructor or by Gson.
 */
package com.lordato.models.UserLayoutFields;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.utils.AppUtils;

public class PoolParameters implements Parcelable {
    public static final Creator<PoolParameters> CREATOR = new Creator<PoolParameters>() {
        @Override
        public PoolParameters createFromParcel(Parcel source) {
            return new PoolParameters(source);
        }

        @Override
        public PoolParameters[] newArray(int size) {
            return new PoolParameters[size];
        }
    };
    /**
     * Boxed types let each value stay null when its JSON key is missing, so callers must check for
     * null before unboxing.
     */
    @SerializedName("pool_threshold_radius")
    @Expose
    private Double poolThresholdRadius;
    @SerializedName("max_distance_between_pickups")
    @Expose
    private Double maxDistanceBetweenPickups;
    @SerializedName("max_distance_between_deliveries")
    @Expose
    private Double maxDistanceBetweenDeliveries;
    @SerializedName("delivery_threshold_radius")
    @Expose
    private Double deliveryThresholdRadius;
    @SerializedName("waiting_time_at_merchant")
    @Expose
    private Long waitingTimeAtMerchant;
    @SerializedName("eta_at_pickup")
    @Expose
    private Long etaAtPickup;
    @SerializedName("sla")
    @Expose
    private Long sla;
    @SerializedName("send_push_to_busy_driver_in_first_slot")
    @Expose
    private Integer sendPushToBusyDriverInFirstSlot;
    /**
     * Stays null when the JSON has no configurable_time_speed_mapping key, since nothing
     * initialises it.
     */
    @SerializedName("configurable_time_speed_mapping")
    @Expose
    private ConfigurableTimeSpeedMapping configurableTimeSpeedMapping;
    /**
     * Defaults to "1" for objects made by the no-arg constructor, including Gson objects whose
     * JSON lacks this key, so getIsFullDaySpeed reports true until the value is replaced.
     */
    @SerializedName("is_full_day_speed")
    @Expose
    private String isFullDaySpeed="1";

    /**
     * Order must match writeToParcel exactly: the four radius and distance doubles, the three
     * longs, the push flag, the speed table and isFullDaySpeed last. The wrapper fields and the
     * speed table go through readValue, so null values survive the round trip.
     */
    protected PoolParameters(Parcel in) {
        this.poolThresholdRadius = (Double) in.readValue(Double.class.getClassLoader());
        this.maxDistanceBetweenPickups = (Double) in.readValue(Double.class.getClassLoader());
        this.maxDistanceBetweenDeliveries = (Double) in.readValue(Double.class.getClassLoader());
        this.deliveryThresholdRadius = (Double) in.readValue(Double.class.getClassLoader());
        this.waitingTimeAtMerchant = (Long) in.readValue(Long.class.getClassLoader());
        this.etaAtPickup = (Long) in.readValue(Long.class.getClassLoader());
        this.sla = (Long) in.readValue(Long.class.getClassLoader());
        this.sendPushToBusyDriverInFirstSlot = (Integer) in.readValue(Integer.class.getClassLoader());
        // readValue finds the nested type's CREATOR through the supplied class loader and runs the
        // speed table's own parcel constructor, so that table's 24-value order is nested inside
        // this one.
        this.configurableTimeSpeedMapping = (ConfigurableTimeSpeedMapping) in.readValue(ConfigurableTimeSpeedMapping.class.getClassLoader());
        // Read with readString to pair with writeString; a null written there comes back null, and
        // getIsFullDaySpeed then returns true.
        this.isFullDaySpeed=in.readString();
    }

    /**
     * Leaves every field null except isFullDaySpeed, which keeps its "1" default.
     */
    public PoolParameters() {
    }

    public ConfigurableTimeSpeedMapping getConfigurableTimeSpeedMapping() {
        return configurableTimeSpeedMapping;
    }

    public Double getDeliveryThresholdRadius() {
        return deliveryThresholdRadius;
    }

    public Long getEtaAtPickup() {
        return etaAtPickup;
    }

    public boolean getIsFullDaySpeed(){
        // True when the string is null or empty, or when AppUtils.parseIntSafe gives 1; for
        // example null, "" and "1" give true, while a string that parses to 0 gives false.
        return AppUtils.isNullOrEmpty(isFullDaySpeed)||AppUtils.parseIntSafe(isFullDaySpeed)==1?true:false;
    }

    public Double getMaxDistanceBetweenDeliveries() {
        return maxDistanceBetweenDeliveries;
    }

    public Double getMaxDistanceBetweenPickups() {
        return maxDistanceBetweenPickups;
    }

    public Double getPoolThresholdRadius() {
        return poolThresholdRadius;
    }

    /**
     * Each getter returns the stored boxed value, which may be null.
     */
    public Integer getSendPushToBusyDriverInFirstSlot() {
        return sendPushToBusyDriverInFirstSlot;
    }

    public Long getSla() {
        return sla;
    }

    public Long getWaitingTimeAtMerchant() {
        return waitingTimeAtMerchant;
    }

    public void setConfigurableTimeSpeedMapping(ConfigurableTimeSpeedMapping configurableTimeSpeedMapping) {
        this.configurableTimeSpeedMapping = configurableTimeSpeedMapping;
    }

    public void setDeliveryThresholdRadius(Double deliveryThresholdRadius) {
        this.deliveryThresholdRadius = deliveryThresholdRadius;
    }

    public void setEtaAtPickup(Long etaAtPickup) {
        this.etaAtPickup = etaAtPickup;
    }

    /**
     * Stores the raw string; getIsFullDaySpeed interprets it, so null or an empty string counts as
     * full-day.
     */
    public void setIsFullDaySpeed(String isFullDaySpeed){
        this.isFullDaySpeed=isFullDaySpeed;
    }

    public void setMaxDistanceBetweenDeliveries(Double maxDistanceBetweenDeliveries) {
        this.maxDistanceBetweenDeliveries = maxDistanceBetweenDeliveries;
    }

    public void setMaxDistanceBetweenPickups(Double maxDistanceBetweenPickups) {
        this.maxDistanceBetweenPickups = maxDistanceBetweenPickups;
    }

    public void setPoolThresholdRadius(Double poolThresholdRadius) {
        this.poolThresholdRadius = poolThresholdRadius;
    }

    public void setSendPushToBusyDriverInFirstSlot(Integer sendPushToBusyDriverInFirstSlot) {
        this.sendPushToBusyDriverInFirstSlot = sendPushToBusyDriverInFirstSlot;
    }

    public void setSla(Long sla) {
        this.sla = sla;
    }

    public void setWaitingTimeAtMerchant(Long waitingTimeAtMerchant) {
        this.waitingTimeAtMerchant = waitingTimeAtMerchant;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The wrapper fields and the speed table are written with writeValue so each can hold its
     * own type tag and a null value. Keep the order in step with the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.poolThresholdRadius);
        dest.writeValue(this.maxDistanceBetweenPickups);
        dest.writeValue(this.maxDistanceBetweenDeliveries);
        dest.writeValue(this.deliveryThresholdRadius);
        dest.writeValue(this.waitingTimeAtMerchant);
        dest.writeValue(this.etaAtPickup);
        dest.writeValue(this.sla);
        dest.writeValue(this.sendPushToBusyDriverInFirstSlot);
        dest.writeValue(this.configurableTimeSpeedMapping);
        // writeString here pairs with readString in the constructor; changing only one of them to
        // writeValue or readValue would throw the two sides out of step.
        dest.writeString(this.isFullDaySpeed);
    }
}
