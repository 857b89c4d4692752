package com.lordato.models.parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One parcel of the parcel list, with the addresses it is picked up from and delivered to. Either
 * address may be empty.
 */
public class Datum {

    @Expose
    @SerializedName("parcel_id")
    private int parcelId;
    @Expose
    @SerializedName("job_pickup_address")
    private String jobPickupAddress;
    @Expose
    @SerializedName("job_delivery_address")
    private String jobDeliveryAddress;

    public int getParcelId() {
        return parcelId;
    }

    public String getJobPickupAddress() {
        return jobPickupAddress;
    }

    public String getJobDeliveryAddress() {
        return jobDeliveryAddress;
    }
}
