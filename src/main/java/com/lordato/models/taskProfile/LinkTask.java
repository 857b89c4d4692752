/*
 * Holds a reference to one linked task: its job type string and integer job id, parsed from JSON.
 * It parcels both values so Data can carry it through writeParcelable.
 */
package com.lordato.models.taskProfile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LinkTask implements Parcelable {

    public final static Parcelable.Creator<LinkTask> CREATOR = new Creator<LinkTask>() {


        @SuppressWarnings({
                "unchecked"
        })
        public LinkTask createFromParcel(Parcel in) {
            return new LinkTask(in);
        }

        public LinkTask[] newArray(int size) {
            return (new LinkTask[size]);
        }

    };
    @SerializedName("job_type")
    @Expose
    private String jobType;
    /**
     * Primitive int, so a missing job_id key leaves 0.
     */
    @SerializedName("job_id")
    @Expose
    private int jobId;

    /**
     * Reads jobType then jobId, the same order writeToParcel writes them. Swapping either side
     * would read the string slot as the int.
     */
    LinkTask(Parcel in) {
        this.jobType = in.readString();
        this.jobId = in.readInt();
    }

    public int getJobId() {
        return jobId;
    }

    public String getJobType() {
        return jobType;
    }

    /**
     * Stores the value without validation.
     */
    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jobType);
        dest.writeInt(jobId);
    }
}
