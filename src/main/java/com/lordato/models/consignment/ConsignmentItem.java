/*
 * Models one consignment row from the server. Several numeric values (job type, geofence, team id,
 * the flags) arrive as strings, and the getters turn them into usable values: null or empty
 * becomes "" for text and 0 for numbers, and "0" means false for the flags. isCompleted,
 * isMerchantJob, isShowAssignButton and isShowCheckBox mirror the Job methods of the same names.
 * The count methods return fixed values, so one item counts as one job with none completed. Every
 * field is parcelled with writeValue, in one fixed order shared by the constructor and
 * writeToParcel.
 */
package com.lordato.models.consignment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.enums.TaskStatus;
import com.lordato.utils.AppUtils;

@SuppressWarnings("unused")
public class ConsignmentItem implements Parcelable {
    /**
     * Required by Parcelable; it is also used when ConsignmentCount reads its data list back with
     * this class's loader.
     */
    public static final Parcelable.Creator<ConsignmentItem> CREATOR = new Parcelable.Creator<ConsignmentItem>() {
        @Override
        public ConsignmentItem createFromParcel(Parcel source) {
            return new ConsignmentItem(source);
        }

        @Override
        public ConsignmentItem[] newArray(int size) {
            return new ConsignmentItem[size];
        }
    };
    @Expose
    @SerializedName("fleet_name")
    private String fleetName;
    @Expose
    @SerializedName("fleet_image")
    private String fleet_image;
    /**
     * Kept as a string; getJobType parses it into an int.
     */
    @Expose
    @SerializedName("job_type")
    private String job_type;
    @Expose
    @SerializedName("fleet_thumb_image")
    private String fleet_thumb_image;
    @Expose
    @SerializedName("team_name")
    private String teamName;
    @Expose
    @SerializedName("job_pickup_address")
    private String jobPickupAddress;
    @Expose
    @SerializedName("job_status")
    private Integer jobStatus;
    @Expose
    @SerializedName("fleet_id")
    private String fleetId;
    @Expose
    @SerializedName("team_id")
    private String teamId;
    @Expose
    @SerializedName("job_delivery_address")
    private String jobDeliveryAddress;
    @Expose
    @SerializedName("consignment_id")
    private Integer consignmentId;
    @Expose
    @SerializedName("job_pickup_datetime")
    private String jobPickupDatetime;
    @Expose
    @SerializedName("job_delivery_datetime")
    private String jobDeliveryDatetime;
    @Expose
    @SerializedName("job_latitude")
    private String job_latitude;
    @Expose
    @SerializedName("job_longitude")
    private String job_longitude;
    @Expose
    @SerializedName("pickup_delivery_relationship")
    private String pickup_delivery_relationship;
    /**
     * Also a string; getGeofence parses it and gives 0 when it is null or empty.
     */
    @Expose
    @SerializedName("geofence")
    private String geofence;
    @Expose
    @SerializedName("job_user_id")
    private String job_user_id;
    /**
     * A "0"-or-other flag that isCreatedByManager reads; a missing value is treated as "0".
     */
    @Expose
    @SerializedName("created_by_manager")
    private String created_by_manager;
    @SerializedName("show_check_box")
    private String show_check_box;
    @SerializedName("show_assign_button")
    private String show_assign_button;

    /**
     * Every field is read with readValue in the same order writeToParcel writes it, so nulls come
     * back as null. Adding a field means adding it at the same position in both places.
     */
    protected ConsignmentItem(Parcel in) {
        this.consignmentId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fleetName = (String) in.readValue(String.class.getClassLoader());
        this.fleet_image = (String) in.readValue(String.class.getClassLoader());
        this.job_type = (String) in.readValue(String.class.getClassLoader());
        this.fleet_thumb_image = (String) in.readValue(String.class.getClassLoader());
        this.teamName = (String) in.readValue(String.class.getClassLoader());
        this.jobPickupAddress = (String) in.readValue(String.class.getClassLoader());
        this.jobStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fleetId = (String) in.readValue(String.class.getClassLoader());
        this.teamId = (String) in.readValue(String.class.getClassLoader());
        this.jobDeliveryAddress = (String) in.readValue(String.class.getClassLoader());
        this.jobPickupDatetime = (String) in.readValue(String.class.getClassLoader());
        this.jobDeliveryDatetime = (String) in.readValue(String.class.getClassLoader());
        this.job_latitude = (String) in.readValue(String.class.getClassLoader());
        this.job_longitude = (String) in.readValue(String.class.getClassLoader());
        this.pickup_delivery_relationship = (String) in.readValue(String.class.getClassLoader());
        this.geofence = (String) in.readValue(String.class.getClassLoader());
        this.job_user_id = (String) in.readValue(String.class.getClassLoader());
        this.created_by_manager = (String) in.readValue(String.class.getClassLoader());
        this.show_check_box = (String) in.readValue(String.class.getClassLoader());
        this.show_assign_button = (String) in.readValue(String.class.getClassLoader());
    }

    public ConsignmentItem() {}

    public Integer getConsignmentId() {
        return consignmentId;
    }

    public String getConsignmentSpinnerItem() {
        // Joins the id and the two addresses. For example, id 42, pickup "A" and delivery "B" give
        // "42 : A - B"; a null part is printed as "null" by string concatenation.
        return getConsignmentId() + " : " + getJobPickupAddress() + " - " + getJobDeliveryAddress();
    }

    public String getFleetId() {
        // Null and empty both come back as "", so callers can compare without a null check.
        return AppUtils.isNullOrEmpty(fleetId) ? "" : fleetId;
    }

    public String getFleetImage() {
        return fleet_image;
    }

    public String getFleetName() {
        return AppUtils.isNullOrEmpty(fleetName) ? "" : fleetName;
    }

    public String getFleetThumbImage() {
        return fleet_thumb_image;
    }

    public int getGeofence() {
        // Null or empty gives 0, and "1" gives 1. A non-integer string such as "1.0" makes
        // Integer.parseInt throw NumberFormatException.
        return AppUtils.isNullOrEmpty(geofence) ? 0 : Integer.parseInt(geofence);
    }

    public String getJobDeliveryAddress() {
        return jobDeliveryAddress;
    }

    public String getJobDeliveryDatetime() {
        return jobDeliveryDatetime;
    }

    public String getJobPickupAddress() {
        return jobPickupAddress;
    }

    public String getJobPickupDatetime() {
        return jobPickupDatetime;
    }

    public Integer getJobStatus() {
        return jobStatus;
    }

    public int getJobType() {
        // Same parsing as getGeofence: null or empty gives 0, and any text that is not an integer
        // throws NumberFormatException.
        return AppUtils.isNullOrEmpty(job_type) ? 0 : Integer.parseInt(job_type);
    }

    public String getJob_latitude() {
        return job_latitude;
    }

    public String getJob_longitude() {
        return job_longitude;
    }

    public String getJob_user_id() {
        return job_user_id;
    }

    public String getPickup_delivery_relationship() {
        return pickup_delivery_relationship;
    }

    public String getTeamId() {
        return AppUtils.isNullOrEmpty(teamId) ? "" : teamId;
    }

    public String getTeamName() {
        return AppUtils.isNullOrEmpty(teamName) ? "" : teamName;
    }

    public boolean isCompleted() {
        // Uses the same four completed outcomes as Job.isCompleted, but reads only the single
        // job_status field, since this class has no fallback status.
        TaskStatus status = TaskStatus.fromCode(getJobStatus());
        return status == TaskStatus.SUCCESSFUL || status == TaskStatus.FAILED || status == TaskStatus.CANCELED || status==TaskStatus.FAILED_2;
    }

    public boolean isCreatedByManager() {
        // Writes "0" back into the field when it is null or empty. Any other value, such as "1",
        // counts as created by a manager, and later parcelling carries the stored "0".
        if (AppUtils.isNullOrEmpty(created_by_manager)) {
            created_by_manager ="0";
        }
        return !created_by_manager.equals("0");
    }

    public boolean isMerchantJob() {
        // Always false; there is no merchant field on this model.
        return false;
    }

    public boolean isShowAssignButton() {
        // Works like isShowCheckBox: null or empty is stored as "0", and any other string returns
        // true.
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

    public void setConsignmentId(Integer consignmentId) {
        this.consignmentId = consignmentId;
    }

    public void setFleetId(String fleetId) {
        this.fleetId = fleetId;
    }

    public void setFleetName(String fleetName) {
        this.fleetName = fleetName;
    }

    public void setJobDeliveryAddress(String jobDeliveryAddress) {
        this.jobDeliveryAddress = jobDeliveryAddress;
    }

    public void setJobDeliveryDatetime(String jobDeliveryDatetime) {
        this.jobDeliveryDatetime = jobDeliveryDatetime;
    }

    public void setJobPickupAddress(String jobPickupAddress) {
        this.jobPickupAddress = jobPickupAddress;
    }

    public void setJobPickupDatetime(String jobPickupDatetime) {
        this.jobPickupDatetime = jobPickupDatetime;
    }

    public void setJobStatus(Integer jobStatus) {
        this.jobStatus = jobStatus;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getCompletedJobCount() {
        // A fixed "0", kept as a string, so an item never reports completed jobs.
        return "0";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getTotalJobCount() {
        // A fixed 1, so each item counts as a single job.
        return 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.consignmentId);
        dest.writeValue(this.fleetName);
        dest.writeValue(this.fleet_image);
        dest.writeValue(this.job_type);
        dest.writeValue(this.fleet_thumb_image);
        dest.writeValue(this.teamName);
        dest.writeValue(this.jobPickupAddress);
        dest.writeValue(this.jobStatus);
        dest.writeValue(this.fleetId);
        dest.writeValue(this.teamId);
        dest.writeValue(this.jobDeliveryAddress);
        dest.writeValue(this.jobPickupDatetime);
        dest.writeValue(this.jobDeliveryDatetime);
        dest.writeValue(this.job_latitude);
        dest.writeValue(this.job_longitude);
        dest.writeValue(this.pickup_delivery_relationship);
        dest.writeValue(this.geofence);
        dest.writeValue(this.job_user_id);
        dest.writeValue(this.created_by_manager);
        dest.writeValue(this.show_check_box);
        dest.writeValue(this.show_assign_button);
    }
}
