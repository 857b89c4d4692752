/*
 * Describes one task (job) as held in TaskDetails.data. Gson fills the fields from the JSON keys
 * named in each @SerializedName, and the getters pass selected values to the rest of the app, a
 * few of them turning null into "". writeToParcel flattens every field, including the nested
 * Fields object and the task-history and fleet-movement lists. The private constructor, reached
 * through CREATOR, reads them back in the same order, so any change to one sequence needs the same
 * change in the other.
 */
package com.lordato.models.taskdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.models.taskProfile.FleetMovement;
import com.lordato.utils.AppUtils;

import java.util.List;

/**
 * Data model for tasks which includes data for each task details such as job details
 */
public class Datum implements Parcelable {

    /**
     * Android finds this static field by name. Datum items inside a TaskDetails are rebuilt
     * through it by createTypedArrayList.
     */
    public static final Creator<Datum> CREATOR = new Creator<Datum>() {
        @Override
        public Datum createFromParcel(Parcel in) {
            return new Datum(in);
        }

        @Override
        public Datum[] newArray(int size) {
            return new Datum[size];
        }
    };

    @SerializedName("job_details_by_fleet")
    @Expose
    private String jobDetailsByFleet;
    /**
     * Stored as a String here, while TaskHistory keeps fleet_id as an Integer; getFleetId hands it
     * out typed as Object.
     */
    @SerializedName("fleet_id")
    @Expose
    private String fleetId;
    @SerializedName("fleet_name")
    @Expose
    private String fleetName;
    @SerializedName("fleet_latitude")
    @Expose
    private String fleetLatitude;
    @SerializedName("fleet_longitude")
    @Expose
    private String fleetLongitude;
    @SerializedName("team_name")
    @Expose
    private String teamName;
    @SerializedName("domain")
    @Expose
    private String domain;
    @SerializedName("recurring_id")
    @Expose
    private String recurringId;
    @SerializedName("total_distance_travelled")
    @Expose
    private String totalDistanceTravelled;
    /**
     * Starts null, so a response without task_history leaves the list null rather than empty. The
     * parcel round trip keeps that null.
     */
    @SerializedName("task_history")
    @Expose
    private List<TaskHistory> taskHistory = null;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("customer_username")
    @Expose
    private String customerUsername;
    @SerializedName("customer_phone")
    @Expose
    private String customerPhone;
    @SerializedName("customer_email")
    @Expose
    private String customerEmail;
    @SerializedName("tags")
    @Expose
    private String tags;
    /**
     * Primitive like jobType, hasPickup and hasDelivery, so an absent key reads as 0, and these
     * four go through writeInt. The boxed Integer fields can hold null and go through writeValue
     * instead.
     */
    @SerializedName("geofence")
    @Expose
    private int geofence;
    @SerializedName("job_vertical")
    @Expose
    private Integer jobVertical;
    @SerializedName("job_hash")
    @Expose
    private String jobHash;
    @SerializedName("team_id")
    @Expose
    private Integer teamId;
    @SerializedName("job_type")
    @Expose
    private int jobType;
    @SerializedName("is_customer_rated")
    @Expose
    private Integer isCustomerRated;
    @SerializedName("job_pickup_email")
    @Expose
    private String jobPickupEmail;
    @SerializedName("job_pickup_name")
    @Expose
    private String jobPickupName;
    @SerializedName("job_pickup_phone")
    @Expose
    private String jobPickupPhone;
    @SerializedName("job_latitude")
    @Expose
    private String jobLatitude;
    @SerializedName("job_longitude")
    @Expose
    private String jobLongitude;
    @SerializedName("job_address")
    @Expose
    private String jobAddress;
    @SerializedName("job_status")
    @Expose
    private Integer jobStatus;
    @SerializedName("job_description")
    @Expose
    private String jobDescription;
    @SerializedName("has_pickup")
    @Expose
    private int hasPickup;
    @SerializedName("has_delivery")
    @Expose
    private int hasDelivery;
    @SerializedName("completed_by_admin")
    @Expose
    private Integer completedByAdmin;
    @SerializedName("pickup_delivery_relationship")
    @Expose
    private String pickupDeliveryRelationship;
    @SerializedName("job_pickup_datetime")
    @Expose
    private String jobPickupDatetime;
    @SerializedName("job_id")
    @Expose
    private Integer jobId;
    @SerializedName("job_delivery_datetime")
    @Expose
    private String jobDeliveryDatetime;
    @SerializedName("job_pickup_latitude")
    @Expose
    private String jobPickupLatitude;
    @SerializedName("job_pickup_longitude")
    @Expose
    private String jobPickupLongitude;
    @SerializedName("job_pickup_address")
    @Expose
    private String jobPickupAddress;
    @SerializedName("started_datetime")
    @Expose
    private String startedDatetime;
    @SerializedName("completed_datetime")
    @Expose
    private String completedDatetime;
    @SerializedName("open_tracking_link")
    @Expose
    private Integer openTrackingLink;
    @SerializedName("arrived_datetime")
    @Expose
    private String arrivedDatetime;
    @SerializedName("acknowledged_datetime")
    @Expose
    private String acknowledgedDatetime;
    /**
     * Starts null like taskHistory. The Parcel constructor rebuilds it with the FleetMovement
     * CREATOR from the taskProfile package.
     */
    @SerializedName("fleet_movement")
    @Expose
    private List<FleetMovement> fleetMovement = null;
    @SerializedName("partner_order_id")
    @Expose
    private String partnerOrderId;
    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("tracking_link")
    @Expose
    private String trackingLink;
    @SerializedName("fleet_image") @Expose
    private String fleet_image;

    @SerializedName("fleet_thumb_image")
    @Expose
    private String fleet_thumb_image;

    /**
     * Nested custom fields and reference images. writeParcelable records the class name so
     * readParcelable can rebuild the object, and it records null when this field is null.
     */
    @SerializedName("fields") @Expose
    private Fields fields;

    @SerializedName("phone") @Expose
    private String phone;

    @SerializedName("job_time") @Expose
    private String job_time;

    @SerializedName("barcode")
    @Expose
    private String barcode;

    /**
     * Primitive float, so a missing customer_rating reads as 0.0f, the same value an explicit zero
     * rating gives.
     */
    @SerializedName("customer_rating")
    @Expose
    private float customerRating;

    @SerializedName("customer_comment")
    @Expose
    private String customerComment;

    public String getBarcode() {
        return barcode;
    }

    public String getCustomerEmail() {
        // Returns "" when the email is null or empty and the stored text otherwise, so callers
        // always get a non-null string.
        return (customerEmail == null || customerEmail.isEmpty()) ? "" : customerEmail;
    }

    public String getCustomerPhone() {
        return AppUtils.emptyIfNull(customerPhone);
    }

    public String getCustomerUsername() {
        // Same rule as the email getter: null gives "", and any other value is returned unchanged.
        return (customerUsername == null || customerUsername.isEmpty()) ? "" : customerUsername;
    }

    public Fields getFields() {
        return fields;
    }

    /**
     * The value is the String field widened to Object, so callers need a cast or toString to use
     * it as text.
     */
    public Object getFleetId() {
        return fleetId;
    }

    /**
     * Raw primitive, 0 when the JSON omitted geofence.
     */
    public int getGeofence() {
        return geofence;
    }

    /**
     * 0 when has_delivery was absent, because the field is a primitive int.
     */
    public int getHasDelivery() {
        return hasDelivery;
    }

    /**
     * 0 when has_pickup was absent, for the same reason as hasDelivery.
     */
    public int getHasPickup() {
        return hasPickup;
    }

    public String getJobAddress() {
        return jobAddress;
    }

    public String getJobDeliveryDatetime() {
        return jobDeliveryDatetime;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    /**
     * Boxed, so this is null when job_id was absent, and unboxing it straight into an int would
     * throw a NullPointerException.
     */
    public Integer getJobId() {
        return jobId;
    }

    public String getJobLatitude() {
        return jobLatitude;
    }

    public String getJobLongitude() {
        return jobLongitude;
    }

    public String getJobPickupAddress() {
        return jobPickupAddress;
    }

    public String getJobPickupEmail() {
        return jobPickupEmail;
    }

    public String getJobPickupLatitude() {
        return jobPickupLatitude;
    }

    public String getJobPickupLongitude() {
        return jobPickupLongitude;
    }

    public String getJobPickupPhone() {
        return jobPickupPhone;
    }

    /**
     * Null when job_status was absent; unboxing it into an int would then throw.
     */
    public Integer getJobStatus() {
        return jobStatus;
    }

    public int getJobType() {
        return jobType;
    }

    public String getJob_time() {
        return job_time;
    }

    public String getOrderId() {
        // A null order_id becomes ""; any other value, including an empty one, is returned as is.
        return orderId == null ? "" : orderId;
    }

    public String getPickupDeliveryRelationship() {
        return pickupDeliveryRelationship;
    }

    public String getTags() {
        return tags;
    }

    public Integer getTeamId() {
        return teamId;
    }

    @Override
    public int describeContents() {
        // 0 tells Android that no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go through writeString and boxed numbers through writeValue, and both carry
        // null. Primitives use writeInt or writeFloat. The constructor below must read each one at
        // the same position.
        dest.writeString(jobDetailsByFleet);
        dest.writeString(fleetId);
        dest.writeString(fleetName);
        dest.writeString(fleetLatitude);
        dest.writeString(fleetLongitude);
        dest.writeString(teamName);
        dest.writeString(domain);
        dest.writeString(recurringId);
        dest.writeString(totalDistanceTravelled);
        dest.writeValue(userId);
        dest.writeString(customerUsername);
        dest.writeString(customerPhone);
        dest.writeString(customerEmail);
        dest.writeString(tags);
        dest.writeInt(geofence);
        dest.writeValue(jobVertical);
        dest.writeString(jobHash);
        dest.writeValue(teamId);
        dest.writeInt(jobType);
        dest.writeValue(isCustomerRated);
        dest.writeString(jobPickupEmail);
        dest.writeString(jobPickupName);
        dest.writeString(jobPickupPhone);
        dest.writeString(jobLatitude);
        dest.writeString(jobLongitude);
        dest.writeString(jobAddress);
        dest.writeValue(jobStatus);
        dest.writeString(jobDescription);
        dest.writeInt(hasPickup);
        dest.writeInt(hasDelivery);
        dest.writeValue(completedByAdmin);
        dest.writeString(pickupDeliveryRelationship);
        dest.writeString(jobPickupDatetime);
        dest.writeValue(jobId);
        dest.writeString(jobDeliveryDatetime);
        dest.writeString(jobPickupLatitude);
        dest.writeString(jobPickupLongitude);
        dest.writeString(jobPickupAddress);
        dest.writeString(startedDatetime);
        dest.writeString(completedDatetime);
        dest.writeValue(openTrackingLink);
        dest.writeString(arrivedDatetime);
        dest.writeString(acknowledgedDatetime);
        dest.writeString(partnerOrderId);
        dest.writeString(orderId);
        dest.writeString(trackingLink);
        // Nested values come after the plain fields. readParcelable and createTypedArrayList in
        // the constructor expect them at exactly these positions.
        dest.writeParcelable(fields, flags);
        dest.writeTypedList(taskHistory);
        dest.writeTypedList(fleetMovement);
        dest.writeString(fleet_image);
        dest.writeString(fleet_thumb_image);
        dest.writeString(phone);
        dest.writeString(job_time);
        dest.writeString(barcode);
        // Pairs with readFloat near the end of the constructor; customerComment is the last value
        // in both sequences.
        dest.writeFloat(customerRating);
        dest.writeString(customerComment);
    }

    private Datum(Parcel in) {
        // Mirrors writeToParcel line for line. For example, reading geofence before tags would put
        // the tags string's bytes into an int and misalign every later field.
        jobDetailsByFleet = in.readString();
        fleetId = in.readString();
        fleetName = in.readString();
        fleetLatitude = in.readString();
        fleetLongitude = in.readString();
        teamName = in.readString();
        domain = in.readString();
        recurringId = in.readString();
        totalDistanceTravelled = in.readString();
        // readValue returns the boxed Integer stored by writeValue, or null if null was written,
        // so the cast keeps a missing userId null.
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
        customerUsername = in.readString();
        customerPhone = in.readString();
        customerEmail = in.readString();
        tags = in.readString();
        geofence = in.readInt();
        jobVertical = (Integer) in.readValue(Integer.class.getClassLoader());
        jobHash = in.readString();
        teamId = (Integer) in.readValue(Integer.class.getClassLoader());
        jobType = in.readInt();
        isCustomerRated = (Integer) in.readValue(Integer.class.getClassLoader());
        jobPickupEmail = in.readString();
        jobPickupName = in.readString();
        jobPickupPhone = in.readString();
        jobLatitude = in.readString();
        jobLongitude = in.readString();
        jobAddress = in.readString();
        jobStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        jobDescription = in.readString();
        hasPickup = in.readInt();
        hasDelivery = in.readInt();
        completedByAdmin = (Integer) in.readValue(Integer.class.getClassLoader());
        pickupDeliveryRelationship = in.readString();
        jobPickupDatetime = in.readString();
        jobId = (Integer) in.readValue(Integer.class.getClassLoader());
        jobDeliveryDatetime = in.readString();
        jobPickupLatitude = in.readString();
        jobPickupLongitude = in.readString();
        jobPickupAddress = in.readString();
        startedDatetime = in.readString();
        completedDatetime = in.readString();
        openTrackingLink = (Integer) in.readValue(Integer.class.getClassLoader());
        arrivedDatetime = in.readString();
        acknowledgedDatetime = in.readString();
        partnerOrderId = in.readString();
        orderId = in.readString();
        trackingLink = in.readString();
        // The Fields class loader lets the Parcel locate the Fields CREATOR named in the stream. A
        // null written by writeParcelable reads back as null.
        fields = in.readParcelable(Fields.class.getClassLoader());
        // Each list is rebuilt with its element type's CREATOR. A -1 length, written for a null
        // list, yields null here.
        taskHistory = in.createTypedArrayList(TaskHistory.CREATOR);
        fleetMovement = in.createTypedArrayList(FleetMovement.CREATOR);
        fleet_image = in.readString();
        fleet_thumb_image = in.readString();
        phone = in.readString();
        job_time = in.readString();
        barcode = in.readString();
        customerRating = in.readFloat();
        customerComment = in.readString();
    }

    /**
     * Leaves every field at its Java default (null, 0 or 0.0f) for Gson or other callers to fill.
     */
    public Datum() {
    }

}
