/*
 * Describes one permission rule for an action type as int flags (create, read, update, delete and
 * two more), mapped from JSON by Gson, exposed as booleans and carried between Android components
 * as a Parcel in a fixed field order.
 */
package com.lordato.models.userdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RuleDefination implements Parcelable {

    @SerializedName("action_type")
    @Expose
    private int actionType;
    @SerializedName("is_added")
    @Expose
    private int isAdded;

    @SerializedName("create")
    @Expose
    private int create;
    @SerializedName("read")
    @Expose
    private int read;
    @SerializedName("update")
    @Expose
    private int update;
    @SerializedName("delete")
    @Expose
    private int delete;

    @SerializedName("read_unassigned_task")
    @Expose
    private int isReadUnassignedTask;

    /**
     * Stores the raw int; callers must pass 1 to make isCreate return true, since any other value
     * reads as false.
     */
    public void setCreate(int create) {
        this.create = create;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public int getActionType() {
        return actionType;
    }

    /**
     * Only 1 means allowed: a flag of 0, a flag missing from the JSON, or a 2 all return false.
     */
    public boolean isDelete() {
        return delete == 1;
    }

    public boolean isReadable() {
        return read == 1;
    }

    public boolean isUpdate() {
        return update == 1;
    }

    public boolean isCreate() {
        return create == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The protected constructor reads the seven ints in this exact order, so a new field must
        // be inserted at the same position in both.
        dest.writeInt(this.actionType);
        dest.writeInt(this.isAdded);
        dest.writeInt(this.create);
        dest.writeInt(this.read);
        dest.writeInt(this.update);
        dest.writeInt(this.delete);
        dest.writeInt(this.isReadUnassignedTask);
    }

    protected RuleDefination(Parcel in) {
        this.actionType = in.readInt();
        this.isAdded = in.readInt();
        this.create = in.readInt();
        this.read = in.readInt();
        this.update = in.readInt();
        this.delete = in.readInt();
        this.isReadUnassignedTask = in.readInt();
    }

    public static final Creator<RuleDefination> CREATOR = new Creator<RuleDefination>() {
        @Override
        public RuleDefination createFromParcel(Parcel source) {
            return new RuleDefination(source);
        }

        @Override
        public RuleDefination[] newArray(int size) {
            return new RuleDefination[size];
        }
    };
}
