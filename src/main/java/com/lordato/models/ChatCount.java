package com.lordato.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Unread chat messages per chat user, keyed as the chat sends them (for an agent: "driver" followed
 * by the fleet id). Saved in preferences.
 */
public class ChatCount {

    @SerializedName("chat_count")
    @Expose
    private HashMap<String, Integer> chatCount;

    public HashMap<String, Integer> getChatCount() {
        return chatCount;
    }

    public void setChatCount(HashMap<String, Integer> chatCount) {
        this.chatCount = chatCount;
    }
}
