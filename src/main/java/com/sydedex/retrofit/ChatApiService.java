package com.sydedex.retrofit;

import com.google.gson.JsonObject;
import com.sydedex.agent.model.ConversationResponse;

import java.util.Map;

import app.chat.res.data.model.ChatMessage;
import app.chat.res.model.ConversationsResponse;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * The chat server's calls. Every call but the upload posts a form; every answer is an
 * ApiResponse.
 */
public interface ChatApiService {

    /** Signs the user in to the chat: answers en_user_id, user_id, full_name, app_secret_key. */
    @FormUrlEncoded
    @POST("chat/put_user_details")
    Call<ApiResponse<JsonObject>> putUserDetails(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("chat/get_conversations")
    Call<ConversationsResponse> getConversations(@FieldMap Map<String, Object> params);

    /** The same list as getConversations, as the agent side reads it. */
    @FormUrlEncoded
    @POST("chat/get_conversations")
    Call<ConversationResponse> getConversation(@FieldMap Map<String, Object> params);

    /** Finds or opens the conversation with another user: answers channel_id and label. */
    @FormUrlEncoded
    @POST("chat/create_conversation")
    Call<ApiResponse<JsonObject>> createConversation(@FieldMap Map<String, Object> params);

    /** One page of a conversation's messages, oldest first: answers channel_id, label, messages. */
    @FormUrlEncoded
    @POST("chat/get_messages")
    Call<ApiResponse<JsonObject>> getMessages(@FieldMap Map<String, Object> params);

    /** Answers the stored message. */
    @FormUrlEncoded
    @POST("chat/send_message")
    Call<ApiResponse<JsonObject>> sendMessage(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("chat/mark_read")
    Call<ApiResponse<JsonObject>> markRead(@FieldMap Map<String, Object> params);

    /** Answers counts (user unique key to unread count) and total_unread. */
    @FormUrlEncoded
    @POST("chat/get_unread_counts")
    Call<ApiResponse<JsonObject>> getUnreadCounts(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("chat/get_campaigns")
    Call<ApiResponse<ChatMessage>> getCampaigns(@FieldMap Map<String, Object> params);

    /** Answers the file's url, file_name and file_size. */
    @Multipart
    @POST("chat/upload_file")
    Call<ApiResponse<JsonObject>> uploadFile(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);
}
