package com.sydedex.agent.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lib.chat.model.CustomAction;
import lib.chat.model.TagItem;

/**
 * One chat message as the chat server sends it, plus what this device keeps about it while it is
 * sent, downloaded or played. Message states: 1 sent, 2 delivered, 3 read, 4 waiting to be sent.
 */
public class ChatMessage {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_ASSIGNMENT = 2;
    public static final int TYPE_PRIVATE_NOTE = 3;
    public static final int TYPE_FILE = 10;
    public static final int TYPE_CALL = 18;
    public static final int TYPE_CONSENT = 20;

    public static final int STATE_SENT = 1;
    public static final int STATE_DELIVERED = 2;
    public static final int STATE_READ = 3;
    public static final int STATE_WAITING = 4;

    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("muid")
    private String muid;
    @Expose
    @SerializedName("channel_id")
    private int channelId;
    @Expose
    @SerializedName("user_id")
    private Integer senderId;
    @Expose
    @SerializedName("full_name")
    private String senderName;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("message_type")
    private int messageType;
    @Expose
    @SerializedName("message_status")
    private int messageState;
    @Expose
    @SerializedName("date_time")
    private String createdAt;
    @Expose
    @SerializedName("file_url")
    private String fileUrl;
    @Expose
    @SerializedName("file_name")
    private String fileName;
    @Expose
    @SerializedName("file_size")
    private String fileSize;
    @Expose
    @SerializedName("document_type")
    private String fileType;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    @SerializedName("image_width")
    private int imageWidth;
    @Expose
    @SerializedName("image_height")
    private int imageHeight;
    @Expose
    @SerializedName("source_type")
    private int sourceType;
    @Expose
    @SerializedName("call_type")
    private String callType;
    @Expose
    @SerializedName("call_duration")
    private int callDuration;
    @Expose
    @SerializedName("call_status")
    private Integer callStatus;
    @Expose
    @SerializedName("custom_action")
    private CustomAction customAction;
    @Expose
    @SerializedName("selected_tag")
    private String selectedTag;
    @Expose
    @SerializedName("tags")
    private List<TagItem> tags;
    /**
     * Path of the picked file on this device while it is being sent.
     */
    private transient String localImagePath;
    /**
     * 1 when sending failed and the message waits for a retry.
     */
    private transient int sendStatus;
    /**
     * A DataSource.DownloadState value: how the file's transfer (download, or upload while sending) stands.
     */
    private transient int downloadState;
    /**
     * Percent of the file's transfer done.
     */
    private transient int downloadProgress;
    /**
     * True while the message's audio plays.
     */
    private transient boolean playing;
    /**
     * Id of the download started for the file.
     */
    private transient int requestId;

    public Long getId() {
        return id;
    }

    /**
     * Never null.
     */
    public String getMuid() {
        return muid == null ? "" : muid;
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * 0 when the server named no sender.
     */
    public Integer getSenderId() {
        return senderId == null ? Integer.valueOf(0) : senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    /**
     * Never null.
     */
    public String getSenderName() {
        return senderName == null ? "" : senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * Never null.
     */
    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageState() {
        return messageState;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    /**
     * Never null.
     */
    public String getCreatedAt() {
        return createdAt == null ? "" : createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Never null.
     */
    public String getFileUrl() {
        return fileUrl == null ? "" : fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Never null.
     */
    public String getFileName() {
        return fileName == null ? "" : fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Never null.
     */
    public String getFileSize() {
        return fileSize == null ? "" : fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Never null.
     */
    public String getFileType() {
        return fileType == null ? "" : fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * Never null.
     */
    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getCallType() {
        return callType;
    }

    public int getCallDuration() {
        return callDuration;
    }

    public Integer getCallStatus() {
        return callStatus;
    }

    public CustomAction getCustomAction() {
        return customAction;
    }

    public String getSelectedTag() {
        return selectedTag;
    }

    public List<TagItem> getTags() {
        return tags == null ? new ArrayList<TagItem>() : tags;
    }

    public String getLocalImagePath() {
        return localImagePath == null ? "" : localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadStatus(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * The sender's name; the same as getSenderName.
     */
    public String getUserName() {
        return getSenderName();
    }

    /**
     * How a file transfer of the message stands, as DataSource.DownloadState values; the same as
     * getDownloadState.
     */
    public int getUploadStatus() {
        return downloadState;
    }

    /**
     * The title the image viewer shows: the file's name.
     */
    public String getImageTitle() {
        return getFileName();
    }

    /**
     * The extension of the file's name, without the dot; empty when it has none.
     */
    public String getFileExt() {
        String name = getFileName();
        int dot = name.lastIndexOf('.');
        return dot < 0 || TextUtils.isEmpty(name.substring(dot + 1)) ? "" : name.substring(dot + 1);
    }
}
