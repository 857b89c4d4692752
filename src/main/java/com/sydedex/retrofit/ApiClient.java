/*
 * Keeps one lazily created ApiClient, made under the class lock; getConversation passes the form
 * fields to the service's get_conversations call and returns the Call without starting it.
 */
package com.sydedex.retrofit;

import com.sydedex.agent.model.ConversationResponse;

import java.util.Map;

import retrofit2.Call;

/**
 * The agent side's entry to the chat server.
 */
public class ApiClient {

    private static ApiClient instance;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public Call<ConversationResponse> getConversation(Map<String, Object> params) {
        return RetrofitClient.getService().getConversation(params);
    }
}
