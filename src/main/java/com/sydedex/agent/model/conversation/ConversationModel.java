package com.sydedex.agent.model.conversation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One conversation of the user's list: who it is with, its last message and how many messages the
 * user has not read.
 */
public class ConversationModel {
    @Expose
    @SerializedName("channel_id")
    private int channelId;
    @Expose
    @SerializedName("label")
    private String label;
    /**
     * The unique key of the other side ("support", "driver17"...).
     */
    @Expose
    @SerializedName("user_unique_key")
    private String userUniqueKey;
    @Expose
    @SerializedName("last_message")
    private String lastMessage;
    @Expose
    @SerializedName("last_sent_by_full_name")
    private String lastSentByFullName;
    @Expose
    @SerializedName("date_time")
    private String dateTime;
    @Expose
    @SerializedName("unread_count")
    private int unreadCount;

    public int getChannelId() {
        return channelId;
    }

    public String getLabel() {
        return label;
    }

    public String getUserUniqueKey() {
        return userUniqueKey;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getLastSentByFullName() {
        return lastSentByFullName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
