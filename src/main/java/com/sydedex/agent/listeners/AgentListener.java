package com.sydedex.agent.listeners;

import com.sydedex.agent.model.ConversationResponse;
import com.sydedex.retrofit.RequestError;

import java.util.ArrayList;

/**
 * Hears the agent side's conversation events; registered with ChatSdk as a component.
 */
public interface AgentListener {

    void onConversationListChanged(int unreadCount, ArrayList<Object> conversations);

    void onConversationFetched(ConversationResponse response, boolean isRefresh, int startOffset, int endOffset);

    void onConversationError(RequestError error, int startOffset);
}
