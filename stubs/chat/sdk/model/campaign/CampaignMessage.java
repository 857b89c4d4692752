// Stand-in for the chat SDK's campaign message model, which cannot be had here.
package chat.sdk.model.campaign;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A campaign message the business sent its users: a title, a text, an optional image, and a
 * payload saying what a tap on it does.
 */
public class CampaignMessage {
    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("payload")
    private Payload payload;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Never null: a campaign without one has an empty payload.
     */
    public Payload getPayload() {
        if (payload == null) {
            payload = new Payload();
        }
        return payload;
    }

    public static class Payload {
        /**
         * What a tap does; "open_url" opens url. Empty when a tap only reports the click.
         */
        @Expose
        @SerializedName("action")
        private String action;
        @Expose
        @SerializedName("url")
        private String url;

        public String getAction() {
            return action;
        }

        public String getUrl() {
            return url;
        }
    }
}
