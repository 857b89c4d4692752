/*
 * Wraps the dashboard payload found under the JSON key "data" in an ApiResponse subclass, so the
 * payload can be passed through a Parcel. Only dashboardData is written to and read from the
 * parcel.
 */
package com.lordato.models.dashboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

public class DashboardResponse extends ApiResponse implements Parcelable {

    /**
     * Pins the Java serialization id, so recompiling the class does not change it.
     */
    private static final long serialVersionUID = 9170720545379166465L;

    @Expose
    @SerializedName("data")
    private DashboardData dashboardData;

    public DashboardResponse() {
    }

    public DashboardData getDashboardData() {
        return dashboardData;
    }

    public void setDashboardData(DashboardData dashboardData) {
        this.dashboardData = dashboardData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // dashboardData may be null. writeParcelable then writes a null marker, and readParcelable
        // in the constructor turns it back into null.
        dest.writeParcelable(this.dashboardData, flags);
    }

    private DashboardResponse(Parcel in) {
        this.dashboardData = in.readParcelable(DashboardData.class.getClassLoader());
    }


    public static final Creator<DashboardResponse> CREATOR = new Creator<DashboardResponse>() {
        @Override
        public DashboardResponse createFromParcel(Parcel source) {
            return new DashboardResponse(source);
        }

        @Override
        public DashboardResponse[] newArray(int size) {
            return new DashboardResponse[size];
        }
    };
}
