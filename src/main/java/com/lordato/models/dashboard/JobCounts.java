/*
 * Holds counts of assigned, unassigned and completed jobs under the JSON names assigned_job,
 * unassigned_job and completed_job, with plain int getters and setters. Its only constructor reads
 * the three ints from a Parcel in the order writeToParcel writes them.
 */
package com.lordato.models.dashboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class JobCounts implements Parcelable {
    @SerializedName("assigned_job")
    private int assignedJob;
    @SerializedName("unassigned_job")
    private int unassignedJob;
    @SerializedName("completed_job")
    private int completedJob;

    /**
     * Reads assignedJob, unassignedJob and completedJob in that order. Changing this or
     * writeToParcel on its own would shift every value into the wrong field.
     */
    JobCounts(Parcel in) {
        this.assignedJob = in.readInt();
        this.unassignedJob = in.readInt();
        this.completedJob = in.readInt();
    }

    /**
     * Counts are plain ints, so a missing value reads as 0 rather than null.
     */
    public int getAssignedJob() {
        return assignedJob;
    }

    public int getCompletedJob() {
        return completedJob;
    }

    public int getUnassignedJob() {
        return unassignedJob;
    }

    public void setAssignedJob(int assignedJob) {
        this.assignedJob = assignedJob;
    }

    public void setCompletedJob(int completedJob) {
        this.completedJob = completedJob;
    }

    public void setUnassignedJob(int unassignedJob) {
        this.unassignedJob = unassignedJob;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.assignedJob);
        dest.writeInt(this.unassignedJob);
        dest.writeInt(this.completedJob);
    }

    public static final Creator<JobCounts> CREATOR = new Creator<JobCounts>() {
        public JobCounts createFromParcel(Parcel source) {
            return new JobCounts(source);
        }

        public JobCounts[] newArray(int size) {
            return new JobCounts[size];
        }
    };
}
