/*
 * Relays agent events to every AgentListener component the SDK has registered. A count change
 * builds a conversation list from local storage and broadcasts it with the count. A fetch request
 * sends the given params through the API client asynchronously. The success or failure result then
 * reaches the same listeners, with the refresh flag and offsets echoed back so each listener can
 * tell which page the result belongs to.
 */
package com.sydedex.agent.helper;

import com.sydedex.agent.listeners.AgentCallback;
import com.sydedex.agent.listeners.AgentListener;
import com.sydedex.retrofit.ResponseCallback;
import com.sydedex.retrofit.Request;
import com.sydedex.retrofit.RequestError;
import com.sydedex.retrofit.ApiClient;
import com.sydedex.agent.database.AgentStorage;
import com.sydedex.agent.model.ConversationResponse;

import chat.sdk.ChatSdk;

import java.util.ArrayList;
import java.util.HashMap;

public class AgentEventDispatcher implements AgentCallback {
    @Override
    public void onCountChanged(int unreadCount) {
        // The list is built once and the same list object is handed to every listener in the loop
        // below.
        ArrayList<Object> totalConversations = AgentStorage.getConversationList(unreadCount);
        for (AgentListener agentListener : ChatSdk.getInstance().getComponents(AgentListener.class)) {
            agentListener.onConversationListChanged(unreadCount, totalConversations);
        }
    }

    @Override
    public void fetchConversation(HashMap<String, Object> params, final boolean isRefresh, final int startOffset, final int endOffset) {
        Request.RequestBuilder builder = new Request.RequestBuilder();
        builder.setParams(params);

        Request request = builder.build(2);
        ApiClient.getInstance().getConversation(request.getParams()).enqueue(new ResponseCallback<ConversationResponse>() {
            @Override
            public void onSuccess(ConversationResponse conversationResponse) {
                for (AgentListener agentListener : ChatSdk.getInstance().getComponents(AgentListener.class)) {
                    agentListener.onConversationFetched(conversationResponse, isRefresh, startOffset, endOffset);
                }
            }

            @Override
            public void onFailure(RequestError requestError) {
                for (AgentListener agentListener : ChatSdk.getInstance().getComponents(AgentListener.class)) {
                    // Failure callbacks get only the start offset, not the end offset or the
                    // refresh flag.
                    agentListener.onConversationError(requestError, startOffset);
                }
            }
        });
    }
}
