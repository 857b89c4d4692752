/*
 * Holds an agent's fleet details and a nested list of job lists, mapped by Gson from
 * "fleet_details" and "jobs". writeToParcel and the Parcel constructor must stay in step: the
 * FleetDetail typed list comes first, then the job lists as a generic list. After unparceling,
 * fleetDetails may be null, but jobList is always a list, possibly empty.
 */
package com.lordato.models.agentdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Data implements Parcelable {

        @SerializedName("fleet_details")
        @Expose
        private List<FleetDetail> fleetDetails = null;
        @SerializedName("jobs")
        @Expose
        private List<List<Job>> jobList = null;
        /**
         * Returns the constant 0 and reads neither field.
         */
        public int getJobs_count() {
            return 0;
        }

        public List<FleetDetail> getFleetDetails() {
                return fleetDetails;
        }

        public List<List<Job>> getJobs() {
                return jobList;
        }

        public void setJobs(List<List<Job>> jobs) {
                this.jobList = jobs;
        }

        @Override
        public int describeContents() {
                return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                // writeTypedList writes a count and then each FleetDetail's own Parcel data. A
                // null list is written as a count of -1.
                dest.writeTypedList(this.fleetDetails);
                // writeList passes each inner list through writeValue, which stores each Job with
                // its class name so that it can be rebuilt on read.
                dest.writeList(this.jobList);
        }

        public Data() {
        }

        public Data(List<FleetDetail> fleetDetails, List<List<Job>> jobList) {
                this.fleetDetails = fleetDetails;
                this.jobList = jobList;
        }

        Data(Parcel in) {
                // createTypedArrayList returns null when the writer recorded a null list, so a
                // null fleetDetails comes back as null.
                this.fleetDetails = in.createTypedArrayList(FleetDetail.CREATOR);
                // readList appends to an existing list, so one is created first. If jobList was
                // null when written, no elements are added and it comes back as an empty list, not
                // null.
                this.jobList = new ArrayList<List<Job>>();
                // Job's class loader is supplied so that the Job elements inside the inner lists
                // can be resolved.
                in.readList(this.jobList, Job.class.getClassLoader());
        }

        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
                @Override
                public Data createFromParcel(Parcel source) {
                        return new Data(source);
                }

                @Override
                public Data[] newArray(int size) {
                        return new Data[size];
                }
        };
}
