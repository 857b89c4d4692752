/*
 * Adds a Gson-mapped list of WorkFlowData, read from the JSON key "data", to the common
 * ApiResponse fields, and lets the whole response travel in a Parcel. The parent's state goes into
 * the Parcel first through super.writeToParcel and is read back first through super(in), and the
 * typed list follows it. The constructor must read in the same order that writeToParcel writes.
 */
package com.lordato.models.UserLayoutFields;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class UserLayoutFieldResponse extends ApiResponse implements Parcelable {

        @SerializedName("data")
        @Expose
        private List<WorkFlowData> data = null;

        protected UserLayoutFieldResponse(Parcel in) {
                super(in);
                // A fresh list is created here because readTypedList fills an existing list rather
                // than returning one.
                data = new ArrayList<>();
                in.readTypedList(data, WorkFlowData.CREATOR);
        }

        public static final Parcelable.Creator<UserLayoutFieldResponse> CREATOR = new Parcelable.Creator<UserLayoutFieldResponse>() {
                @Override
                public UserLayoutFieldResponse createFromParcel(Parcel in) {
                        return new UserLayoutFieldResponse(in);
                }

                @Override
                public UserLayoutFieldResponse[] newArray(int size) {
                        return new UserLayoutFieldResponse[size];
                }
        };

        @Override
        public int describeContents() {
                // Defers to ApiResponse, so this class reports whatever flags the parent reports.
                return super.describeContents();
        }

        public List<WorkFlowData> getData() {
                return data;
        }

        public void setData(List<WorkFlowData> data) {
                this.data = data;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                super.writeToParcel(dest, flags);
                // The list is written after the parent's fields, which matches the read order in
                // the Parcel constructor.
                dest.writeTypedList(data);
        }
}
