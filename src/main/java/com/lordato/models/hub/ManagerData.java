/*
 * Page wrapper for the manager view: a count, a page count and a single ManagerPickAndDelData
 * object (not a list) under "data". It is filled by Gson and Parcelable, with fields read back in
 * the order they were written. There is no setter for the nested object, so only Gson or the
 * parcel constructor sets it.
 */
package com.lordato.models.hub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ManagerData implements Parcelable {

    @Expose
    @SerializedName("count")
    private Integer count;
    @Expose
    @SerializedName("totalPages")
    private Integer totalPages;
    @Expose
    @SerializedName("data")
    private ManagerPickAndDelData managerData;

    protected ManagerData(Parcel in) {
        count = (Integer) in.readValue(Integer.class.getClassLoader());
        totalPages = (Integer) in.readValue(Integer.class.getClassLoader());
        // writeValue must be able to marshal the nested object; Android supports types such as
        // Parcelable or Serializable. For any other type writeToParcel throws, so this read never
        // happens.
        managerData = (ManagerPickAndDelData) in.readValue(ManagerPickAndDelData.class.getClassLoader());
    }

    public ManagerData() {
    }

    public Integer getCount() {
        return count;
    }

    public ManagerPickAndDelData getManagerData() {
        return managerData;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * The order count, totalPages, then the nested object must stay in step with the parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(count);
        dest.writeValue(totalPages);
        dest.writeValue(managerData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ManagerData> CREATOR = new Parcelable.Creator<ManagerData>() {
        @Override
        public ManagerData createFromParcel(Parcel in) {
            return new ManagerData(in);
        }

        @Override
        public ManagerData[] newArray(int size) {
            return new ManagerData[size];
        }
    };
}
