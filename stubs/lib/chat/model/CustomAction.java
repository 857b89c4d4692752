// Stand-in for the chat SDK's card message model, which cannot be had here.
package lib.chat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A card a message can carry: a title, a description, an image, rows of header and content, and
 * buttons.
 */
public class CustomAction {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("title_description")
    private String titleDescription;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    @SerializedName("description")
    private List<Description> descriptions;
    @Expose
    @SerializedName("buttons")
    private List<Button> buttons;

    public String getTitle() {
        return title;
    }

    public String getTitleDescription() {
        return titleDescription;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Description> getDescriptions() {
        return descriptions;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public static class Description {
        @Expose
        @SerializedName("header")
        private String header;
        @Expose
        @SerializedName("content")
        private String content;

        public String getHeader() {
            return header;
        }

        public String getContent() {
            return content;
        }
    }

    public static class Button {
        @Expose
        @SerializedName("button_text")
        private String text;
        /**
         * A web address the button opens.
         */
        @Expose
        @SerializedName("button_action")
        private String action;

        public String getText() {
            return text;
        }

        public String getAction() {
            return action;
        }
    }
}
