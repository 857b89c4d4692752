package com.lordato.models.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the notification list: the task it is about, its text and when it was created,
 * as the server sends it.
 */
public class Notification {

    @Expose
    @SerializedName("job_id")
    private long jobId;
    @Expose
    @SerializedName("notification_text")
    private String notificationText;
    @Expose
    @SerializedName("creation_datetime")
    private String creationDatetime;

    public long getJobId() {
        return jobId;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public String getCreationDatetime() {
        return creationDatetime;
    }
}
