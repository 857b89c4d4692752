/*
 * Sub-admin entry of a hub, holding the user id and name from the "user_id" and "user_name" keys.
 * It is Parcelable so it can travel inside Datum's list. The parcel constructor reads id then
 * name, the same order writeToParcel writes them; swapping either side would cast a String to
 * Integer and fail.
 */
package com.lordato.models.hub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HubSubAdmin implements Parcelable {

    @Expose
    @SerializedName("user_id")
    private Integer userId;
    @Expose
    @SerializedName("user_name")
    private String userName;

    public HubSubAdmin() {
    }

    /**
     * readValue returns null for a value written as null, so a missing id or name survives the
     * round trip as null.
     */
    protected HubSubAdmin(Parcel in) {
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
        userName = (String) in.readValue(String.class.getClassLoader());
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Any new field must be written here and read in the parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userId);
        dest.writeValue(userName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<HubSubAdmin> CREATOR = new Parcelable.Creator<HubSubAdmin>() {
        @Override
        public HubSubAdmin createFromParcel(Parcel in) {
            return new HubSubAdmin(in);
        }

        @Override
        public HubSubAdmin[] newArray(int size) {
            return new HubSubAdmin[size];
        }
    };
}
