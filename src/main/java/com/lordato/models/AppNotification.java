package com.lordato.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.models.agentdetails.Job;
import com.lordato.models.dashboard.TasksItem;

import java.util.ArrayList;

/**
 * A push message about a task, built from the message's data keys and kept in the stored
 * notification history. When the message carries the task's jobs and the task itself, screens
 * patch their lists in place; an incomplete message makes them reload instead.
 */
public class AppNotification {

    @SerializedName("notification_title")
    @Expose
    private String notification_title;
    @SerializedName("notification_text")
    @Expose
    private String notification_text;
    @SerializedName("job_id")
    @Expose
    private String job_id;
    @SerializedName("incomplete_data")
    @Expose
    private boolean incompleteData;
    @SerializedName("jobs")
    @Expose
    private ArrayList<Job> jobs;
    @SerializedName("task")
    @Expose
    private TasksItem tasksItem;

    public AppNotification() {
    }

    public String getTitle() {
        return notification_title;
    }

    public String getMessage() {
        return notification_text;
    }

    public void setNotification_title(String notification_title) {
        this.notification_title = notification_title;
    }

    public void setNotification_text(String notification_text) {
        this.notification_text = notification_text;
    }

    public String getJob_id() {
        return job_id;
    }

    public void setJob_id(String job_id) {
        this.job_id = job_id;
    }

    /**
     * True when the message was not flagged as incomplete and carries the jobs to patch with.
     */
    public boolean isCompleteData() {
        return !incompleteData && jobs != null && !jobs.isEmpty();
    }

    public void setIncompleteData(boolean incompleteData) {
        this.incompleteData = incompleteData;
    }

    public ArrayList<Job> getJobs() {
        return jobs;
    }

    public void setJobs(ArrayList<Job> jobs) {
        this.jobs = jobs;
    }

    public TasksItem getTasksItem() {
        return tasksItem;
    }

    public void setTasksItem(TasksItem tasksItem) {
        this.tasksItem = tasksItem;
    }
}
