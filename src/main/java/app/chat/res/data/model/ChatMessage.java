package app.chat.res.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import chat.sdk.model.campaign.CampaignMessage;

/**
 * One page of campaign messages, as the chat server answers it.
 */
public class ChatMessage {
    @Expose
    @SerializedName("messages")
    private List<CampaignMessage> messages;
    @Expose
    @SerializedName("count")
    private int count;

    /**
     * Never null: a page without messages gives an empty list.
     */
    public List<CampaignMessage> getMessages() {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        return messages;
    }

    public int getCount() {
        return count;
    }
}
