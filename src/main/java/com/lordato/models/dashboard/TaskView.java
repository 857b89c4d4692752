/*
 * Carries the text of a task card. The JSON keys line0 to line8 map to an agent name followed by
 * two groups, each made of a time, a customer name, an address and a status. Getters return the
 * strings as they are, possibly null. isUpperPartExists and isLowerPartExists tell whether each
 * group has data to show, and the nine strings pass through a Parcel in one fixed order.
 */
package com.lordato.models.dashboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lordato.utils.AppUtils;

public class TaskView implements Parcelable {
    @SerializedName("line0")
    private String agentName;
    @SerializedName("line1")
    private String time1;
    @SerializedName("line2")
    private String customerName1;
    @SerializedName("line3")
    private String address1;
    @SerializedName("line4")
    private String status1;
    @SerializedName("line5")
    private String time2;
    @SerializedName("line6")
    private String customerName2;
    @SerializedName("line7")
    private String address2;
    @SerializedName("line8")
    private String status2;

    /**
     * Its only constructor reads from a Parcel in the same order writeToParcel writes, agentName
     * first and status2 last.
     */
    TaskView(Parcel in) {
        this.agentName = in.readString();
        this.time1 = in.readString();
        this.customerName1 = in.readString();
        this.address1 = in.readString();
        this.status1 = in.readString();
        this.time2 = in.readString();
        this.customerName2 = in.readString();
        this.address2 = in.readString();
        this.status2 = in.readString();
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getCustomerName1() {
        return customerName1;
    }

    public String getCustomerName2() {
        return customerName2;
    }

    public String getStatus1() {
        return status1;
    }

    public String getStatus2() {
        return status2;
    }

    public String getTime1() {
        return time1;
    }

    public String getTime2() {
        return time2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change of order here must be mirrored in the Parcel constructor, or strings land in
        // the wrong fields.
        dest.writeString(this.agentName);
        dest.writeString(this.time1);
        dest.writeString(this.customerName1);
        dest.writeString(this.address1);
        dest.writeString(this.status1);
        dest.writeString(this.time2);
        dest.writeString(this.customerName2);
        dest.writeString(this.address2);
        dest.writeString(this.status2);
    }

    public static final Creator<TaskView> CREATOR = new Creator<TaskView>() {
        @Override
        public TaskView createFromParcel(Parcel source) {
            return new TaskView(source);
        }

        @Override
        public TaskView[] newArray(int size) {
            return new TaskView[size];
        }
    };

    /**
     * Returns true if time1, address1 or status1 has any value.
     * @return The boolean value specifying the existence of data in upper card.
     */
    public boolean isUpperPartExists() {
        // Customer name is not checked, so a card with only customerName1 set and time1, address1
        // and status1 all null or empty returns false. Each field is tested with
        // AppUtils.isNullOrEmpty.
        return !AppUtils.isNullOrEmpty(time1) || !AppUtils.isNullOrEmpty(address1) || !AppUtils.isNullOrEmpty(status1);
    }

    /**
     * Returns true if time2, address2 or status2 has any value.
     * @return The boolean value specifying the existence of data in lower card.
     */
    public boolean isLowerPartExists() {
        // Applies the same test to the second group, e.g. time2 = "10:30" with address2 and
        // status2 null gives true.
        return !AppUtils.isNullOrEmpty(time2) || !AppUtils.isNullOrEmpty(address2) || !AppUtils.isNullOrEmpty(status2);
    }
}
