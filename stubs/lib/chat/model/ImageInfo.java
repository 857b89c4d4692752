// Stand-in for the chat SDK's image description, which cannot be had here.
package lib.chat.model;

import java.io.Serializable;

/**
 * The image a chat message carries, as the image viewer receives it.
 */
public class ImageInfo implements Serializable {

    private final String title;
    private final String url;
    private final String muid;
    private final String createdAt;
    private final String localPath;

    public ImageInfo(String title, String url, String muid, String createdAt, String localPath) {
        this.title = title;
        this.url = url;
        this.muid = muid;
        this.createdAt = createdAt;
        this.localPath = localPath;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getMuid() {
        return muid;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * The image's copy on this device; empty when there is none.
     */
    public String getLocalPath() {
        return localPath;
    }
}
