/*
 * Holds one broadcast record that Gson fills from JSON, mapping snake_case keys such as
 * broadcast_title onto the fields through SerializedName. The getters return the fields as they
 * are. getId, getFromName, getSentAt and getTitle are second names for the channel id, full name,
 * creation time and title, so adapters can read any row through the same calls.
 */
package com.sydedex.agent.api.broadcast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Broadcast implements Serializable {
    @Expose
    @SerializedName("broadcast_title")
    private String broadcastTitle;
    @Expose
    @SerializedName("broadcast_type")
    private String broadcastType;
    @Expose
    @SerializedName("channel_id")
    private Integer channelId;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("fallback_text")
    private String fallbackText;
    @Expose
    @SerializedName("full_name")
    private String fullName;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("user_id")
    private Integer userId;

    /**
     * Sets only the channel id, so every other field stays null. A Broadcast built this way, such
     * as a loading row, has null message, title and time, and callers must allow for that.
     */
    public Broadcast(Integer channelId) {
        this.channelId = channelId;
    }

    public String getMessage() {
        return this.message;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getFullName() {
        return this.fullName;
    }

    public String getBroadcastTitle() {
        return this.broadcastTitle;
    }

    public String getFallbackText() {
        return this.fallbackText;
    }

    public Integer getChannelId() {
        return this.channelId;
    }

    public String getBroadcastType() {
        return this.broadcastType;
    }

    /**
     * The id the adapters key rows by: the channel id (-1 marks their loading row).
     */
    public Integer getId() {
        return this.channelId;
    }

    /**
     * The sender: the full name.
     */
    public String getFromName() {
        return this.fullName;
    }

    /**
     * When the broadcast was sent: its creation time.
     */
    public String getSentAt() {
        return this.createdAt;
    }

    /**
     * Returns the same value as getBroadcastTitle.
     */
    public String getTitle() {
        return this.broadcastTitle;
    }
}
