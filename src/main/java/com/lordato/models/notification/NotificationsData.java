/*
 * Gson maps the status part of the answer through ApiResponse and the page's entries through the
 * nested Data class.
 */
package com.lordato.models.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

import java.util.ArrayList;

/**
 * Answer of /get_all_notifications: one page of the manager's notifications under
 * data.notifications.
 */
public class NotificationsData extends ApiResponse {

    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Data holds only the notifications array. Either data or its list is null when the answer
     * lacks that key, so callers check both before reading entries.
     */
    public static class Data {

        @Expose
        @SerializedName("notifications")
        private ArrayList<Notification> notifications;

        public ArrayList<Notification> getNotifications() {
            return notifications;
        }
    }
}
