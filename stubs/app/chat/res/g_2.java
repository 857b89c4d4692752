// Stand-in for the chat SDK's main entry (named g_2 as the app calls it), which cannot be had here.
package app.chat.res;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sydedex.agent.AgentChatActivity;
import com.sydedex.agent.database.AgentStorage;
import com.sydedex.agent.helper.AgentEventDispatcher;
import com.sydedex.retrofit.ApiResponse;
import com.sydedex.retrofit.Request;
import com.sydedex.retrofit.RequestError;
import com.sydedex.retrofit.ResponseCallback;
import com.sydedex.retrofit.RetrofitClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import app.chat.res.model.ConversationsResponse;
import app.conversation.ConversationLoader;
import d.e.h_2;

/**
 * The chat as the app's home screen drives it: set-up with the app's settings (j0), sign-in (Z),
 * the screen that hears the support chat's unread count (A0), the support chat (t0), and the
 * agents whose unread counts are watched (d0).
 */
public class g_2 {

    /**
     * The unique key of the business's support, the other side of the support chat.
     */
    public static final String SUPPORT_KEY = "support";

    private static g_2 instance;

    private WeakReference<y> unreadListener = new WeakReference<>(null);
    private WeakReference<Activity> attached = new WeakReference<>(null);

    /**
     * Sets the chat up with the app's settings (start).
     */
    public static void j0(Activity activity, h_2 config) {
        ChatApp.getInstance().setConfig(activity, config);
        Q();
    }

    /**
     * The instance.
     */
    public static synchronized g_2 Q() {
        if (instance == null) {
            instance = new g_2();
        }
        return instance;
    }

    /**
     * An activity that is a y hears the support chat's unread count, fetched now (attach).
     */
    public void A0(Activity activity) {
        ChatApp.getInstance().init(activity);
        attached = new WeakReference<>(activity);
        if (activity instanceof y) {
            unreadListener = new WeakReference<>((y) activity);
        }
        if (ChatApp.getInstance().isConnected()) {
            refresh();
        }
    }

    /**
     * Signs the user in to the chat, then fetches the unread count (connect).
     */
    public void Z() {
        ChatApp.getInstance().connect(new ChatApp.ConnectListener() {
            @Override
            public void onConnected() {
                refresh();
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * Opens the support chat under the given title.
     */
    public void t0(Activity activity, String title) {
        ChatApp.getInstance().init(activity);
        Intent intent = new Intent(activity, AgentChatActivity.class);
        intent.putExtra(AgentChatActivity.EXTRA_USER_UNIQUE_KEY, SUPPORT_KEY);
        intent.putExtra(AgentChatActivity.EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    /**
     * Fetches the unread counts of the conversations with these users ("driver17"...) for the
     * count listener of chat.client.ChatManager.
     */
    public void d0(ArrayList<String> userIds) {
        chat.client.ChatManager.getInstance().fetchChatCounts(userIds);
    }

    /**
     * Fetches the support chat's unread count for the listener, and the user's latest
     * conversations for the agent side (kept in AgentStorage, with the total unread count
     * announced to its listeners).
     */
    private void refresh() {
        fetchUnreadCount();
        Activity activity = attached.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new ConversationLoader(activity, new ConversationLoader.ConversationListener() {
            @Override
            public void onSuccess(ConversationsResponse response) {
                AgentStorage.getInstance().setConversationList(response.getConversationList());
                new AgentEventDispatcher().onCountChanged(response.getTotalUnread());
            }

            @Override
            public void onError() {
            }
        }).loadConversations(ChatApp.getInstance().getEnUserId(), 1, false, false);
    }

    private void fetchUnreadCount() {
        Request request = new Request.RequestBuilder()
                .put("app_secret_key", ChatApp.getInstance().getSecretKey())
                .put("en_user_id", ChatApp.getInstance().getEnUserId())
                .put("user_unique_keys", new Gson().toJson(Collections.singletonList(SUPPORT_KEY)))
                .build();
        RetrofitClient.getService().getUnreadCounts(request.getParams()).enqueue(new ResponseCallback<ApiResponse<JsonObject>>() {
            @Override
            public void onSuccess(ApiResponse<JsonObject> response) {
                JsonObject data = response.getData();
                int count = data != null && data.has("total_unread") ? data.get("total_unread").getAsInt() : 0;
                y listener = unreadListener.get();
                if (listener != null) {
                    listener.T(count);
                }
            }

            @Override
            public void onFailure(RequestError requestError) {
            }
        });
    }
}
