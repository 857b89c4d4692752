/*
 * Holds clubbing settings parsed by Gson from JSON as a Double, two Longs and an Integer, all
 * boxed so each can be null when its key is missing. It is Parcelable so that AutoAssign can nest
 * it with writeParcelable. writeToParcel and the protected constructor move the four values in the
 * same order.
 */
package com.lordato.models.UserLayoutFields;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClubbingParameters implements Parcelable {

    @SerializedName("delivery_distance")
    @Expose
    private Double deliveryDistance;

    @SerializedName("preparation_time")
    @Expose
    private Long preparationTime;

    @SerializedName("max_clubbed_orders")
    @Expose
    private Long maxClubbedOrders;

    @SerializedName("clubbing_enable")
    @Expose
    private Integer clubbingEnable;

    public Integer getClubbingEnable() {
        return clubbingEnable;
    }

    public Double getDeliveryDistance() {
        return deliveryDistance;
    }

    public Long getMaxClubbedOrders() {
        return maxClubbedOrders;
    }

    public Long getPreparationTime() {
        return preparationTime;
    }

    public void setClubbingEnable(Integer clubbingEnable) {
        this.clubbingEnable = clubbingEnable;
    }

    public void setDeliveryDistance(Double deliveryDistance) {
        this.deliveryDistance = deliveryDistance;
    }

    public void setMaxClubbedOrders(Long maxClubbedOrders) {
        this.maxClubbedOrders = maxClubbedOrders;
    }

    public void setPreparationTime(Long preparationTime) {
        this.preparationTime = preparationTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before each value, so a null stays null and each boxed
        // value comes back as the same type, with 2.5 returning as a Double.
        dest.writeValue(this.deliveryDistance);
        dest.writeValue(this.preparationTime);
        dest.writeValue(this.maxClubbedOrders);
        dest.writeValue(this.clubbingEnable);
    }

    /**
     * Gson uses this constructor, so any field missing from the JSON stays null.
     */
    public ClubbingParameters() {
    }

    protected ClubbingParameters(Parcel in) {
        // The casts must match the types written. Reading in another order would throw
        // ClassCastException when, say, a non-null Long lands where a Double is expected.
        this.deliveryDistance = (Double) in.readValue(Double.class.getClassLoader());
        this.preparationTime = (Long) in.readValue(Long.class.getClassLoader());
        this.maxClubbedOrders = (Long) in.readValue(Long.class.getClassLoader());
        this.clubbingEnable = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<ClubbingParameters> CREATOR = new Parcelable.Creator<ClubbingParameters>() {
        @Override
        public ClubbingParameters createFromParcel(Parcel source) {
            return new ClubbingParameters(source);
        }

        @Override
        public ClubbingParameters[] newArray(int size) {
            return new ClubbingParameters[size];
        }
    };
}
