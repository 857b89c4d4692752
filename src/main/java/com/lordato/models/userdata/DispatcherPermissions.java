/*
 * Carries one dispatcher's permission record as boxed Integer flags plus two strings, mapped from
 * JSON keys through Gson annotations and passed between Android components in a Parcel.
 * writeToParcel and the Parcel constructor walk all sixteen fields in one shared order, and the
 * CREATOR hands Android that constructor. Only five flags have getters, and they return raw
 * Integers, so callers decide which value means granted and must handle null.
 */
package com.lordato.models.userdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DispatcherPermissions implements Parcelable {
    @SerializedName("dispatcher_permission_id")
    @Expose
    private Integer dispatcherPermissionId;
    @SerializedName("dispatcher_id")
    @Expose
    private Integer dispatcherId;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("view_driver")
    @Expose
    private Integer viewDriver;
    @SerializedName("view_task")
    @Expose
    private Integer viewTask;
    @SerializedName("view_notification")
    @Expose
    private Integer viewNotification;
    /**
     * Unlike the other flags this one starts at 0, so it stays 0 rather than null when Gson builds
     * the object through the no-argument constructor and the JSON lacks create_driver.
     */
    @SerializedName("create_driver")
    @Expose
    private Integer createDriver = 0;
    @SerializedName("create_team")
    @Expose
    private Integer createTeam;
    @SerializedName("update_notification")
    @Expose
    private Integer updateNotification;
    @SerializedName("create_task")
    @Expose
    private Integer createTask;
    @SerializedName("edit_task")
    @Expose
    private Integer editTask;
    @SerializedName("active_status")
    @Expose
    private Integer activeStatus;
    @SerializedName("view_availability")
    @Expose
    private Integer viewAvailability;
    @SerializedName("edit_availability")
    @Expose
    private Integer editAvailability;
    @SerializedName("creation_datetime")
    @Expose
    private String creationDatetime;
    @SerializedName("teams")
    @Expose
    private String teams;

    /**
     * Returns the boxed value as parsed; a missing JSON key leaves it null, so unboxing it into an
     * int would throw.
     */
    public Integer getCreateTask() {
        return createTask;
    }

    public Integer getEditTask() {
        return editTask;
    }

    public Integer getViewTask() {
        return viewTask;
    }

    public Integer getViewDriver() {
        return viewDriver;
    }

    public Integer getCreateDriver() {
        return createDriver;
    }

    /**
     * Lets Gson create instances so that field initializers such as the createDriver default run.
     */
    public DispatcherPermissions() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag with each value, so a null Integer survives the trip and
        // reads back as null.
        dest.writeValue(this.dispatcherPermissionId);
        dest.writeValue(this.dispatcherId);
        dest.writeValue(this.userId);
        dest.writeValue(this.viewDriver);
        dest.writeValue(this.viewTask);
        dest.writeValue(this.viewNotification);
        dest.writeValue(this.createDriver);
        dest.writeValue(this.createTeam);
        dest.writeValue(this.updateNotification);
        dest.writeValue(this.createTask);
        dest.writeValue(this.editTask);
        dest.writeValue(this.activeStatus);
        dest.writeValue(this.viewAvailability);
        dest.writeValue(this.editAvailability);
        dest.writeString(this.creationDatetime);
        dest.writeString(this.teams);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected DispatcherPermissions(Parcel in) {
        // Reads must follow the write order exactly; swapping two lines would silently shift every
        // later value into the wrong field.
        this.dispatcherPermissionId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.dispatcherId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.viewDriver = (Integer) in.readValue(Integer.class.getClassLoader());
        this.viewTask = (Integer) in.readValue(Integer.class.getClassLoader());
        this.viewNotification = (Integer) in.readValue(Integer.class.getClassLoader());
        this.createDriver = (Integer) in.readValue(Integer.class.getClassLoader());
        this.createTeam = (Integer) in.readValue(Integer.class.getClassLoader());
        this.updateNotification = (Integer) in.readValue(Integer.class.getClassLoader());
        this.createTask = (Integer) in.readValue(Integer.class.getClassLoader());
        this.editTask = (Integer) in.readValue(Integer.class.getClassLoader());
        this.activeStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.viewAvailability = (Integer) in.readValue(Integer.class.getClassLoader());
        this.editAvailability = (Integer) in.readValue(Integer.class.getClassLoader());
        this.creationDatetime = in.readString();
        this.teams = in.readString();
    }

    public static final Creator<DispatcherPermissions> CREATOR = new Creator<DispatcherPermissions>() {
        @Override
        public DispatcherPermissions createFromParcel(Parcel source) {
            return new DispatcherPermissions(source);
        }

        @Override
        public DispatcherPermissions[] newArray(int size) {
            return new DispatcherPermissions[size];
        }
    };
}
