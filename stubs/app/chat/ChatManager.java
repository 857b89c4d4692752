// Stand-in for the chat SDK's unread-count manager, which cannot be had here.
package app.chat;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sydedex.retrofit.ApiResponse;
import com.sydedex.retrofit.Request;
import com.sydedex.retrofit.RequestError;
import com.sydedex.retrofit.ResponseCallback;
import com.sydedex.retrofit.RetrofitClient;

import java.util.ArrayList;

import app.chat.res.ChatApp;

/**
 * Fetches from the chat server how many unread messages the signed-in user has in the
 * conversation with each watched user, and tells the listener (on the main thread).
 */
public class ChatManager {

    private static ChatManager instance;

    private ChatListener listener;
    private final ArrayList<String> userIds = new ArrayList<>();

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /**
     * An activity that is a ChatListener becomes the listener.
     */
    public void initialize(Activity activity) {
        ChatApp.getInstance().init(activity);
        if (activity instanceof ChatListener) {
            listener = (ChatListener) activity;
        }
    }

    protected void setListener(ChatListener listener) {
        this.listener = listener;
    }

    /**
     * Watches these users' conversations (unique keys such as "driver17") and fetches their counts.
     */
    public void setUserIds(ArrayList<String> userIds) {
        this.userIds.clear();
        if (userIds != null) {
            this.userIds.addAll(userIds);
        }
        refresh();
    }

    /**
     * Fetches the watched users' counts again, signing in to the chat first when needed.
     */
    public void refresh() {
        final ArrayList<String> keys = new ArrayList<>(userIds);
        ChatApp.getInstance().connect(new ChatApp.ConnectListener() {
            @Override
            public void onConnected() {
                fetch(keys);
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    private void fetch(ArrayList<String> keys) {
        Request request = new Request.RequestBuilder()
                .put("app_secret_key", ChatApp.getInstance().getSecretKey())
                .put("en_user_id", ChatApp.getInstance().getEnUserId())
                .put("user_unique_keys", new Gson().toJson(keys))
                .build();
        RetrofitClient.getService().getUnreadCounts(request.getParams()).enqueue(new ResponseCallback<ApiResponse<JsonObject>>() {
            @Override
            public void onSuccess(ApiResponse<JsonObject> response) {
                JsonObject data = response.getData();
                JsonObject counts = data != null && data.has("counts") && data.get("counts").isJsonObject()
                        ? data.getAsJsonObject("counts") : new JsonObject();
                if (listener != null) {
                    listener.onChatCountsUpdated(counts.toString());
                }
            }

            @Override
            public void onFailure(RequestError requestError) {
            }
        });
    }
}
