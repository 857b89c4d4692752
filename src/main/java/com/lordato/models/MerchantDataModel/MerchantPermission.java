package com.lordato.models.MerchantDataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Permission flags for one merchant, read from JSON by Gson and passed between Android components
 * as a Parcelable. Each add, view and edit field is an int taken straight from the JSON. A key
 * missing from the JSON leaves its int at 0 and leaves a date String null.
 */
public class MerchantPermission implements Parcelable
{

    @SerializedName("add_agent")
    @Expose
    private int addAgent;
    @SerializedName("add_region")
    @Expose
    private int addRegion;
    @SerializedName("add_task")
    @Expose
    private int addTask;
    @SerializedName("add_team")
    @Expose
    private int addTeam;
    @SerializedName("creation_date")
    @Expose
    private String creationDate;
    @SerializedName("edit_fleet_avalibility")
    @Expose
    private int editFleetAvalibility;
    @SerializedName("merchant_id")
    @Expose
    private int merchantId;
    @SerializedName("merchant_permission_id")
    @Expose
    private int merchantPermissionId;
    @SerializedName("updation_date")
    @Expose
    private String updationDate;
    @SerializedName("view_agent")
    @Expose
    private int viewAgent;
    @SerializedName("view_fleet_avalibility")
    @Expose
    private int viewFleetAvalibility;
    @SerializedName("view_region")
    @Expose
    private int viewRegion;
    @SerializedName("view_task")
    @Expose
    private int viewTask;
    @SerializedName("view_team")
    @Expose
    private int viewTeam;
    /**
     * Rebuilds instances through the package-private Parcel constructor. newArray only allocates
     * the array, so every slot starts null.
     */
    public  static final Parcelable.Creator<MerchantPermission> CREATOR = new Parcelable.Creator<MerchantPermission>() {
        @Override
        public MerchantPermission createFromParcel(Parcel in) {
            return new MerchantPermission(in);
        }

        @Override
        public MerchantPermission[] newArray(int size) {
            return new MerchantPermission[size];
        }
    };
    /**
     * Gets add agent.
     *
     * @return the add agent
     */
    public int getAddAgent() {
        return addAgent;
    }

    /**
     * Sets add agent.
     *
     * @param addAgent the add agent
     */
    public void setAddAgent(int addAgent) {
        this.addAgent = addAgent;
    }

    /**
     * Gets add region.
     *
     * @return the add region
     */
    public int getAddRegion() {
        return addRegion;
    }

    /**
     * Sets add region.
     *
     * @param addRegion the add region
     */
    public void setAddRegion(int addRegion) {
        this.addRegion = addRegion;
    }

    /**
     * Gets add task.
     *
     * @return the add task
     */
    public int getAddTask() {
        return addTask;
    }

    /**
     * Sets add task.
     *
     * @param addTask the add task
     */
    public void setAddTask(int addTask) {
        this.addTask = addTask;
    }

    /**
     * Gets add team.
     *
     * @return the add team
     */
    public int getAddTeam() {
        return addTeam;
    }

    /**
     * Sets add team.
     *
     * @param addTeam the add team
     */
    public void setAddTeam(int addTeam) {
        this.addTeam = addTeam;
    }

    /**
     * Gets creation date.
     *
     * @return the creation date
     */
    public String getCreationDate() {
        return creationDate;
    }

    /**
     * Sets creation date.
     *
     * @param creationDate the creation date
     */
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Gets edit fleet avalibility.
     *
     * @return the edit fleet avalibility
     */
    public int getEditFleetAvalibility() {
        return editFleetAvalibility;
    }

    /**
     * Sets edit fleet avalibility.
     *
     * @param editFleetAvalibility the edit fleet avalibility
     */
    public void setEditFleetAvalibility(int editFleetAvalibility) {
        this.editFleetAvalibility = editFleetAvalibility;
    }

    /**
     * Gets merchant id.
     *
     * @return the merchant id
     */
    public int getMerchantId() {
        return merchantId;
    }

    /**
     * Sets merchant id.
     *
     * @param merchantId the merchant id
     */
    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Gets merchant permission id.
     *
     * @return the merchant permission id
     */
    public int getMerchantPermissionId() {
        return merchantPermissionId;
    }

    /**
     * Sets merchant permission id.
     *
     * @param merchantPermissionId the merchant permission id
     */
    public void setMerchantPermissionId(int merchantPermissionId) {
        this.merchantPermissionId = merchantPermissionId;
    }

    /**
     * Gets updation date.
     *
     * @return the updation date
     */
    public String getUpdationDate() {
        return updationDate;
    }

    /**
     * Sets updation date.
     *
     * @param updationDate the updation date
     */
    public void setUpdationDate(String updationDate) {
        this.updationDate = updationDate;
    }

    /**
     * Gets view agent.
     *
     * @return the view agent
     */
    public int getViewAgent() {
        return viewAgent;
    }

    /**
     * Sets view agent.
     *
     * @param viewAgent the view agent
     */
    public void setViewAgent(int viewAgent) {
        this.viewAgent = viewAgent;
    }

    /**
     * Gets view fleet avalibility.
     *
     * @return the view fleet avalibility
     */
    public int getViewFleetAvalibility() {
        return viewFleetAvalibility;
    }

    /**
     * Sets view fleet avalibility.
     *
     * @param viewFleetAvalibility the view fleet avalibility
     */
    public void setViewFleetAvalibility(int viewFleetAvalibility) {
        this.viewFleetAvalibility = viewFleetAvalibility;
    }

    /**
     * Gets view region.
     *
     * @return the view region
     */
    public int getViewRegion() {
        return viewRegion;
    }

    /**
     * Sets view region.
     *
     * @param viewRegion the view region
     */
    public void setViewRegion(int viewRegion) {
        this.viewRegion = viewRegion;
    }

    /**
     * Gets view task.
     *
     * @return the view task
     */
    public int getViewTask() {
        return viewTask;
    }

    /**
     * Sets view task.
     *
     * @param viewTask the view task
     */
    public void setViewTask(int viewTask) {
        this.viewTask = viewTask;
    }

    /**
     * Gets view team.
     *
     * @return the view team
     */
    public int getViewTeam() {
        return viewTeam;
    }

    /**
     * Sets view team.
     *
     * @param viewTeam the view team
     */
    public void setViewTeam(int viewTeam) {
        this.viewTeam = viewTeam;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the Parcel format. The Parcel constructor reads the same fourteen values
     * in exactly this sequence. Adding, removing or moving a value on one side only misaligns
     * every later read without raising an error, so change both sides together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(viewAgent);
        parcel.writeInt(viewTask);
        parcel.writeInt(viewRegion);
        parcel.writeInt(viewTeam);
        parcel.writeInt(merchantId);
        // writeString accepts null, so a date missing from the JSON comes back as null after the
        // round trip.
        parcel.writeString(creationDate);
        parcel.writeInt(addTeam);
        parcel.writeInt(editFleetAvalibility);
        parcel.writeInt(addRegion);
        parcel.writeInt(viewFleetAvalibility);
        parcel.writeInt(addAgent);
        parcel.writeInt(addTask);
        parcel.writeString(updationDate);
        parcel.writeInt(merchantPermissionId);
    }

    /**
     * Mirror of writeToParcel: each read must match the write at the same position and use the
     * same type. If merchantId and creationDate swapped places here, an int read would land on
     * string data, and every field after them would be wrong.
     */
    MerchantPermission(Parcel in) {
        viewAgent=in.readInt();
        viewTask=in.readInt();
        viewRegion=in.readInt();
        viewTeam=in.readInt();
        merchantId=in.readInt();
        creationDate=in.readString();
        addTeam=in.readInt();
        editFleetAvalibility=in.readInt();
        addRegion=in.readInt();
        viewFleetAvalibility=in.readInt();
        addAgent=in.readInt();
        addTask=in.readInt();
        updationDate=in.readString();
        merchantPermissionId=in.readInt();
    }
}
