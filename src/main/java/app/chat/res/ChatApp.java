package app.chat.res;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sydedex.retrofit.ApiResponse;
import com.sydedex.retrofit.Request;
import com.sydedex.retrofit.RequestError;
import com.sydedex.retrofit.ResponseCallback;
import com.sydedex.retrofit.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import d.e.h_2;

/**
 * The chat's session: the settings the app gave at start and the chat user it signed in as. The
 * app secret key names the business on the chat server; the en_user_id names the user.
 */
public class ChatApp {

    private static ChatApp instance;

    private Context context;
    private h_2 config;
    private ColorConfig colorConfig;
    private String secretKey;
    private String enUserId;
    private Integer userId;
    private String fullName;
    private JsonObject settings = new JsonObject();
    private boolean connecting;
    private final List<ConnectListener> waiting = new ArrayList<>();

    public static synchronized ChatApp getInstance() {
        if (instance == null) {
            instance = new ChatApp();
        }
        return instance;
    }

    /**
     * Keeps the application context; any screen or service of the chat may call it.
     */
    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * New settings sign the previous user out, so the next connect signs in afresh.
     */
    public void setConfig(Context context, h_2 config) {
        init(context);
        this.config = config;
        colorConfig = null;
        secretKey = null;
        enUserId = null;
        userId = null;
        fullName = null;
        settings = new JsonObject();
    }

    public h_2 getConfig() {
        return config;
    }

    public ColorConfig getColorConfig() {
        if (colorConfig == null) {
            colorConfig = new ColorConfig(config == null ? null : config.getColorConfig());
        }
        return colorConfig;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getEnUserId() {
        return enUserId;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * Chat settings the server sent when the user signed in (empty before).
     */
    public JsonObject getSettings() {
        return settings;
    }

    public boolean isConnected() {
        return enUserId != null && secretKey != null;
    }

    /**
     * Signs the user in to the chat server with the app's settings, once; a listener that comes
     * while signed in hears at once. Listeners hear on the main thread.
     */
    public void connect(ConnectListener listener) {
        if (isConnected()) {
            if (listener != null) {
                listener.onConnected();
            }
            return;
        }
        if (config == null || context == null) {
            if (listener != null) {
                listener.onError("The chat has not been set up.");
            }
            return;
        }
        if (listener != null) {
            waiting.add(listener);
        }
        if (connecting) {
            return;
        }
        connecting = true;
        Request request = new Request.RequestBuilder()
                .put("access_token", config.getAccessToken())
                .put("app_type", config.getAppType())
                .put("device_token", config.getDeviceToken())
                .put("custom_attributes", new Gson().toJson(config.getCustomAttributes()))
                .put("device_type", 1)
                .build(config.isManager() ? 2 : 1);
        final h_2 askedWith = config;
        RetrofitClient.getService().putUserDetails(request.getParams()).enqueue(new ResponseCallback<ApiResponse<JsonObject>>() {
            @Override
            public void onSuccess(ApiResponse<JsonObject> response) {
                connecting = false;
                if (askedWith != config) {
                    // The settings changed while this call ran: sign in again with the new ones.
                    connect(null);
                    return;
                }
                JsonObject data = response.getData();
                secretKey = string(data, "app_secret_key");
                enUserId = string(data, "en_user_id");
                fullName = string(data, "full_name");
                userId = data != null && data.has("user_id") ? data.get("user_id").getAsInt() : null;
                if (data != null && data.has("settings") && data.get("settings").isJsonObject()) {
                    settings = data.getAsJsonObject("settings");
                }
                List<ConnectListener> listeners = new ArrayList<>(waiting);
                waiting.clear();
                for (ConnectListener each : listeners) {
                    if (isConnected()) {
                        each.onConnected();
                    } else {
                        each.onError(response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(RequestError requestError) {
                connecting = false;
                List<ConnectListener> listeners = new ArrayList<>(waiting);
                waiting.clear();
                for (ConnectListener each : listeners) {
                    each.onError(requestError.getMessage());
                }
            }
        });
    }

    private static String string(JsonObject data, String key) {
        if (data == null || !data.has(key)) {
            return null;
        }
        JsonElement value = data.get(key);
        return value.isJsonNull() ? null : value.getAsString();
    }

    public interface ConnectListener {
        void onConnected();

        void onError(String message);
    }
}
