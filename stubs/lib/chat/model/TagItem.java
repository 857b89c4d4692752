// Stand-in for the chat SDK's consent-option model, which cannot be had here.
package lib.chat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One option of a consent message: the text shown and the value the reply carries.
 */
public class TagItem {
    @Expose
    @SerializedName("text")
    private String text;
    @Expose
    @SerializedName("value")
    private String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
