/*
 * Models the JSON envelope of the broadcast call: a message, a status code and a data object.
 * BroadcastData carries one page of broadcasted channels, the users list and the page size. Any
 * key missing from the JSON leaves its field null.
 */
package com.sydedex.agent.api.broadcast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BroadcastResponse {
    @Expose
    @SerializedName("data")
    private BroadcastResponse.BroadcastData data;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("statusCode")
    private Integer statusCode;

    public BroadcastResponse.BroadcastData getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * An inner class, not static, that holds the payload under the "data" key.
     */
    public class BroadcastData {
        @Expose
        @SerializedName("broadcast_info")
        private List<Object> broadcastInfo;
        @Expose
        @SerializedName("broadcasted_channels")
        private List<Broadcast> broadcastedChannels;
        @Expose
        @SerializedName("page_size")
        private Integer pageSize;
        @Expose
        @SerializedName("users")
        private List<ChatUser> users;

        public List<ChatUser> getUsers() {
            return this.users;
        }

        public List<Broadcast> getBroadcastedChannels() {
            return this.broadcastedChannels;
        }

        /**
         * An Integer, so it is null when page_size is absent, and unboxing it then throws.
         */
        public Integer getPageSize() {
            return this.pageSize;
        }
    }
}
