/*
 * Represents one entry in a Datum's task history; Gson fills it from the annotated JSON keys, and
 * it is parceled as part of its Datum. writeToParcel and the private constructor move the same
 * fifteen values in the same order. All three numeric fields are boxed and go through writeValue
 * and readValue, so a null id, job id or fleet id survives the round trip.
 */
package com.lordato.models.taskdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Single entry of a task's history
 */
public class TaskHistory implements Parcelable {

    /**
     * Datum passes this CREATOR to createTypedArrayList to rebuild its taskHistory list, one entry
     * per written item.
     */
    public static final Creator<TaskHistory> CREATOR = new Creator<TaskHistory>() {
        @Override
        public TaskHistory createFromParcel(Parcel in) {
            return new TaskHistory(in);
        }

        @Override
        public TaskHistory[] newArray(int size) {
            return new TaskHistory[size];
        }
    };
    /**
     * Has no annotations and is not written to the parcel, so a copy rebuilt from a Parcel has it
     * null.
     */
    private String address;
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("job_id")
    @Expose
    private Integer jobId;
    @SerializedName("fleet_id")
    @Expose
    private Integer fleetId;
    @SerializedName("fleet_name")
    @Expose
    private String fleetName;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("creation_datetime")
    @Expose
    private String creationDatetime;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("description_type")
    @Expose
    private String description_type;
    @SerializedName("notes")
    @Expose
    private String notes;
    @SerializedName("reason")
    @Expose
    private String reason;
    @SerializedName("image_caption")
    @Expose
    private String imageCaption;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below must follow this order field for field. For example, swapping
        // notes and reason on one side only would swap their values after the round trip.
        dest.writeValue(this.id);
        dest.writeValue(this.jobId);
        dest.writeValue(this.fleetId);
        dest.writeString(this.fleetName);
        dest.writeString(this.type);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.description);
        dest.writeString(this.creationDatetime);
        dest.writeString(this.icon);
        dest.writeString(this.text);
        dest.writeString(this.description_type);
        dest.writeString(this.notes);
        dest.writeString(this.reason);
        dest.writeString(this.imageCaption);
    }

    private TaskHistory(Parcel in) {
        // Each cast matches the boxed type that writeValue stored at the same position. A null
        // stored there reads back as null and casts without error.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.jobId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fleetId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fleetName = in.readString();
        this.type = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.description = in.readString();
        this.creationDatetime = in.readString();
        this.icon = in.readString();
        this.text = in.readString();
        this.description_type = in.readString();
        this.notes = in.readString();
        this.reason = in.readString();
        this.imageCaption = in.readString();
    }

}
