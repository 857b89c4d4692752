package com.sydedex.agent.api.broadcast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Timestamps stay raw strings, and unread_count is mapped but has no getter.
 */
public class ChatUser {
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("full_name")
    private String fullName;
    @Expose
    @SerializedName("last_activity")
    private String lastActivity;
    @Expose
    @SerializedName("replied_on")
    private String repliedOn;
    @Expose
    @SerializedName("unread_count")
    private Integer unreadCount;
    @Expose
    @SerializedName("user_id")
    private Integer userId;
    @Expose
    @SerializedName("read_at")
    private String readAt;
    @Expose
    @SerializedName("channel_id")
    private String channelId;

    public String getFullName() {
        return this.fullName;
    }

    public String getLastActivity() {
        return this.lastActivity;
    }

    public String getRepliedOn() {
        return this.repliedOn;
    }

    /**
     * Only the user id is set here; the name, timestamps and counts stay null.
     */
    public ChatUser(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserId() {
        return this.userId;
    }

    /**
     * The id the adapter keys rows by: the user id (-1 marks its loading row).
     */
    public Integer getId() {
        return this.userId;
    }

    public String getTitle() {
        return this.fullName;
    }

    /**
     * When the user read the broadcast; empty or null while unread.
     */
    public String getReadAt() {
        return this.readAt;
    }

    /**
     * The user's conversation, when the broadcast started one.
     */
    public String getChannelId() {
        return this.channelId;
    }
}
