package com.sydedex.agent.database;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.chat.res.ChatApp;

/**
 * What the agent side keeps while the app runs: the conversations last fetched with the total of
 * unread messages, and the chat settings the server sent at sign-in (whether calls may be started,
 * the text shown for a message this app cannot show).
 */
public class AgentStorage {

    private static AgentStorage instance;

    private final ArrayList<Object> conversations = new ArrayList<>();
    /**
     * Unread messages in all the user's conversations, as last announced.
     */
    private int unreadCount;

    public static synchronized AgentStorage getInstance() {
        if (instance == null) {
            instance = new AgentStorage();
        }
        return instance;
    }

    /**
     * The signed-in chat user's id; 0 before the user has signed in.
     */
    public Integer getAgentId() {
        Integer userId = ChatApp.getInstance().getUserId();
        return userId == null ? Integer.valueOf(0) : userId;
    }

    /**
     * The kept conversations, in a new list; unreadCount, the new total of unread messages, is
     * kept with them.
     */
    public static ArrayList<Object> getConversationList(int unreadCount) {
        AgentStorage storage = getInstance();
        storage.unreadCount = unreadCount;
        return new ArrayList<>(storage.conversations);
    }

    public void setConversationList(List<?> conversations) {
        this.conversations.clear();
        if (conversations != null) {
            this.conversations.addAll(conversations);
        }
    }

    public boolean isCallEnabled() {
        JsonObject settings = ChatApp.getInstance().getSettings();
        return settings.has("call_enabled") && settings.get("call_enabled").getAsBoolean();
    }

    /**
     * Null when the server set no text.
     */
    public String getUnknownMessageText() {
        JsonObject settings = ChatApp.getInstance().getSettings();
        return settings.has("unknown_message_text") && !settings.get("unknown_message_text").isJsonNull()
                ? settings.get("unknown_message_text").getAsString() : null;
    }
}
