/*
 * Holds one entry of a task's history. Gson fills it from the JSON keys named in the
 * @SerializedName annotations, and it moves between Android components as a Parcelable. CREATOR
 * hands a Parcel to the private constructor, which reads the values back in exactly the order
 * writeToParcel wrote them. The public no-argument constructor leaves every field at its default.
 */
package com.lordato.models.taskProfile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Class having variables defined for the history of the task
 */
public class TaskHistoryItem implements Parcelable {

    /**
     * Android finds this static field by name to rebuild instances. newArray only allocates, so
     * every slot starts null.
     */
    public static final Creator<TaskHistoryItem> CREATOR = new Creator<TaskHistoryItem>() {
        @Override
        public TaskHistoryItem createFromParcel(Parcel in) {
            return new TaskHistoryItem(in);
        }

        @Override
        public TaskHistoryItem[] newArray(int size) {
            return new TaskHistoryItem[size];
        }
    };
    /**
     * Has no annotations, and writeToParcel leaves it out, so a copy rebuilt from a Parcel has it
     * null; setAddress is the only shown way to fill it.
     */
    private String address;
    /**
     * Typed as Object, so Gson keeps whatever JSON shape arrives, such as a map or a list. Like
     * address, it is not part of the parcel.
     */
    @SerializedName("extra_fields")
    @Expose
    private Object extraFields;
    @SerializedName("fleet_name")
    @Expose
    private String fleetName;
    @SerializedName("label_description")
    @Expose
    private String labelDescription;
    @SerializedName("description_type")
    @Expose
    private String descriptionType;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("creation_date")
    @Expose
    private String creationDate;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Primitive, so a missing job_id reads as 0 and goes through writeInt. The boxed fleetId goes
     * through writeValue instead, so a null fleetId survives the parcel.
     */
    @SerializedName("job_id")
    @Expose
    private int jobId;
    @SerializedName("fleet_id")
    @Expose
    private Integer fleetId;
    @SerializedName("creation_datetime")
    @Expose
    private String creationDatetime;
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("image_caption")
    @Expose
    private String imageCaption;

    public String getAddress() {
        return address;
    }

    public String getCreationDatetime() {
        return creationDatetime;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionType() {
        return descriptionType;
    }

    public String getImageCaption() {
        // Null becomes "", so callers get a non-null caption; every other getter returns its field
        // as stored, which may be null.
        return imageCaption == null ? "" : imageCaption;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionType(String descriptionType) {
        this.descriptionType = descriptionType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The private constructor must read these values in this exact sequence. Moving or adding
        // a write on one side only shifts every later field by one slot.
        dest.writeString(labelDescription);
        dest.writeString(descriptionType);
        dest.writeString(icon);
        dest.writeString(description);
        dest.writeString(creationDate);
        dest.writeString(type);
        dest.writeInt(jobId);
        dest.writeString(creationDatetime);
        dest.writeLong(id);
        dest.writeString(text);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(fleetName);
        dest.writeValue(fleetId);
        dest.writeString(imageCaption);
    }

    private TaskHistoryItem(Parcel in) {
        labelDescription = in.readString();
        descriptionType = in.readString();
        icon = in.readString();
        description = in.readString();
        creationDate = in.readString();
        type = in.readString();
        jobId = in.readInt();
        creationDatetime = in.readString();
        id = in.readLong();
        text = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        fleetName = in.readString();
        // readValue returns the tagged value that writeValue stored, null included, so a missing
        // fleetId stays null after the cast.
        fleetId = (Integer) in.readValue(Integer.class.getClassLoader());
        imageCaption = in.readString();
    }

    public TaskHistoryItem() {
    }
}
