/*
 * Holds one job as Gson maps it from JSON, and lets it pass between Android components as a
 * Parcelable. Several values arrive under two keys, a long one such as job_status and a short one
 * such as status, and each key has its own field. The getters return the long-key field and fall
 * back to the fcm-prefixed partner only when the first is null. The flag methods turn numeric or
 * string codes into booleans, and the status checks resolve the code through TaskStatus. The
 * Parcel constructor must read fields in exactly the order that writeToParcel writes them.
 */
package com.lordato.models.agentdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.enums.TaskStatus;
import com.lordato.utils.AppUtils;

@SuppressWarnings("unused")
public class Job implements Parcelable {
    /**
     * Parcelable requires this public static CREATOR field, and Android uses it to rebuild a Job,
     * or an array of them, from a Parcel.
     */
    public static final Creator<Job> CREATOR = new Creator<Job>() {
        @Override
        public Job createFromParcel(Parcel in) {
            return new Job(in);
        }

        @Override
        public Job[] newArray(int size) {
            return new Job[size];
        }
    };
    /**
     * getTimezone reads this short-key value only when timezone is null.
     */
    @Expose
    @SerializedName("tz")
    private String fcmTimezone;
    @Expose
    @SerializedName("fleet_id")
    private String fleetId;
    @Expose
    @SerializedName("job_status")
    private Integer jobStatus;
    @Expose
    @SerializedName("job_type")
    private Integer jobType;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("timezone")
    private String timezone;
    @Expose
    @SerializedName("order_id")
    private String orderId;
    @Expose
    @SerializedName("phone")
    private String phone;
    /**
     * Filled from the short status key; getJobStatus reads it only when job_status is missing or
     * null.
     */
    @Expose
    @SerializedName("status")
    private Integer fcmJobStatus;
    @Expose
    @SerializedName("s_dt")
    private String fcmStartedDateTime;
    @Expose
    @SerializedName("started_datetime")
    private String startedDatetime;
    @Expose
    @SerializedName("customer_username")
    private String customerUsername;
    @Expose
    @SerializedName("job_delivery_datetime")
    private String jobDeliveryDatetime;
    @Expose
    @SerializedName("type")
    private Integer fcmJobType;
    @Expose
    @SerializedName("p_dt")
    private String fcmJobPickupDatetime;
    @Expose
    @SerializedName("job_pickup_datetime")
    private String jobPickupDatetime;
    /**
     * Primitive, so a missing team_id leaves 0, and getTeamId boxes it and never returns null.
     */
    @Expose
    @SerializedName("team_id")
    private int teamId;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("dt")
    private String fcmDateTime;
    @Expose
    @SerializedName("latitude")
    private String latitude;
    @Expose
    @SerializedName("job_id")
    private Integer jobId;
    @Expose
    @SerializedName("user_id")
    private int userID;
    @Expose
    @SerializedName("job_pickup_name")
    private String jobPickupName;
    @Expose
    @SerializedName("d_dt")
    private String fcmDeliveryDateTime;
    @Expose
    @SerializedName("job_pickup_address")
    private String jobPickupAddress;
    /**
     * Boxed, so a missing key stays null and isMerchantJob can tell an absent value from 0 and try
     * the short-key field.
     */
    @Expose
    @SerializedName("is_merchant_job")
    private Integer isMerchantJob;
    @Expose
    @SerializedName("merchant_job")
    private Integer isFcmMerchantJob;
    /**
     * Only the value 1 counts as new; 0, which is also the value when the key is missing, and any
     * other number read as not new.
     */
    @Expose
    @SerializedName("new_task")
    private int newTask;
    @Expose
    @SerializedName("fleet_thumb_image")
    private String fleetImage;
    @Expose
    @SerializedName("geofence")
    private int geofence;
    @Expose
    @SerializedName("job_description")
    private String jobDescription;
    @Expose
    @SerializedName("longitude")
    private String longitude;
    @Expose
    @SerializedName("job_address")
    private String jobAddress;
    @Expose
    @SerializedName("fleet_name")
    private String fleetName;
    @Expose
    @SerializedName("pickup_delivery_relationship")
    private String pickupDeliveryRelationship;
    @Expose
    @SerializedName("task_status")
    private int taskStatus;
    @SerializedName("show_check_box")
    private String show_check_box;
    @SerializedName("show_assign_button")
    private String show_assign_button;

    /**
     * Each read must match, in position and kind, the write at the same step of writeToParcel; one
     * read out of order shifts every later field onto the wrong data.
     */
    Job(Parcel in) {
        userID = in.readInt();
        email = in.readString();
        phone = in.readString();
        fleetName = in.readString();
        jobPickupName = in.readString();
        jobAddress = in.readString();
        // readValue pairs with writeValue, which also records null, so a null Integer comes back
        // as null rather than 0.
        jobStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        jobDescription = in.readString();
        pickupDeliveryRelationship = in.readString();
        teamId = in.readInt();
        jobPickupDatetime = in.readString();
        jobId = (Integer) in.readValue(Integer.class.getClassLoader());
        jobDeliveryDatetime = in.readString();
        jobType = (Integer) in.readValue(Integer.class.getClassLoader());
        jobPickupAddress = in.readString();
        startedDatetime = in.readString();
        fcmDateTime = in.readString();
        fcmDeliveryDateTime = in.readString();
        fcmStartedDateTime = in.readString();
        fcmJobId = (Integer) in.readValue(Integer.class.getClassLoader());
        fcmJobPickupDatetime = in.readString();
        fcmJobType = (Integer) in.readValue(Integer.class.getClassLoader());
        fcmJobStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        timezone = in.readString();
        fcmTimezone = in.readString();
        newTask = in.readInt();
        customerUsername = in.readString();
        fleetImage = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        taskStatus = in.readInt();
        address = in.readString();
        fleetId = in.readString();
        geofence = in.readInt();
        isMerchantJob = (Integer) in.readValue(Integer.class.getClassLoader());
        isFcmMerchantJob = (Integer) in.readValue(Integer.class.getClassLoader());
        orderId = in.readString();
        // Written with writeValue, so a null flag survives the round trip and is turned into "0"
        // only when its is-method first runs.
        show_check_box = (String) in.readValue(String.class.getClassLoader());
        show_assign_button = (String) in.readValue(String.class.getClassLoader());
    }

    public Job() {}

    public String getAddress() {
        return address;
    }

    public String getCustomerUsername() {
        return AppUtils.emptyIfNull(customerUsername);
    }

    public String getFcmDateTime() {
        return fcmDateTime;
    }

    public String getFleetId() {
        return fleetId;
    }

    public String getFleetImage() {
        return fleetImage;
    }

    public String getFleetName() {
        return AppUtils.emptyIfNull(fleetName);
    }

    public int getGeofence() {
        return geofence;
    }

    public String getJobAddress() {
        // Passes the general address to AppUtils.valueOrDefault as the value to use in place of
        // jobAddress.
        return AppUtils.valueOrDefault(jobAddress, address);
    }

    public String getJobDeliveryDatetime() {
        // If job_delivery_datetime is missing but d_dt is present, this returns the d_dt string;
        // if both are null it returns null.
        return jobDeliveryDatetime == null ? fcmDeliveryDateTime : jobDeliveryDatetime;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public Integer getJobId() {
        // The fallback is fcmJobId, which is mapped from the plain id key and declared at the end
        // of the class.
        return jobId == null ? fcmJobId : jobId;
    }

    public String getJobPickupAddress() {
        return AppUtils.valueOrDefault(jobPickupAddress, address);
    }

    public String getJobPickupDatetime() {
        return jobPickupDatetime == null ? fcmJobPickupDatetime : jobPickupDatetime;
    }

    public String getJobPickupName() {
        return jobPickupName;
    }

    public Integer getJobStatus() {
        return jobStatus == null ? fcmJobStatus : jobStatus;
    }

    public Integer getJobType() {
        return jobType == null ? fcmJobType : jobType;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPickupDeliveryRelationship() {
        return pickupDeliveryRelationship;
    }

    public String getStartedDatetime() {
        return startedDatetime == null ? fcmStartedDateTime : startedDatetime;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public String getTimezone() {
        return timezone == null ? fcmTimezone : timezone;
    }

    public Integer getUserID() {
        return userID;
    }

    public boolean isCompleted() {
        // The status comes from getJobStatus, so a code that arrived only under the short status
        // key is also checked. The four outcomes successful, failed, canceled and FAILED_2 count
        // as completed.
        TaskStatus status = TaskStatus.fromCode(getJobStatus());
        return status == TaskStatus.SUCCESSFUL || status == TaskStatus.FAILED || status == TaskStatus.CANCELED || status==TaskStatus.FAILED_2;
    }

    public boolean isMerchantJob() {
        // The long-key field wins whenever it is set. For example, isMerchantJob null with
        // isFcmMerchantJob 1 gives true, isMerchantJob 0 gives false whatever the other field
        // holds, and both null gives false.
        return isMerchantJob == null ?
                isFcmMerchantJob == null ?
                        false :
                        isFcmMerchantJob == 1 :
                isMerchantJob == 1;
    }

    public boolean isNewTask() {
        return (newTask == 1);
    }

    public boolean isShowAssignButton() {
        // A null or empty value is replaced in the field itself with "0". Any other string, such
        // as "1" or "yes", then counts as true, and a later writeToParcel writes the stored "0".
        if (AppUtils.isNullOrEmpty(show_assign_button)) {
            show_assign_button ="0";
        }
        return !show_assign_button.equals("0");
    }

    public boolean isShowCheckBox() {
        if (AppUtils.isNullOrEmpty(show_check_box)) {
            show_check_box ="0";
        }
        return !show_check_box.equals("0");
    }

    public boolean isTaskAssignedOrUnassigned() {
        // Like isCompleted, this uses the resolved status, so it also works when only the short
        // status key was sent.
        TaskStatus status = TaskStatus.fromCode(getJobStatus());
        return status == TaskStatus.UNASSIGNED || status == TaskStatus.ASSIGNED;
    }

    public void setJobDeliveryDatetime(String jobDeliveryDatetime) {
        this.jobDeliveryDatetime = jobDeliveryDatetime;
    }

    public void setJobId(Integer jobId) {
        this.jobId = jobId;
    }

    public void setJobPickupDatetime(String jobPickupDatetime) {
        this.jobPickupDatetime = jobPickupDatetime;
    }

    /**
     * Takes a primitive and boxes it, so this setter cannot clear the status. Once it is set,
     * getJobStatus no longer looks at fcmJobStatus.
     */
    public void setJobStatus(int jobStatus) {
        this.jobStatus = jobStatus;
    }

    public void setJobType(Integer jobType) {
        this.jobType = jobType;
    }

    public void setStartedDatetime(String startedDatetime) {
        this.startedDatetime = startedDatetime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userID);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(fleetName);
        dest.writeString(jobPickupName);
        dest.writeString(jobAddress);
        dest.writeValue(jobStatus);
        dest.writeString(jobDescription);
        dest.writeString(pickupDeliveryRelationship);
        dest.writeInt(teamId);
        dest.writeString(jobPickupDatetime);
        dest.writeValue(jobId);
        dest.writeString(jobDeliveryDatetime);
        dest.writeValue(jobType);
        dest.writeString(jobPickupAddress);
        dest.writeString(startedDatetime);
        dest.writeString(fcmDateTime);
        dest.writeString(fcmDeliveryDateTime);
        dest.writeString(fcmStartedDateTime);
        dest.writeValue(fcmJobId);
        dest.writeString(fcmJobPickupDatetime);
        dest.writeValue(fcmJobType);
        dest.writeValue(fcmJobStatus);
        dest.writeString(timezone);
        dest.writeString(fcmTimezone);
        dest.writeInt(newTask);
        dest.writeString(customerUsername);
        dest.writeString(fleetImage);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeInt(taskStatus);
        dest.writeString(address);
        dest.writeString(fleetId);
        dest.writeInt(geofence);
        dest.writeValue(isMerchantJob);
        dest.writeValue(isFcmMerchantJob);
        dest.writeString(orderId);
        dest.writeValue(show_check_box);
        dest.writeValue(show_assign_button);
    }
    /**
     * The field sits below the methods, but it is written and read between fcmStartedDateTime and
     * fcmJobPickupDatetime; only that parcel position matters.
     */
    @Expose
    @SerializedName("id")
    private Integer fcmJobId;
}
