/*
 * Represents one task whose id and status can arrive under task_id/task_status or under id/status;
 * getTaskId and getTaskStatus pick whichever is present. It also carries the task's jobs, its card
 * text as a TaskView, job totals, two description lines and a delayed flag. writeToParcel and the
 * protected Parcel constructor move every field in one fixed order, with a presence byte ahead of
 * each nullable Integer.
 */
package com.lordato.models.dashboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.models.agentdetails.Job;

import java.util.ArrayList;

public class TasksItem implements Parcelable {
    @Expose
    @SerializedName("is_delayed")
    private int isDelayed = 0;
    @SerializedName("task_id")
    private Integer taskId;
    @SerializedName("id")
    private Integer fcmTaskId;
    @SerializedName("task_status")
    private Integer taskStatus;
    @SerializedName("status")
    private Integer fcmTaskStatus;
    @SerializedName("jobs")
    private ArrayList<Job> jobs;
    @SerializedName("task_view")
    private TaskView taskView;
    @SerializedName("total_job_count")
    private int totalJobCount;
    @SerializedName("completed_job_count")
    private int completedJobCount;
    @SerializedName("job_description_upper")
    private String description_1;
    @SerializedName("job_description_lower")
    private String description_2;

    public int getCompletedJobCount() {
        return completedJobCount;
    }

    public String getDescription_1() {
        return description_1;
    }

    public String getDescription_2() {
        return description_2;
    }

    public int getIsDelayed() {
        return isDelayed;
    }

    public ArrayList<Job> getJobs() {
        return jobs;
    }

    /**
     * Prefers task_id and falls back to id. JSON {"id": 7} gives 7, {"task_id": 3, "id": 7} gives
     * 3, and neither key gives null, so unboxing the result to int needs a null check first.
     */
    public Integer getTaskId() {
        if (taskId == null) {
            return fcmTaskId;
        } else {
            return taskId;
        }
    }

    /**
     * Follows the same rule as getTaskId: task_status wins over status, and null comes back only
     * when both are missing.
     */
    public Integer getTaskStatus() {
        if (taskStatus == null) {
            return fcmTaskStatus;
        } else {
            return taskStatus;
        }
    }

    public TaskView getTaskView() {
        return taskView;
    }

    public int getTotalJobCount() {
        return totalJobCount;
    }

    public void setCompletedJobCount(int completedJobCount) {
        this.completedJobCount = completedJobCount;
    }

    public void setIsDelayed(int isDelayed) {
        this.isDelayed = isDelayed;
    }

    public void setJobs(ArrayList<Job> jobs) {
        this.jobs = jobs;
    }

    /**
     * Once set, taskStatus is no longer null, so getTaskStatus returns it and ignores status.
     */
    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setTaskView(TaskView taskView) {
        this.taskView = taskView;
    }

    public void setTotalJobCount(int totalJobCount) {
        this.totalJobCount = totalJobCount;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nullable Integer is written as a flag byte, 0 for null and 1 for present, with the
        // int following only when present. For example, taskId = 42 writes 1 then 42, while null
        // writes just 0. The constructor reads the flag first to know whether an int follows.
        if (taskId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.taskId);
        }
        if (fcmTaskId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.fcmTaskId);
        }
        if (this.taskStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.taskStatus);
        }
        if (fcmTaskStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.fcmTaskStatus);
        }
        // The remaining fields, jobs through isDelayed, follow in a fixed order that the
        // constructor reads back one for one. A null jobs list comes back as null through
        // writeTypedList and createTypedArrayList.
        dest.writeTypedList(this.jobs);
        dest.writeParcelable(this.taskView, flags);
        dest.writeInt(this.totalJobCount);
        dest.writeInt(this.completedJobCount);
        dest.writeString(this.description_1);
        dest.writeString(this.description_2);
        dest.writeInt(this.isDelayed);
    }

    protected TasksItem(Parcel in) {
        if (in.readByte() == 0) {
            this.taskId = null;
        } else {
            this.taskId = in.readInt();
        }
        if (in.readByte() == 0) {
            fcmTaskId = null;
        } else {
            fcmTaskId = in.readInt();
        }
        if (in.readByte() == 0) {
            this.taskStatus = null;
        } else {
            this.taskStatus = in.readInt();
        }
        if (in.readByte() == 0) {
            fcmTaskStatus = null;
        } else {
            fcmTaskStatus = in.readInt();
        }
        this.jobs = in.createTypedArrayList(Job.CREATOR);
        // TaskView is read with its own class loader so its CREATOR can be found, and a null
        // taskView comes back as null.
        this.taskView = in.readParcelable(TaskView.class.getClassLoader());
        this.totalJobCount = in.readInt();
        this.completedJobCount = in.readInt();
        this.description_1 = in.readString();
        this.description_2 = in.readString();
        this.isDelayed = in.readInt();
    }

    public static final Creator<TasksItem> CREATOR = new Creator<TasksItem>() {
        @Override
        public TasksItem createFromParcel(Parcel source) {
            return new TasksItem(source);
        }

        @Override
        public TasksItem[] newArray(int size) {
            return new TasksItem[size];
        }
    };
}
