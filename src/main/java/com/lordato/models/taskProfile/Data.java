/*
 * Holds one task's details as parsed from JSON by Gson (through the @SerializedName keys) and lets
 * Android pass that object between components as a Parcelable. Gson fills the fields, callers read
 * them through getters, and a few values can be changed through setters. A Parcel round trip runs
 * writeToParcel and then the private Parcel constructor through CREATOR, and both walk the same
 * field sequence. Nested objects and lists (task history, link task, custom fields, fleet
 * movement, linked jobs) are delegated to their own Parcelable CREATORs. The two show flags are
 * normalised lazily, inside their is-methods.
 */
package com.lordato.models.taskProfile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.models.agentdetails.Job;
import com.lordato.utils.AppUtils;

import java.util.List;

public class Data implements Parcelable
{
    /**
     * The date and time fields are kept as the raw strings received. Nothing in this class parses
     * or converts them, and timeFormat, dateFormat and timezone are only carried alongside them.
     */
    @SerializedName("arrived_datetime_local")
    @Expose
    private String arrivedDatetimeLocal;
    /**
     * Android finds this static field by the name CREATOR when it rebuilds a Data from a Parcel.
     * createFromParcel hands the Parcel to the private constructor, and newArray returns an array
     * of the requested size whose slots are all null.
     */
    public final static Parcelable.Creator<Data> CREATOR = new Creator<Data>() {


        @SuppressWarnings({
                "unchecked"
        })
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        public Data[] newArray(int size) {
            return (new Data[size]);
        }

    }
            ;
    /**
     * For every primitive int field, a key that is missing from the JSON leaves the field at 0. A
     * stored 0 therefore cannot be told apart from an absent value.
     */
    @SerializedName("is_customer_rated")
    @Expose
    private int isCustomerRated;
    @SerializedName("team_id")
    @Expose
    private int teamId;
    @SerializedName("acknowledged_datetime_utc")
    @Expose
    private String acknowledgedDatetimeUtc;
    @SerializedName("fleet_history_image")
    @Expose
    private String fleetHistoryImage;
    @SerializedName("arrived_datetime_utc")
    @Expose
    private String arrivedDatetimeUtc;
    @SerializedName("open_tracking_link")
    @Expose
    private int openTrackingLink;
    @SerializedName("tracking_link")
    @Expose
    private String trackingLink;
    @SerializedName("time_format")
    @Expose
    private String timeFormat;
    /**
     * Coordinates are Strings, not numbers, so any caller that needs arithmetic has to parse them
     * itself.
     */
    @SerializedName("job_pickup_longitude")
    @Expose
    private String jobPickupLongitude;
    @SerializedName("geofence")
    @Expose
    private int geofence;
    @SerializedName("customer_phone")
    @Expose
    private String customerPhone;
    @SerializedName("completed_datetime_utc")
    @Expose
    private String completedDatetimeUtc;
    @SerializedName("tags")
    @Expose
    private String tags;
    @SerializedName("job_status")
    @Expose
    private int jobStatus;
    @SerializedName("job_description")
    @Expose
    private String jobDescription;
    @SerializedName("user_id")
    @Expose
    private int userId;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("distance_spent")
    @Expose
    private int distanceSpent;
    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("customer_comment")
    @Expose
    private String customerComment;
    @SerializedName("completed_by_admin")
    @Expose
    private int completedByAdmin;
    @SerializedName("job_pickup_latitude")
    @Expose
    private String jobPickupLatitude;
    @SerializedName("job_pickup_email")
    @Expose
    private String jobPickupEmail;
    @SerializedName("started_datetime_local")
    @Expose
    private String startedDatetimeLocal;
    @SerializedName("customer_username")
    @Expose
    private String customerUsername;
    @SerializedName("acknowledged_datetime")
    @Expose
    private String acknowledgedDatetime;
    @SerializedName("job_pickup_name")
    @Expose
    private String jobPickupName;
    @SerializedName("job_vertical")
    @Expose
    private int jobVertical;
    @SerializedName("task_html_string")
    @Expose
    private String taskHtmlString;
    /**
     * Stays null when the JSON has no task_history key. It is parceled with writeTypedList and
     * read back with createTypedArrayList, which keeps a null list as null.
     */
    @SerializedName("task_history")
    @Expose
    private List<TaskHistoryItem> taskHistory = null;
    @SerializedName("completed_datetime_local")
    @Expose
    private String completedDatetimeLocal;
    @SerializedName("fleet_id")
    @Expose
    private int fleetId;
    @SerializedName("fleet_image")
    @Expose
    private String fleetImage;
    @SerializedName("started_datetime")
    @Expose
    private String startedDatetime;
    @SerializedName("date_format")
    @Expose
    private String dateFormat;
    @SerializedName("customer_id")
    @Expose
    private int customerId;
    /**
     * A single linked task object. It is separate from the linkTasks list further down, which
     * holds Job objects from another package.
     */
    @SerializedName("link_task")
    @Expose
    private LinkTask linkTask;
    @SerializedName("recurring_id")
    @Expose
    private String recurringId;
    @SerializedName("pickup_delivery_relationship")
    @Expose
    private String pickupDeliveryRelationship;
    @SerializedName("job_address")
    @Expose
    private String jobAddress;
    @SerializedName("job_pickup_datetime")
    @Expose
    private String jobPickupDatetime;
    @SerializedName("arrived_datetime")
    @Expose
    private String arrivedDatetime;
    @SerializedName("started_datetime_utc")
    @Expose
    private String startedDatetimeUtc;
    @SerializedName("job_pickup_phone")
    @Expose
    private String jobPickupPhone;
    @SerializedName("barcode")
    @Expose
    private String barcode;
    @SerializedName("team_name")
    @Expose
    private String teamName;
    @SerializedName("ride_type")
    @Expose
    private int rideType;
    @SerializedName("has_pickup")
    @Expose
    private int hasPickup;
    @SerializedName("has_delivery")
    @Expose
    private int hasDelivery;
    @SerializedName("job_time")
    @Expose
    private String jobTime;
    @SerializedName("customer_email")
    @Expose
    private String customerEmail;
    @SerializedName("fields")
    @Expose
    private Fields fields;
    @SerializedName("link_tasks")
    @Expose
    private List<Job> linkTasks = null;
    @SerializedName("job_type")
    @Expose
    private int jobType;
    @SerializedName("job_delivery_datetime")
    @Expose
    private String jobDeliveryDatetime;
    @SerializedName("total_distance_travelled")
    @Expose
    private String totalDistanceTravelled;
    @SerializedName("timezone")
    @Expose
    private String timezone;
    @SerializedName("job_latitude")
    @Expose
    private String jobLatitude;
    @SerializedName("completed_datetime")
    @Expose
    private String completedDatetime;
    @SerializedName("customer_rating")
    @Expose
    private int customerRating;
    @SerializedName("acknowledged_datetime_local")
    @Expose
    private String acknowledgedDatetimeLocal;
    @SerializedName("job_hash")
    @Expose
    private String jobHash;
    @SerializedName("job_longitude")
    @Expose
    private String jobLongitude;
    @SerializedName("fleet_name")
    @Expose
    private String fleetName;
    @SerializedName("fleet_movement")
    @Expose
    private List<FleetMovement> fleetMovement = null;
    /**
     * Boxed Integer, unlike the other ids, so a missing job id stays null instead of becoming 0.
     * writeToParcel writes a presence byte ahead of it for this reason.
     */
    @SerializedName("job_id")
    @Expose
    private Integer jobId;
    @SerializedName("job_pickup_address")
    @Expose
    private String jobPickupAddress;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("is_merchant_job")
    @Expose
    private int isMerchantJob;
    /**
     * The JSON key "status" is stored under the name fleetStatus.
     */
    @SerializedName("status")
    @Expose
    private int fleetStatus;
    @SerializedName("fleet_phone")
    @Expose
    private String fleetPhone;
    @SerializedName( "merchant_id")
    @Expose
    private int merchantId;

    /**
     * Kept as an int but exposed as a boolean through getMultipleBarcodeExists.
     */
    @SerializedName("multiple_barcode_exists")
    @Expose
    private int multipleBarcodeExists;
    /**
     * Both show flags arrive as strings. isShowCheckBox and isShowAssignButton treat "0" as hidden
     * and any other value as visible.
     */
    @SerializedName("show_check_box")
    @Expose
    private String show_check_box;
    @SerializedName("show_assign_button")
    @Expose
    private String show_assign_button;
    @SerializedName("delay_time")
    @Expose
    private String delayTime;

    @SerializedName("customer_task_otp")
    @Expose
    private String customerTaskOtp;

    public String getBarcode() {
        return barcode;
    }

    /**
     * Routed through AppUtils.emptyIfNull, as getTags is. Most other String getters here return
     * the raw field, which can be null when the key was missing.
     */
    public String getCustomerComment() {
        return AppUtils.emptyIfNull(customerComment);
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public int getCustomerRating() {
        return customerRating;
    }

    public String getCustomerTaskOtp() {
        return customerTaskOtp;
    }

    public String getCustomerUsername() {
        return customerUsername;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public Fields getFields() {
        return fields;
    }

    public int getFleetId() {
        return fleetId;
    }

    public String getFleetImage() {
        return fleetImage;
    }

    /**
     * Returns the list object held by this instance, not a copy. A caller that changes the list
     * changes this Data. The result is null when the key was absent.
     */
    public List<FleetMovement> getFleetMovement() {
        return fleetMovement;
    }

    public String getFleetName() {
        return fleetName;
    }

    public String getFleetPhone() {
        return fleetPhone;
    }

    public int getFleetStatus() {
        return fleetStatus;
    }

    public int getGeofence() {
        return geofence;
    }

    public int getHasDelivery() {
        return hasDelivery;
    }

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
     * Can return null. Assigning the result to an int unboxes it, which throws
     * NullPointerException when the id was missing.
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

    public String getJobPickupDatetime() {
        return jobPickupDatetime;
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

    public int getJobStatus() {
        return jobStatus;
    }

    public int getJobType() {
        return jobType;
    }

    public int getJobVertical() {
        return jobVertical;
    }

    /**
     * Returns the stored list reference itself, which may be null.
     */
    public List<Job> getLinkTasks() {
        return linkTasks;
    }

    public int getMerchantId() {
        return merchantId;
    }

    /**
     * Only the exact value 1 counts as true. For example, 1 gives true, while 0, 2 or a missing
     * key (0) give false.
     */
    public boolean getMultipleBarcodeExists() {
        return multipleBarcodeExists == 1;
    }

    /**
     * Null becomes "", so callers can concatenate or compare the result without a null check. An
     * empty string from the JSON is returned unchanged.
     */
    public String getOrderId() {
        if (orderId == null)
            return "";
        else
            return orderId;
    }

    public String getPhone() {
        return phone;
    }

    public String getPickupDeliveryRelationship() {
        return pickupDeliveryRelationship;
    }

    public String getTags() {
        return AppUtils.emptyIfNull(tags);
    }

    public List<TaskHistoryItem> getTaskHistory() {
        return taskHistory;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getTrackingLink() {
        return trackingLink;
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Same rule as getMultipleBarcodeExists: true only when the stored int equals 1.
     */
    public boolean isMerchantJob() {
        return isMerchantJob == 1;
    }

    /**
     * This method writes to the field as well as reading it. A value that AppUtils.isNullOrEmpty
     * rejects is replaced with "0" and stays "0" afterwards, including in a later writeToParcel.
     * For example, "1" gives true, null becomes "0" and gives false, and "2" gives true.
     */
    public boolean isShowAssignButton() {
        if (AppUtils.isNullOrEmpty(show_assign_button)) {
            // when its null or empty it means assign button is hidden
            show_assign_button = "0";
        }
        // 0 = hidden, anything else = visible
        return !show_assign_button.equals("0");
    }
    
    /**
     * Same normalisation as isShowAssignButton. After the first call, a missing value is stored as
     * "0" rather than null.
     */
    public boolean isShowCheckBox() {
        if (AppUtils.isNullOrEmpty(show_check_box)) {
            // when its null or empty it means check box is hidden
            show_check_box = "0";
        }
        // 0 = hidden, anything else = visible
        return !show_check_box.equals("0");
    }


    /**
     * Setters exist only for a subset of fields. They store the value as given, with no validation
     * or normalisation.
     */
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCustomerTaskOtp(String customerTaskOtp) {
        this.customerTaskOtp = customerTaskOtp;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public void setFields(Fields fields) {
        this.fields = fields;
    }

    public void setFleetId(int fleetId) {
        this.fleetId = fleetId;
    }

    /**
     * Any int is accepted. The stored value is what getJobStatus returns and what writeToParcel
     * sends.
     */
    public void setJobStatus(int jobStatus) {
        this.jobStatus = jobStatus;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * 0 reports that no file descriptors are among the written contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format. Each write must match the read at the same position in
     * the Parcel constructor. A new field has to be added at the same spot in both places, because
     * a single mismatch shifts every later read onto the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(arrivedDatetimeLocal);
        dest.writeInt(isCustomerRated);
        dest.writeInt(teamId);
        dest.writeString(acknowledgedDatetimeUtc);
        dest.writeString(fleetHistoryImage);
        dest.writeString(arrivedDatetimeUtc);
        dest.writeInt(openTrackingLink);
        dest.writeString(trackingLink);
        dest.writeString(timeFormat);
        dest.writeString(jobPickupLongitude);
        dest.writeInt(geofence);
        dest.writeString(customerPhone);
        dest.writeString(completedDatetimeUtc);
        dest.writeString(tags);
        dest.writeInt(jobStatus);
        dest.writeString(jobDescription);
        dest.writeInt(userId);
        dest.writeString(phone);
        dest.writeInt(distanceSpent);
        dest.writeString(orderId);
        dest.writeString(customerComment);
        dest.writeInt(completedByAdmin);
        dest.writeString(jobPickupLatitude);
        dest.writeString(jobPickupEmail);
        dest.writeString(startedDatetimeLocal);
        dest.writeString(customerUsername);
        dest.writeString(acknowledgedDatetime);
        dest.writeString(jobPickupName);
        dest.writeInt(jobVertical);
        dest.writeString(taskHtmlString);
        // A null list is written as a marker, so createTypedArrayList on the reading side returns
        // null, not an empty list.
        dest.writeTypedList(taskHistory);
        dest.writeString(completedDatetimeLocal);
        dest.writeInt(fleetId);
        dest.writeString(fleetImage);
        dest.writeString(startedDatetime);
        dest.writeString(dateFormat);
        dest.writeInt(customerId);
        // writeParcelable records the object's class before its contents, so the constructor can
        // rebuild it with readParcelable and the LinkTask class loader. A null linkTask is written
        // as null and read back as null.
        dest.writeParcelable(linkTask, flags);
        dest.writeString(recurringId);
        dest.writeString(pickupDeliveryRelationship);
        dest.writeString(jobAddress);
        dest.writeString(jobPickupDatetime);
        dest.writeString(arrivedDatetime);
        dest.writeString(startedDatetimeUtc);
        dest.writeString(jobPickupPhone);
        dest.writeString(barcode);
        dest.writeString(teamName);
        dest.writeInt(rideType);
        dest.writeInt(hasPickup);
        dest.writeInt(hasDelivery);
        dest.writeString(jobTime);
        dest.writeString(customerEmail);
        dest.writeParcelable(fields, flags);
        // Each element is written through the Job Parcelable, and the constructor reads the list
        // back through Job.CREATOR.
        dest.writeTypedList(linkTasks);
        dest.writeInt(jobType);
        dest.writeString(jobDeliveryDatetime);
        dest.writeString(totalDistanceTravelled);
        dest.writeString(timezone);
        dest.writeString(jobLatitude);
        dest.writeString(completedDatetime);
        dest.writeInt(customerRating);
        dest.writeString(acknowledgedDatetimeLocal);
        dest.writeString(jobHash);
        dest.writeString(jobLongitude);
        dest.writeString(fleetName);
        dest.writeTypedList(fleetMovement);
        // Presence flag for the nullable jobId. Byte 0 means null and nothing follows; byte 1 is
        // followed by the int value.
        if (jobId == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(jobId);
        }
        dest.writeString(jobPickupAddress);
        dest.writeString(username);
        dest.writeInt(isMerchantJob);
        dest.writeInt(fleetStatus);
        dest.writeString(fleetPhone);
        dest.writeInt(merchantId);
        dest.writeInt(multipleBarcodeExists);
        // writeValue records a type tag before the string, so a null flag survives the trip. These
        // two fields must be read back with readValue, not readString.
        dest.writeValue(show_check_box);
        dest.writeValue(show_assign_button);
        dest.writeString(delayTime);
        dest.writeString(customerTaskOtp);
    }

    /**
     * Only CREATOR calls this constructor. It reads fields in exactly the order writeToParcel
     * wrote them, and it takes the Parcel's read position as it finds it.
     */
    private Data(Parcel in) {
        this.arrivedDatetimeLocal = in.readString();
        this.isCustomerRated = in.readInt();
        this.teamId = in.readInt();
        this.acknowledgedDatetimeUtc = in.readString();
        this.fleetHistoryImage = in.readString();
        this.arrivedDatetimeUtc = in.readString();
        this.openTrackingLink = in.readInt();
        this.trackingLink = in.readString();
        this.timeFormat = in.readString();
        this.jobPickupLongitude = in.readString();
        this.geofence = in.readInt();
        this.customerPhone = in.readString();
        this.completedDatetimeUtc = in.readString();
        this.tags = in.readString();
        this.jobStatus = in.readInt();
        this.jobDescription = in.readString();
        this.userId = in.readInt();
        this.phone = in.readString();
        this.distanceSpent = in.readInt();
        this.orderId = in.readString();
        this.customerComment = in.readString();
        this.completedByAdmin = in.readInt();
        this.jobPickupLatitude = in.readString();
        this.jobPickupEmail = in.readString();
        this.startedDatetimeLocal = in.readString();
        this.customerUsername = in.readString();
        this.acknowledgedDatetime = in.readString();
        this.jobPickupName = in.readString();
        this.jobVertical = in.readInt();
        this.taskHtmlString = in.readString();
        // Each history entry is rebuilt through TaskHistoryItem.CREATOR, so that type has to
        // parcel its own fields in a matching order.
        this.taskHistory = in.createTypedArrayList(TaskHistoryItem.CREATOR);
        this.completedDatetimeLocal = in.readString();
        this.fleetId = in.readInt();
        this.fleetImage = in.readString();
        this.startedDatetime = in.readString();
        this.dateFormat = in.readString();
        this.customerId = in.readInt();
        this.linkTask = in.readParcelable(LinkTask.class.getClassLoader());
        this.recurringId = in.readString();
        this.pickupDeliveryRelationship = in.readString();
        this.jobAddress = in.readString();
        this.jobPickupDatetime = in.readString();
        this.arrivedDatetime = in.readString();
        this.startedDatetimeUtc = in.readString();
        this.jobPickupPhone = in.readString();
        this.barcode = in.readString();
        this.teamName = in.readString();
        this.rideType = in.readInt();
        this.hasPickup = in.readInt();
        this.hasDelivery = in.readInt();
        this.jobTime = in.readString();
        this.customerEmail = in.readString();
        this.fields = in.readParcelable(Fields.class.getClassLoader());
        this.linkTasks = in.createTypedArrayList(Job.CREATOR);
        this.jobType = in.readInt();
        this.jobDeliveryDatetime = in.readString();
        this.totalDistanceTravelled = in.readString();
        this.timezone = in.readString();
        this.jobLatitude = in.readString();
        this.completedDatetime = in.readString();
        this.customerRating = in.readInt();
        this.acknowledgedDatetimeLocal = in.readString();
        this.jobHash = in.readString();
        this.jobLongitude = in.readString();
        this.fleetName = in.readString();
        this.fleetMovement = in.createTypedArrayList(FleetMovement.CREATOR);
        // Only a 0 byte means null. Any other byte value is treated as present, and the int after
        // it is read.
        if (in.readByte() == 0x00) {
            jobId = null;
        } else {
            jobId = in.readInt();
        }
        this.jobPickupAddress = in.readString();
        this.username = in.readString();
        this.isMerchantJob = in.readInt();
        this.fleetStatus = in.readInt();
        this.fleetPhone = in.readString();
        this.merchantId = in.readInt();
        this.multipleBarcodeExists = in.readInt();
        // readValue returns the object that writeValue stored, either a String or null, so this
        // cast to String matches what writeToParcel sent.
        this.show_check_box = (String) in.readValue(String.class.getClassLoader());
        this.show_assign_button = (String) in.readValue(String.class.getClassLoader());
        this.delayTime = in.readString();
        this.customerTaskOtp = in.readString();
    }

}
