package com.lordato.models.EditCustomerModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A registration status the manager may move a signed-up customer to: its id, sent back as the
 * new status, and its name as shown in the status picker.
 */
public class ActionableRegistrationStatusesItem implements Parcelable {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ActionableRegistrationStatusesItem() {
    }

    protected ActionableRegistrationStatusesItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActionableRegistrationStatusesItem> CREATOR = new Creator<ActionableRegistrationStatusesItem>() {
        @Override
        public ActionableRegistrationStatusesItem createFromParcel(Parcel in) {
            return new ActionableRegistrationStatusesItem(in);
        }

        @Override
        public ActionableRegistrationStatusesItem[] newArray(int size) {
            return new ActionableRegistrationStatusesItem[size];
        }
    };
}
