// Stand-in for the chat SDK's entry point, which cannot be had here.
package chat.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydedex.agent.AgentChatActivity;

import java.util.ArrayList;
import java.util.List;

import app.chat.res.ChatApp;

/**
 * Opens chats, holds the campaign screen's settings, and keeps the components (listeners) that
 * parts of the chat hand their events to.
 */
public class ChatSdk {

    private static ChatSdk instance;

    private final List<Object> components = new ArrayList<>();
    private CampaignBuilder campaignBuilder = new CampaignBuilder()
            .setCloseOnAction(true)
            .setListener(new CampaignBuilder.OnCampaignClickListener() {
                @Override
                public void onCampaignClicked(String payloadJson) {
                    openCampaignLink(payloadJson);
                }
            });

    public static synchronized ChatSdk getInstance() {
        if (instance == null) {
            instance = new ChatSdk();
        }
        return instance;
    }

    /**
     * Opens the chat with the user whose unique key is userUniqueKey ("driver17"); userId is that
     * user's id in the app.
     */
    public void openChat(Activity activity, String userUniqueKey, String userId) {
        ChatApp.getInstance().init(activity);
        Intent intent = new Intent(activity, AgentChatActivity.class);
        intent.putExtra(AgentChatActivity.EXTRA_USER_UNIQUE_KEY, userUniqueKey);
        intent.putExtra(AgentChatActivity.EXTRA_OTHER_USER_ID, userId);
        activity.startActivity(intent);
    }

    public void register(Object component) {
        if (component != null && !components.contains(component)) {
            components.add(component);
        }
    }

    public void unregister(Object component) {
        components.remove(component);
    }

    /**
     * The registered components of the given type, in the order they were registered.
     */
    public <T> Iterable<T> getComponents(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object component : new ArrayList<>(components)) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
        }
        return found;
    }

    public CampaignBuilder getCampaignBuilder() {
        return campaignBuilder;
    }

    public void setCampaignBuilder(CampaignBuilder campaignBuilder) {
        if (campaignBuilder != null) {
            this.campaignBuilder = campaignBuilder;
        }
    }

    /**
     * The default action of a tapped campaign: a payload whose action is "open_url" opens its url.
     */
    private static void openCampaignLink(String payloadJson) {
        Context context = ChatApp.getInstance().getContext();
        try {
            JsonObject payload = JsonParser.parseString(payloadJson).getAsJsonObject();
            String action = payload.has("action") ? payload.get("action").getAsString() : "";
            String url = payload.has("url") ? payload.get("url").getAsString() : "";
            if (context != null && "open_url".equalsIgnoreCase(action) && !TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (RuntimeException e) {
            // A payload that is not a JSON object, or a link no app opens, does nothing.
            e.printStackTrace();
        }
    }
}
