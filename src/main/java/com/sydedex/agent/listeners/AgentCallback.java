package com.sydedex.agent.listeners;

import java.util.HashMap;

/**
 * What the agent side asks of the chat: to announce a new unread count, and to fetch a range of
 * conversations.
 */
public interface AgentCallback {

    void onCountChanged(int unreadCount);

    /**
     * Fetches the conversations from startOffset to endOffset with the given request fields;
     * isRefresh says the list is loaded afresh rather than extended.
     */
    void fetchConversation(HashMap<String, Object> params, boolean isRefresh, int startOffset, int endOffset);
}
