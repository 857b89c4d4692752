/*
 * Holds one queued file: its channel id, path, name, kind and MIME type. The values are set once
 * in the constructor and read through getters. The Gson annotations give each field its JSON key,
 * so the item can be written to and read from JSON.
 */
package com.sydedex.utils.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A file waiting to be sent in a conversation: the upload service uploads it, then sends the
 * message that carries it.
 */
public class UploadItem {
    @Expose
    @SerializedName("muid")
    private String muid;
    @Expose
    @SerializedName("channel_id")
    private int channelId;
    @Expose
    @SerializedName("file_path")
    private String filePath;
    @Expose
    @SerializedName("file_name")
    private String fileName;
    /**
     * "image", "video", "audio" or "file".
     */
    @Expose
    @SerializedName("file_type")
    private String fileType;
    @Expose
    @SerializedName("mime_type")
    private String mimeType;

    /**
     * No value is checked, so null strings stay null.
     */
    public UploadItem(String muid, int channelId, String filePath, String fileName, String fileType, String mimeType) {
        this.muid = muid;
        this.channelId = channelId;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileType = fileType;
        this.mimeType = mimeType;
    }

    public String getMuid() {
        return muid;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
