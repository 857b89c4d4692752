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
}
