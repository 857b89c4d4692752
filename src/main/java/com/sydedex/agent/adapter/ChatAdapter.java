/*
 * Feeds a RecyclerView with a chat conversation. Each ChatListItem reports a view type through
 * getItemType; onCreateViewHolder inflates the matching layout into one of the nested holders, and
 * onBindViewHolder fills it from the row's ChatMessage. Bubble backgrounds and paddings are chosen
 * from the types of the neighbouring rows, so consecutive messages from one side form a visual
 * group. Media rows look for a local copy through FilePathUtils and FileOpener and fall back to
 * the remote URL. Downloads write their state back into the ChatMessage and announce completion or
 * failure with a local broadcast, while audio playback state lives in the owning activity's
 * playingUrl and playingPosition fields.
 */
package com.sydedex.agent.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.sydedex.activity.ImageDisplayActivity;
import com.sydedex.activity.VideoPlayerActivity;
import com.sydedex.agent.AgentChatActivity;
import com.sydedex.agent.Util.TagContainerLayout;
import com.sydedex.agent.database.AgentStorage;
import com.sydedex.agent.model.ChatListItem;
import com.sydedex.agent.model.ChatMessage;
import com.sydedex.agent.model.ChatMessageItem;
import com.sydedex.agent.model.DateHeaderItem;
import com.sydedex.agent.model.conversation.ConversationModel;
import com.sydedex.utils.AudioPlayer;
import com.sydedex.utils.CornerTransform;
import com.sydedex.utils.DateFormatHelper;
import com.sydedex.utils.Logger;
import com.sydedex.utils.NetworkUtils;
import com.sydedex.utils.SpaceItemDecoration;
import com.sydedex.utils.filepicker.FilePathUtils;
import com.sydedex.utils.fileopener.FileOpener;
import com.sydedex.utils.fileopener.FileResult;
import com.sydedex.utils.loadingBox.ProgressWheel;

import app.chat.res.ColorConfig;
import app.chat.res.ColorRes;
import app.chat.res.DimenRes;
import app.chat.res.DrawableResources;
import app.chat.res.IdResources;
import app.chat.res.LayoutResources;
import lib.chat.SdkConfig;
import app.chat.StringResources;
import lib.chat.adapter.ActionButtonAdapter;
import lib.chat.adapter.ActionDescriptionAdapter;
import lib.chat.adapter.OnItemClickListener;
import lib.chat.adapter.call.VideoCallListener;
import app.chat.config.ColorConfigProvider;
import lib.chat.constants.DataSource;
import lib.chat.model.CustomAction;
import lib.chat.model.ImageInfo;
import lib.chat.model.TagItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnItemClickListener so VideoOtherViewHolder can route play taps back into
 * onItemClick. DataSource supplies the mimeTypes and fileIcons maps and the FileType, CallType and
 * DownloadState constants used throughout. Retry, cancel and call-again taps leave the adapter
 * through the RetryListener and VideoCallListener that the owner sets.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataSource, OnItemClickListener {

    private static final String TAG = "ChatAdapter";

    /**
     * The owning activity. It is used as the Context for inflation, Glide and intents, and also as
     * shared state: toggleAudio reads and writes its playingUrl and playingPosition, and the
     * download paths call its isInternetAvailable, hasStoragePermission and
     * requestStoragePermission.
     */
    private AgentChatActivity context;
    /**
     * Rows shown by the list. Every row except a date header must be a ChatMessageItem, because
     * the bind and click code casts items.get(position) without checking. It starts as an
     * immutable empty list until the constructor or setItems replaces it.
     */
    private List<ChatListItem> items = Collections.emptyList();
    /**
     * View type ids. Each must equal the value ChatListItem.getItemType returns for rows of that
     * kind, because onCreateViewHolder and onBindViewHolder both switch on these numbers and a
     * mismatch makes a holder cast fail.
     */
    private final int TYPE_HEADER = 0;
    private final int ITEM_TYPE_SELF = 2;
    private final int ITEM_ASSIGNMENT = 3;
    private final int FUGU_VIDEO_CALL_VIEW = 18;
    private final int HIPPO_FILE_SENT_VIEW = 10;
    private final int HIPPO_VIDEO_MESSGAE_SELF = 12;
    private final int HIPPO_UNKNOWN_MESSAGE_SELF = -2;
    private final int HIPPO_UNKNOWN_MESSAGE_OTHER = -1;

    /**
     * Counterparts for messages from the other party. bindLeftMessage compares neighbouring types
     * against the literals 1, 20 and -1, which equal ITEM_TYPE_OTHER, HIPPO_USER_CONCENT_VIEW and
     * HIPPO_UNKNOWN_MESSAGE_OTHER, so renumbering these constants means changing those literals
     * too.
     */
    private final int ITEM_TYPE_OTHER = 1;
    private final int FUGU_OTHER_VIDEO_CALL_VIEW = 19;
    private final int HIPPO_FILE_RECEIVED_VIEW = 11;
    private final int HIPPO_VIDEO_MESSGAE_OTHER = 13;
    private final int HIPPO_USER_CONCENT_VIEW = 20;

    /**
     * parseDate turns a message's createdAt string into the value that the static
     * DateFormatHelper.formatTime renders for every time label in the list.
     */
    private DateFormatHelper dateUtil = DateFormatHelper.getInstance();

    /**
     * Used only by onItemClick, to map a tapped item view back to its adapter position.
     */
    private RecyclerView recyclerView;
    /**
     * Colour palette fetched once in the constructor. It is read on every bind for name, text,
     * time, bubble, tick, source icon and date header colours.
     */
    private ColorConfig hippoColorConfig;
    /**
     * Receives retry, upload-retry and cancel taps. Every call site checks it for null, so if no
     * listener is set those buttons do nothing when tapped.
     */
    private RetryListener mOnRetry;
    /**
     * Receives call-again taps from call rows. The argument is 2 when the message's call type is
     * AUDIO and 1 otherwise; the listener is null-checked before use.
     */
    private VideoCallListener onVideoCall;
    private ConversationModel conversation;
    /**
     * Spliced into the missed-call text of self-side call rows by callMessageText. If it was never
     * set, Java string concatenation renders the null reference as the word null in that text.
     */
    private String customerName;
    /**
     * When true, self-side call rows may offer call-again, and missed calls on other-side call
     * rows are attributed to "You" instead of agentName.
     */
    private boolean isChatAssignToMe = false;
    private int agentId;
    /**
     * Name used in other-side missed-call text when the chat is not assigned to this agent; like
     * customerName, an unset value prints as null.
     */
    private String agentName;
    /**
     * Third condition, together with isChatAssignToMe and the stored call setting, for showing
     * call-again on self-side call rows. Defaults to enabled.
     */
    private boolean isVideoCallEnabled = true;

    /**
     * Keeps the list by reference, so edits the owner makes to that same list appear once the
     * adapter is notified. The colour config is looked up here once, and the RecyclerView is kept
     * only for position lookup in onItemClick.
     */
    public ChatAdapter(AgentChatActivity context, List<ChatListItem> items, RecyclerView recyclerView, ConversationModel conversation) {
        this.items = items;
        this.recyclerView = recyclerView;
        this.context = context;
        hippoColorConfig = ColorConfigProvider.getInstance();
        this.conversation = conversation;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * Read only while call rows are bound, so after changing it the owner must notify the adapter
     * before visible call rows reflect the new value.
     */
    public void setChatAssignToMe(boolean chatAssignToMe) {
        isChatAssignToMe = chatAssignToMe;
    }

    public void setRetryListener(RetryListener onRetry) {
        mOnRetry = onRetry;
    }

    /**
     * Stores the call-again receiver. Call rows bound while it is null still attach click
     * listeners, and those listeners check the field again at tap time.
     */
    public void setVideoCallListener(VideoCallListener listener) {
        onVideoCall = listener;
    }

    /**
     * Holder for date header rows. The header bind casts tvDate's background to GradientDrawable
     * to give it a stroke, so the layout must give that view a shape background.
     */
    class DateViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate;

        public DateViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(IdResources.tvDate);
        }
    }

    /**
     * Holder for assignment notices, whose message text is rendered as HTML by the bind code.
     */
    class AssignmentViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAssignment;

        public AssignmentViewHolder(View itemView) {
            super(itemView);
            tvAssignment = (TextView) itemView.findViewById(IdResources.tvAssignment);
        }
    }

    /**
     * Holder for text, image and custom-action messages from the other party, also reused for
     * unknown-type messages on that side. findViewById returns null for an id the layout lacks,
     * and that null fails only when the bind code first touches the view.
     */
    class MessageLeftViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llRoot;
        private LinearLayout llChatLeft;
        private TextView tvUserName;
        private TextView tvMsg;
        private TextView tvTime;
        private RelativeLayout rlImageMessage;
        private RelativeLayout rlMessages;
        private ImageView ivMsgImage;
        private RelativeLayout rlCustomAction;
        private TextView tvActionTitle;
        private RecyclerView rvActionDescription;
        private RecyclerView rvActionButtons;
        private ImageView ivActionImage;
        private View vwActionButtonDivider;
        private TextView tvActionTitleDescription;
        private LinearLayout llTextualContent;
        private ImageView messageSourceType;
        private ImageView messageSourceType1;
        private ImageView userImage;

        public MessageLeftViewHolder(View itemView) {
            super(itemView);
            llRoot = (LinearLayout) itemView.findViewById(IdResources.llRoot);
            llChatLeft = (LinearLayout) itemView.findViewById(IdResources.llMessageBg);
            tvUserName = (TextView) itemView.findViewById(IdResources.tvUserName);
            tvMsg = (TextView) itemView.findViewById(IdResources.tvMsg);
            tvTime = (TextView) itemView.findViewById(IdResources.tvTime);
            rlImageMessage = (RelativeLayout) itemView.findViewById(IdResources.rlImageMessage);
            rlMessages = (RelativeLayout) itemView.findViewById(IdResources.rlMessages);
            ivMsgImage = (ImageView) itemView.findViewById(IdResources.ivMsgImage);
            rlCustomAction = (RelativeLayout) itemView.findViewById(IdResources.layoutCustomAction);
            tvActionTitle = (TextView) itemView.findViewById(IdResources.tvActionTitle);
            rvActionDescription = (RecyclerView) itemView.findViewById(IdResources.rvActionDescription);
            rvActionButtons = (RecyclerView) itemView.findViewById(IdResources.rvActionButtons);
            ivActionImage = (ImageView) itemView.findViewById(IdResources.ivActionImage);
            vwActionButtonDivider = itemView.findViewById(IdResources.vwActionButtonDivider);
            tvActionTitleDescription = (TextView) itemView.findViewById(IdResources.tvActionDescription);
            llTextualContent = (LinearLayout) itemView.findViewById(IdResources.llTextualContent);
            messageSourceType = (ImageView) itemView.findViewById(IdResources.message_source_type);
            messageSourceType1 = (ImageView) itemView.findViewById(IdResources.message_source_type1);
            userImage = (ImageView) itemView.findViewById(IdResources.user_image);
        }
    }

    /**
     * Holder for self-side text, image and custom-action messages, also reused for unknown-type
     * self messages. Besides the bubble views it carries the upload controls (progress bar, retry
     * and cancel buttons) and the text retry row.
     */
    class MessageRightViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llRoot;
        private LinearLayout llTime;
        private TextView tvMsg;
        private TextView tvName;
        private TextView tvTime;
        private LinearLayout llChat;
        private RelativeLayout rlImageMessage;
        private RelativeLayout rlMessages;
        private ImageView ivMessageState;
        private ImageView ivMsgImage;
        private ProgressBar pbLoading;
        private Button btnRetry;
        private Button btnCancel;

        private TextView tvTryAgain;
        private TextView tvCancel;

        private LinearLayout llRetry;
        private RelativeLayout rlCustomAction;
        private TextView tvActionTitle;
        private RecyclerView rvActionDescription;
        private RecyclerView rvActionButtons;
        private ImageView ivActionImage;
        private View vwActionButtonDivider;
        private TextView tvActionTitleDescription;
        private LinearLayout llTextualContent;
        private ImageView messageSourceType;
        private ImageView messageSourceType1;

        private ViewGroup.LayoutParams rlMessagesParams;

        public MessageRightViewHolder(View itemView) {
            super(itemView);
            llRoot = (LinearLayout) itemView.findViewById(IdResources.llRoot);
            llTime = (LinearLayout) itemView.findViewById(IdResources.llTime);
            tvMsg = (TextView) itemView.findViewById(IdResources.tvMsg);
            tvName = (TextView) itemView.findViewById(IdResources.tvName);
            tvTime = (TextView) itemView.findViewById(IdResources.tvTime);
            llChat = (LinearLayout) itemView.findViewById(IdResources.llMessageBg);
            rlImageMessage = (RelativeLayout) itemView.findViewById(IdResources.rlImageMessage);
            rlMessages = (RelativeLayout) itemView.findViewById(IdResources.rlMessages);
            // Captures the params the inflated layout gave rlMessages. A later bind of a non-empty
            // message on this reused holder restores them after an empty message has swapped in
            // weighted params.
            rlMessagesParams = rlMessages.getLayoutParams();
            ivMessageState = (ImageView) itemView.findViewById(IdResources.ivMessageState);
            ivMsgImage = (ImageView) itemView.findViewById(IdResources.ivMsgImage);
            pbLoading = (ProgressBar) itemView.findViewById(IdResources.pbLoading);
            btnRetry = (Button) itemView.findViewById(IdResources.btnRetry);
            btnCancel = (Button) itemView.findViewById(IdResources.btnCancel);

            tvTryAgain = (TextView) itemView.findViewById(IdResources.tvTryAgain);
            tvCancel = (TextView) itemView.findViewById(IdResources.tvCancel);

            llRetry = (LinearLayout) itemView.findViewById(IdResources.llRetry);

            rlCustomAction = (RelativeLayout) itemView.findViewById(IdResources.layoutCustomAction);
            tvActionTitle = (TextView) itemView.findViewById(IdResources.tvActionTitle);
            rvActionDescription = (RecyclerView) itemView.findViewById(IdResources.rvActionDescription);
            rvActionButtons = (RecyclerView) itemView.findViewById(IdResources.rvActionButtons);
            ivActionImage = (ImageView) itemView.findViewById(IdResources.ivActionImage);
            vwActionButtonDivider = itemView.findViewById(IdResources.vwActionButtonDivider);
            tvActionTitleDescription = (TextView) itemView.findViewById(IdResources.tvActionDescription);
            llTextualContent = (LinearLayout) itemView.findViewById(IdResources.llTextualContent);
            messageSourceType = (ImageView) itemView.findViewById(IdResources.message_source_type);
            messageSourceType1 = (ImageView) itemView.findViewById(IdResources.message_source_type1);
        }
    }

    /**
     * Holder for consent rows. The row shows the prompt on the right and either the tag choices or
     * the chosen answer on the left, so it carries views for both sides.
     */
    class BotViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout main_root , llRootRight, llChatRight ,llTimeRight;
        private RelativeLayout rlMessagesRight;
        private TextView tvNameRight ,tvMsgRight, tvTimeRight;
        private ImageView ivMessageStateRight;

        private TagContainerLayout tagLayout;
        private TextView tvTagsTime;


        private TextView tvUserName;
        private TextView tvMsg;
        private TextView tvTime;
        private LinearLayout llChatLeft;

        private LinearLayout llTime;
        private LinearLayout leftrootview;

        public BotViewHolder(View itemView) {
            super(itemView);
            main_root = (LinearLayout) itemView.findViewById(IdResources.main_root);
            llRootRight = (LinearLayout) itemView.findViewById(IdResources.llRootRight);
            llChatRight = (LinearLayout) itemView.findViewById(IdResources.llChatRight);
            llTimeRight = (LinearLayout) itemView.findViewById(IdResources.llTimeRight);
            rlMessagesRight = (RelativeLayout) itemView.findViewById(IdResources.rlMessagesRight);
            tvNameRight = (TextView) itemView.findViewById(IdResources.tvNameRight);
            tvMsgRight = (TextView) itemView.findViewById(IdResources.tvMsgRight);
            tvTimeRight = (TextView) itemView.findViewById(IdResources.tvTimeRight);
            ivMessageStateRight = (ImageView) itemView.findViewById(IdResources.ivMessageStateRight);

            //Bot Left part

            tagLayout = (TagContainerLayout)itemView.findViewById(IdResources.tagLayout);
            tvTagsTime =(TextView)itemView.findViewById(IdResources.tvTagsTime);


            llChatLeft =(LinearLayout) itemView.findViewById(IdResources.llChatLeft);
            llTime = (LinearLayout)itemView.findViewById(IdResources.llTime);
            tvUserName = (TextView)itemView.findViewById(IdResources.tvUserName);
            tvMsg = (TextView)itemView.findViewById(IdResources.tvMsg);
            tvTime = (TextView)itemView.findViewById(IdResources.tvTime);
            leftrootview= (LinearLayout) itemView.findViewById(IdResources.leftrootview);
        }
    }

    /**
     * Holder for self-side call rows: summary text, time, duration with its icon, and the
     * call-again action.
     */
    class CallSelfViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMsg;
        private TextView tvTime;
        private TextView callAgain;
        private TextView tvDuration;
        private ImageView ivCallIcon;

        public CallSelfViewHolder(View itemView) {
            super(itemView);
            tvMsg = (TextView) itemView.findViewById(IdResources.tvMsg);
            tvTime = (TextView) itemView.findViewById(IdResources.tvTime);
            callAgain = (TextView) itemView.findViewById(IdResources.callAgain);
            tvDuration = (TextView) itemView.findViewById(IdResources.tvDuration);
            ivCallIcon = (ImageView) itemView.findViewById(IdResources.ivCallIcon);
        }
    }

    /**
     * Holder for other-side call rows. The bind code tints llMessage's background as a nine-patch,
     * so that view needs a nine-patch background in the layout.
     */
    class CallOtherViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMsg;
        private TextView tvTime;
        private TextView callAgain;
        private TextView tvDuration;
        private ImageView userImage;
        private ImageView ivCallIcon;
        private LinearLayout llMessage;
        private LinearLayout llRoot;

        public CallOtherViewHolder(View itemView) {
            super(itemView);
            tvMsg = (TextView) itemView.findViewById(IdResources.tvMsg);
            tvTime = (TextView) itemView.findViewById(IdResources.tvTime);
            callAgain = (TextView) itemView.findViewById(IdResources.callAgain);
            tvDuration = (TextView) itemView.findViewById(IdResources.tvDuration);
            userImage = (ImageView) itemView.findViewById(IdResources.user_image);
            ivCallIcon = (ImageView) itemView.findViewById(IdResources.ivCallIcon);
            llMessage = (LinearLayout) itemView.findViewById(IdResources.llMessage);
            // The item view itself is used as the root, so the inflated layout's root element must
            // be a LinearLayout or this cast fails.
            llRoot = (LinearLayout) itemView;
        }
    }

    /**
     * Holder for received file rows. The bind code shows at most one of the download, progress and
     * play controls, and always hides the upload control.
     */
    class FileReceivedViewHolder extends RecyclerView.ViewHolder {
        private LinearLayoutCompat llRoot;
        private LinearLayoutCompat llMessage;
        private LinearLayoutCompat llFile;
        private LinearLayoutCompat llImages;
        private TextView tvUserName;
        private TextView tvFileName;
        private TextView tvFileSize;
        private TextView tvFileExtension;
        private TextView tvFileTime;
        private ImageView ivFileImage;
        private AppCompatImageView ivFilePlay;
        private AppCompatImageView ivFileDownload;
        private AppCompatImageView ivFileUpload;
        private ProgressWheel progressBar;
        private ImageView messageSourceType;
        private ImageView messageSourceType1;
        private ImageView userImage;

        public FileReceivedViewHolder(View itemView) {
            super(itemView);
            llRoot = (LinearLayoutCompat) itemView.findViewById(IdResources.llRoot);
            llMessage = (LinearLayoutCompat) itemView.findViewById(IdResources.llMessage);
            llFile = (LinearLayoutCompat) itemView.findViewById(IdResources.llFile);
            llImages = (LinearLayoutCompat) itemView.findViewById(IdResources.llImages);
            tvUserName = (TextView) itemView.findViewById(IdResources.tvUserName);
            tvFileName = (TextView) itemView.findViewById(IdResources.tvFileName);
            tvFileSize = (TextView) itemView.findViewById(IdResources.tvFileSize);
            tvFileExtension = (TextView) itemView.findViewById(IdResources.tvFileExtension);
            tvFileTime = (TextView) itemView.findViewById(IdResources.tvFileTime);
            ivFileImage = (ImageView) itemView.findViewById(IdResources.ivFileImage);
            ivFilePlay = (AppCompatImageView) itemView.findViewById(IdResources.ivFilePlay);
            ivFileDownload = (AppCompatImageView) itemView.findViewById(IdResources.ivFileDownload);
            ivFileUpload = (AppCompatImageView) itemView.findViewById(IdResources.ivFileUpload);
            progressBar = (ProgressWheel) itemView.findViewById(IdResources.circle_progress);
            messageSourceType = (ImageView) itemView.findViewById(IdResources.message_source_type);
            messageSourceType1 = (ImageView) itemView.findViewById(IdResources.message_source_type1);
            userImage = (ImageView) itemView.findViewById(IdResources.user_image);
        }
    }

    /**
     * Holder for sent file rows, with tick state and upload, download, progress and play controls
     * switched by bindImageState.
     */
    class FileSentViewHolder extends RecyclerView.ViewHolder {

        private LinearLayoutCompat llRoot;
        private LinearLayoutCompat llMessage;
        private LinearLayoutCompat llImages;
        private TextView tvFileName;
        private TextView tvFileSize;
        private TextView tvFileExtension;
        private TextView tvFileTime;
        private ImageView ivFileImage;
        private AppCompatImageView ivFilePlay;
        private AppCompatImageView ivFileDownload;
        private AppCompatImageView ivFileUpload;
        private ImageView ivMessageState;
        private ProgressWheel circleProgress;
        private ImageView messageSourceType;
        private ImageView messageSourceType1;

        public FileSentViewHolder(View itemView) {
            super(itemView);
            llRoot = (LinearLayoutCompat) itemView.findViewById(IdResources.llRoot);
            llMessage = (LinearLayoutCompat) itemView.findViewById(IdResources.llMessage);
            llImages = (LinearLayoutCompat) itemView.findViewById(IdResources.llImages);
            tvFileName = (TextView) itemView.findViewById(IdResources.tvFileName);
            tvFileSize = (TextView) itemView.findViewById(IdResources.tvFileSize);
            tvFileExtension = (TextView) itemView.findViewById(IdResources.tvFileExtension);
            tvFileTime = (TextView) itemView.findViewById(IdResources.tvFileTime);
            ivFileImage = (ImageView) itemView.findViewById(IdResources.ivFileImage);
            ivFilePlay = (AppCompatImageView) itemView.findViewById(IdResources.ivFilePlay);
            ivFileDownload = (AppCompatImageView) itemView.findViewById(IdResources.ivFileDownload);
            ivFileUpload = (AppCompatImageView) itemView.findViewById(IdResources.ivFileUpload);
            ivMessageState = (ImageView) itemView.findViewById(IdResources.ivMessageState);
            circleProgress = (ProgressWheel) itemView.findViewById(IdResources.circle_progress);
            messageSourceType = (ImageView) itemView.findViewById(IdResources.message_source_type);
            messageSourceType1 = (ImageView) itemView.findViewById(IdResources.message_source_type1);
        }
    }

    /**
     * Holder for self-side video rows. bindButtons chooses which of the download, play, retry,
     * cancel and progress controls is visible.
     */
    class VideoSelfViewHolder extends RecyclerView.ViewHolder {
        private LinearLayoutCompat llRoot;
        private LinearLayoutCompat llImageMessage;
        private LinearLayout llDownload;
        private RelativeLayout rlImageMessage;
        private AppCompatImageView ivImageMsg;
        private ImageView ivPlay;
        private ImageView ivDownload;
        private AppCompatImageView ivMessageState;
        private TextView tvFileSize;
        private AppCompatTextView tvImageTime;
        private TextView tvImgWithText;
        private ProgressWheel circle_progress;
        private AppCompatButton btnRetry;
        private AppCompatButton btnCancel;
        private ImageView messageSourceType;
        private ImageView messageSourceType1;

        public VideoSelfViewHolder(View itemView) {
            super(itemView);
            llRoot = (LinearLayoutCompat) itemView.findViewById(IdResources.llRoot);
            llImageMessage = (LinearLayoutCompat) itemView.findViewById(IdResources.llImageMessage);
            llDownload = (LinearLayout) itemView.findViewById(IdResources.llDownload);
            rlImageMessage = (RelativeLayout) itemView.findViewById(IdResources.rlImageMessage);
            ivImageMsg = (AppCompatImageView) itemView.findViewById(IdResources.ivImageMsg);
            ivPlay = (ImageView) itemView.findViewById(IdResources.ivPlay);
            ivDownload = (ImageView) itemView.findViewById(IdResources.ivDownload);
            ivMessageState = (AppCompatImageView) itemView.findViewById(IdResources.ivMessageState);
            tvFileSize = (TextView) itemView.findViewById(IdResources.tvFileSize);
            tvImageTime = (AppCompatTextView) itemView.findViewById(IdResources.tvImageTime);
            tvImgWithText = (TextView) itemView.findViewById(IdResources.tvImgWithText);
            circle_progress = (ProgressWheel) itemView.findViewById(IdResources.circle_progress);
            btnRetry = (AppCompatButton) itemView.findViewById(IdResources.btnRetry);
            btnCancel = (AppCompatButton) itemView.findViewById(IdResources.btnCancel);
            messageSourceType = (ImageView) itemView.findViewById(IdResources.message_source_type);
            messageSourceType1 = (ImageView) itemView.findViewById(IdResources.message_source_type1);
        }
    }

    /**
     * Holder for other-side video rows. bindDownloadState chooses between the download, progress
     * and play controls.
     */
    class VideoOtherViewHolder extends RecyclerView.ViewHolder {
        private LinearLayoutCompat llRoot;
        private LinearLayoutCompat llImageMessage;
        private LinearLayout llDownload;
        private RelativeLayout rlImageMessage;
        private TextView tvUserName;
        private TextView tvFileSize;
        private AppCompatImageView ivImageMsg;
        private AppCompatTextView tvImageTime;
        private AppCompatTextView tvImgWithText;
        private ImageView ivPlay;
        private ImageView ivDownload;
        private ProgressWheel progressBar;
        private ImageView messageSourceType;
        private ImageView messageSourceType1;
        private ImageView userImage;


        /**
         * Takes the adapter as listener so a tap on the play icon reaches onItemClick together
         * with this row's item view.
         */
        public VideoOtherViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            llRoot = itemView.findViewById(IdResources.llRoot);
            llImageMessage = itemView.findViewById(IdResources.llImageMessage);
            llDownload = itemView.findViewById(IdResources.llDownload);
            rlImageMessage = itemView.findViewById(IdResources.rlImageMessage);
            tvUserName = itemView.findViewById(IdResources.tvUserName);
            tvFileSize = itemView.findViewById(IdResources.tvFileSize);
            ivImageMsg = itemView.findViewById(IdResources.ivImageMsg);
            tvImageTime = itemView.findViewById(IdResources.tvImageTime);
            tvImgWithText = itemView.findViewById(IdResources.tvImgWithText);
            ivPlay = itemView.findViewById(IdResources.ivPlay);
            ivDownload = itemView.findViewById(IdResources.ivDownload);
            progressBar = itemView.findViewById(IdResources.circle_progress);
            messageSourceType = itemView.findViewById(IdResources.message_source_type);
            messageSourceType1 = itemView.findViewById(IdResources.message_source_type1);
            userImage = itemView.findViewById(IdResources.user_image);

            ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onItemClick ignores the position passed here and recomputes it from the item
                    // view through the RecyclerView.
                    listener.onItemClick(llRoot, itemView, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Only swaps the list reference. RecyclerView is not told about the change, so the caller must
     * call one of the notify methods afterwards.
     */
    public void setItems(List<ChatListItem> items) {
        this.items = items;
    }

    @Override
    public void onItemClick(View parent, View view, int position) {
        int adapterPosition = recyclerView.getChildAdapterPosition(view);
        if (adapterPosition != -1) {
            if (!NetworkUtils.isOnline()) {
                return;
            }


            // The cast is sound because only VideoOtherViewHolder registers this listener, and its
            // rows are ChatMessageItems.
            ChatMessage item = ((ChatMessageItem) items.get(adapterPosition)).getMessage();
            String filePath = FilePathUtils.getLocalFilePath(item.getFileName(), item.getMuid());
            // The player is given the local path, or the remote URL when there is no local copy.
            String localPath = FileOpener.getInstance().getExistingPath(filePath, DataSource.mimeTypes.get(item.getFileType()));

            Intent intent = new Intent(context, VideoPlayerActivity.class);
            // The title extra is the raw file name, which can be null if the message carries none.
            intent.putExtra("url", TextUtils.isEmpty(localPath) ? item.getFileUrl() : localPath);
            intent.putExtra("title", item.getFileName());
            context.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Delegates to the row itself, so the id a ChatListItem returns decides both which holder
     * onCreateViewHolder builds and which case binds it; the two switches must agree.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    /**
     * Fills the left half of a consent row with the text of the tag at index whichName, styled
     * like an other-side message. When the previous row is plain other-side text from a different
     * sender, the row starts a group with the name shown and the hippo_chat_bg_left background;
     * otherwise it continues the group with the name hidden. Every path ends by tinting the
     * background as a NinePatchDrawable, so both background resources must be nine-patches.
     */
    private void bindBotMessage(int position, int whichName,BotViewHolder botViewHolder,ChatMessage message)
    {
        botViewHolder.tvMsg.setText(((TagItem) message.getTags().get(whichName)).getText());
        botViewHolder.tvUserName.setText(message.getSenderName());
        botViewHolder.tvUserName.setTextColor(hippoColorConfig.getLeftNameColor());
        botViewHolder.tvMsg.setTextColor(hippoColorConfig.getLeftTextColor());
        botViewHolder.tvTime.setTextColor(hippoColorConfig.getLeftTimeColor());
        if (message.getCreatedAt().isEmpty()) {
            botViewHolder.tvTime.setVisibility(View.GONE);
        } else {
            botViewHolder.tvTime.setText(DateFormatHelper.formatTime(dateUtil.parseDate(message.getCreatedAt())));
            botViewHolder.tvTime.setVisibility(View.VISIBLE);
        }

        // getUserName, not getSenderName, is what the label shows in the branches that make it
        // visible. The sender name set above stays only on a hidden label.
        String message1 = message.getUserName();

        // Grouping looks only at plain ITEM_TYPE_OTHER neighbours; any other previous type, such
        // as a file or a call, counts as a break. Sender ids are compared with compareTo on the
        // boxed values.
        if (position != 0 && getItemViewType(position - 1) == ITEM_TYPE_OTHER) {
            ChatMessage messageData = ((ChatMessageItem) items.get(position - 1)).getMessage();

            if (message.getSenderId().compareTo(messageData.getSenderId()) != 0) {

                botViewHolder.llChatLeft.setBackgroundResource(DrawableResources.hippo_chat_bg_left);
                botViewHolder.tvUserName.setVisibility(View.VISIBLE);
                botViewHolder.tvUserName.setText(message1);
                botViewHolder.leftrootview.setPadding(dp(10), dp(8), 0, dp(1));
                botViewHolder.tvUserName.setPadding(dp(15), dp(7), dp(10), dp(0));
                botViewHolder.tvMsg.setPadding(dp(15), dp(7), dp(2), dp(7));
            } else if (position + 1 != items.size() && getItemViewType(position + 1) != ITEM_TYPE_OTHER) {

                // Same sender and the next row is not plain other-side text, so this row ends the
                // group and gets a 2dp bottom gap instead of 1dp.
                botViewHolder.tvUserName.setVisibility(View.GONE);
                botViewHolder.llChatLeft.setBackgroundResource(DrawableResources.hippo_chat_bg_left_normal);
                botViewHolder.leftrootview.setPadding(dp(17), dp(1), dp(0), dp(2));
                botViewHolder.tvUserName.setPadding(dp(8), dp(7), dp(10), dp(0));
                botViewHolder.tvMsg.setPadding(dp(8), dp(7), dp(2), dp(7));
            } else {
                botViewHolder.tvUserName.setVisibility(View.GONE);
                botViewHolder.llChatLeft.setBackgroundResource(DrawableResources.hippo_chat_bg_left_normal);
                botViewHolder.leftrootview.setPadding(dp(17), dp(1), 0, dp(1));
                botViewHolder.tvUserName.setPadding(dp(8), dp(7), dp(10), dp(0));
                botViewHolder.tvMsg.setPadding(dp(8), dp(7), dp(2), dp(7));
            }
            ((NinePatchDrawable) botViewHolder.llChatLeft.getBackground()).setColorFilter(hippoColorConfig.getLeftBubbleColor(), PorterDuff.Mode.MULTIPLY);
        } else {
            // The previous row is not plain other-side text, or this is the first row, so the row
            // starts a group with a 4dp top inset. With another other-side row following, the
            // bottom gap is 1dp to sit close to it; otherwise it is 2dp.
            if (position != 0 && position + 1 != items.size() && getItemViewType(position + 1) == ITEM_TYPE_OTHER) {

                botViewHolder.tvUserName.setVisibility(View.VISIBLE);
                botViewHolder.tvUserName.setText(message1);
                botViewHolder.llChatLeft.setBackgroundResource(DrawableResources.hippo_chat_bg_left);
                botViewHolder.leftrootview.setPadding(dp(10), dp(4), dp(0), dp(1));
                botViewHolder.tvUserName.setPadding(dp(15), dp(7), dp(10), dp(0));
                botViewHolder.tvMsg.setPadding(dp(15), dp(0), dp(2), dp(7));
            } else {
                botViewHolder.tvUserName.setVisibility(View.VISIBLE);
                botViewHolder.tvUserName.setText(message1);
                botViewHolder.llChatLeft.setBackgroundResource(DrawableResources.hippo_chat_bg_left);
                botViewHolder.leftrootview.setPadding(dp(10), dp(4), 0, dp(2));
                botViewHolder.tvUserName.setPadding(dp(15), dp(7), dp(10), dp(0));
                botViewHolder.tvMsg.setPadding(dp(15), dp(0), dp(2), dp(7));
            }
            ((NinePatchDrawable) botViewHolder.llChatLeft.getBackground()).setColorFilter(hippoColorConfig.getLeftBubbleColor(), PorterDuff.Mode.MULTIPLY);
        }
    }


    /**
     * Fills the right half of a consent row and picks paddings from whether neighbouring rows are
     * ITEM_TYPE_SELF. A row between two self rows gets a 17dp end inset with 1dp top. A row after
     * a non-self row gets a 10dp end inset with 4dp top, starting a new group. The bottom gap is
     * 1dp for the last list item and between self rows, otherwise 2dp.
     */
    private void bindRightMessage(int position,BotViewHolder botViewHolder,ChatMessage message)
    {
        botViewHolder.tvNameRight.setText(message.getSenderName());
        botViewHolder.tvMsgRight.setText(message.getMessage());

        botViewHolder.tvNameRight.setTextColor(hippoColorConfig.getRightNameColor());
        botViewHolder.tvMsgRight.setTextColor(hippoColorConfig.getRightTextColor());
        botViewHolder.tvTimeRight.setTextColor(hippoColorConfig.getRightTimeColor());


        if (message.getCreatedAt().isEmpty()) {
            botViewHolder.tvTimeRight.setVisibility(View.GONE);
        } else {
            botViewHolder.tvTimeRight.setText(DateFormatHelper.formatTime(dateUtil.parseDate(message.getCreatedAt())));
            botViewHolder.tvTimeRight.setVisibility(View.VISIBLE);
        }

        if (position != 0
                && getItemViewType(position - 1) == ITEM_TYPE_SELF
                && position + 1 != items.size()
                && getItemViewType(position + 1) == ITEM_TYPE_SELF) {
            botViewHolder.llRootRight.setPadding(dp(0), dp(1), dp(17), dp(1));
        } else {
            if (position != 0 && getItemViewType(position - 1) == ITEM_TYPE_SELF
                    && position + 1 != items.size() && getItemViewType(position + 1) != ITEM_TYPE_SELF) {
                if (position == items.size() - 1) {
                    botViewHolder.llRootRight.setPadding(dp(0), dp(1), dp(17), dp(1));
                } else {
                    botViewHolder.llRootRight.setPadding(dp(0), dp(1), dp(17), dp(2));
                }
            } else if (position - 1 < 0 || getItemViewType(position - 1) != ITEM_TYPE_SELF) {
                if (position != 0
                        && position + 1 != items.size()
                        && getItemViewType(position + 1) == ITEM_TYPE_SELF) {
                    botViewHolder.llRootRight.setPadding(dp(0), dp(4), dp(10), dp(1));
                } else {
                    if (position == items.size() - 1) {
                        botViewHolder.llRootRight.setPadding(dp(0), dp(4), dp(10), dp(1));
                    } else {
                        botViewHolder.llRootRight.setPadding(dp(0), dp(4), dp(10), dp(2));
                    }
                }
            } else {
                if (position == items.size() - 1) {
                    botViewHolder.llRootRight.setPadding(dp(0), dp(1), dp(17), dp(1));
                } else {
                    botViewHolder.llRootRight.setPadding(dp(0), dp(1), dp(17), dp(2));
                }
            }
        }
        // The background uses isNotSelfType, which also counts file, video and call rows as self.
        // So a consent row after any of those continues the group with the normal bubble, and the
        // first list row also gets the normal bubble.
        if (position != 0
                && isNotSelfType(position - 1)) {
            botViewHolder.llChatRight.setBackgroundResource(DrawableResources.hippo_chat_bg_right);
            botViewHolder.rlMessagesRight.setPadding(dp(0), dp(0), dp(12), dp(0));
        } else {
            botViewHolder.llChatRight.setBackgroundResource(DrawableResources.hippo_chat_bg_right_normal);
            botViewHolder.rlMessagesRight.setPadding(dp(0), dp(0), dp(6), dp(0));
        }
        ((NinePatchDrawable) botViewHolder.llChatRight.getBackground()).setColorFilter(hippoColorConfig.getRightBubbleColor(), PorterDuff.Mode.MULTIPLY);
    }



    /**
     * Dispatches on the row's view type and sets every view of the holder in each case, because
     * holders are recycled between rows and any view left untouched keeps the previous row's
     * state. A type with no case falls to default and is left unbound.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {

            case ITEM_ASSIGNMENT:
                AssignmentViewHolder assignmentViewHolder = (AssignmentViewHolder) holder;
                ChatMessage item2 = ((ChatMessageItem) items.get(position)).getMessage();
                // The message is parsed as HTML, so markup inside it renders as formatting rather
                // than literal text.
                assignmentViewHolder.tvAssignment.setText(Html.fromHtml(item2.getMessage()));
                break;

            case ITEM_TYPE_SELF:

                MessageRightViewHolder messageRightViewHolder = (MessageRightViewHolder) holder;
                ChatMessage item1 = ((ChatMessageItem) items.get(position)).getMessage();
                // The name is made visible first; bindTextMessage later hides it again for rows
                // that continue a self group.
                messageRightViewHolder.tvName.setVisibility(View.VISIBLE);
                messageRightViewHolder.tvName.setText(item1.getSenderName());

                // An empty body keeps the bubble's size by hiding the text with INVISIBLE rather
                // than GONE. rlMessages gets weight-1, full-height params aligned to the end, so
                // an image or card with no text still lays out in the bubble.
                if(item1.getMessage().isEmpty()){
                    messageRightViewHolder.tvMsg.setVisibility(View.INVISIBLE);

                    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
                    parms.weight = 1.0f; // set weight 1
                    parms.gravity = Gravity.END;

                    messageRightViewHolder.rlMessages.setLayoutParams(parms);
                }else{
                    // Restores the holder's original params in case this holder last showed an
                    // empty-body message and still carries the weighted ones.
                    messageRightViewHolder.rlMessages.setLayoutParams(messageRightViewHolder.rlMessagesParams);
                    messageRightViewHolder.tvMsg.setText(item1.getMessage());
                    // Html.fromHtml collapses whitespace and ignores raw newlines. Double spaces
                    // become &nbsp; and newlines become <br /> so the text keeps its layout.
                    String formattedString = TextUtils.htmlEncode(item1.getMessage()).replace("  ", "&nbsp;");
                    // htmlEncode runs before the replacements, so characters such as < and & typed
                    // by the user appear literally; only the &nbsp; and <br /> entities added
                    // afterwards are interpreted by Html.fromHtml.
                    messageRightViewHolder.tvMsg.setText(Html.fromHtml(formattedString.replace("\n", "<br />")));
                    messageRightViewHolder.tvMsg.setVisibility(View.VISIBLE);
                }

                // An empty createdAt hides the time label instead of passing an empty string to
                // parseDate.
                if (item1.getCreatedAt().isEmpty()) {
                    messageRightViewHolder.tvTime.setVisibility(View.GONE);
                } else {
                    messageRightViewHolder.tvTime.setText(DateFormatHelper.formatTime(dateUtil.parseDate(item1.getCreatedAt())));
                    messageRightViewHolder.tvTime.setVisibility(View.VISIBLE);
                }

                // Must run after the name is made visible above, because it hides the name for
                // rows that continue a self group and applies the bubble and text colours.
                bindTextMessage(position, item1, messageRightViewHolder.llRoot, messageRightViewHolder.tvName, messageRightViewHolder.llChat, messageRightViewHolder.rlMessages
                        , messageRightViewHolder.tvMsg, messageRightViewHolder.tvTime);


                // The source icons are reset and chosen for every bind, so a recycled row never
                // keeps another message's channel icon.
                setSourceIcon(messageRightViewHolder.messageSourceType, messageRightViewHolder.messageSourceType1, item1.getSourceType());

                // The image block appears when either a remote URL or a local path is present, and
                // is hidden only when both are empty.
                if (TextUtils.isEmpty(item1.getImageUrl()) && TextUtils.isEmpty(item1.getLocalImagePath())) {
                    messageRightViewHolder.rlImageMessage.setVisibility(View.GONE);
                } else {
                    // States 4, 5 and 6 load the picture from getLocalImagePath; every other state
                    // loads getImageUrl and hides all three upload controls. Within the local-path
                    // states, 5 and 6 show retry and cancel, while 4 shows the progress bar.
                    if (item1.getMessageState() == 4 || item1.getMessageState() == 5 || item1.getMessageState() == 6) {
                        // CornerTransform rounds the corners. The placeholder shows while loading
                        // and on error, dontAnimate skips the fade, and DiskCacheStrategy.ALL
                        // caches both the source and the transformed image.
                        BaseRequestOptions<?> baseOptions = RequestOptions.bitmapTransform(new CornerTransform(context, 7, 2));
                        RequestOptions options = ((RequestOptions) baseOptions
                                .placeholder(ContextCompat.getDrawable(context, DrawableResources.hippo_placeholder)))
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(ContextCompat.getDrawable(context, DrawableResources.hippo_placeholder));

                        Glide.with(context)
                                .load(new File(item1.getLocalImagePath()))
                                .apply(options)
                                .into(messageRightViewHolder.ivMsgImage);

                        if (item1.getMessageState() == 5 || item1.getMessageState() == 6) {
                            messageRightViewHolder.pbLoading.setVisibility(View.GONE);
                            messageRightViewHolder.btnRetry.setVisibility(View.VISIBLE);
                            messageRightViewHolder.btnCancel.setVisibility(View.VISIBLE);
                        } else {
                            messageRightViewHolder.pbLoading.setVisibility(View.VISIBLE);
                            messageRightViewHolder.btnRetry.setVisibility(View.GONE);
                            messageRightViewHolder.btnCancel.setVisibility(View.GONE);
                        }
                    } else {

                        BaseRequestOptions<?> baseOptions = RequestOptions.bitmapTransform(new CornerTransform(context, 7, 2));
                        RequestOptions options = ((RequestOptions) baseOptions
                                .placeholder(ContextCompat.getDrawable(context, DrawableResources.hippo_placeholder)))
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(ContextCompat.getDrawable(context, DrawableResources.hippo_placeholder));

                        Glide.with(context)
                                .load(item1.getImageUrl())
                                .apply(options)
                                .into(messageRightViewHolder.ivMsgImage);


                        messageRightViewHolder.pbLoading.setVisibility(View.GONE);
                        messageRightViewHolder.btnRetry.setVisibility(View.GONE);
                        messageRightViewHolder.btnCancel.setVisibility(View.GONE);
                    }
                    messageRightViewHolder.rlImageMessage.setVisibility(View.VISIBLE);
                }

                // The tap opens the image viewer in every state except 4 and 5; state 6 still
                // opens it.
                messageRightViewHolder.rlImageMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item1.getMessageState() != 4 && item1.getMessageState() != 5) {
                            openImage(context, item1.getImageTitle(), messageRightViewHolder.ivMsgImage, item1);
                        }
                    }
                });


                // The text retry row appears when the send status is 1, unless the message type is
                // 10, the file-sent type. The listeners read getAdapterPosition at tap time
                // instead of the bound position, so they report the row's current place even if
                // rows shifted after binding.
                if (item1.getSendStatus() == 1 && item1.getMessageType() != (HIPPO_FILE_SENT_VIEW)) {
                    messageRightViewHolder.llRetry.setVisibility(View.VISIBLE);
                    messageRightViewHolder.tvCancel.setVisibility(View.VISIBLE);
                    messageRightViewHolder.tvTryAgain.setTag(position);
                    messageRightViewHolder.tvCancel.setTag(position);

                    messageRightViewHolder.tvTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mOnRetry != null) {
                                String muid = item1.getMuid();
                                int pos = messageRightViewHolder.getAdapterPosition();

                                mOnRetry.onRetry(muid, pos);
                            }
                        }
                    });

                    messageRightViewHolder.tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int pos = messageRightViewHolder.getAdapterPosition();
                            if (mOnRetry != null) {
                                String muid = item1.getMuid();

                                mOnRetry.onCancel(muid, pos);
                            }
                        }
                    });
                } else {
                    messageRightViewHolder.llRetry.setVisibility(View.GONE);
                    messageRightViewHolder.tvCancel.setVisibility(View.GONE);
                }


                // Each state swaps in a fresh drawable and applies a colour filter: state 3 uses
                // the read tick colour, every other state the right time colour. Unknown states
                // fall back to the single tick. An exception from the drawable lookup is printed
                // and binding carries on.
                try {
                    switch (item1.getMessageState()) {
                        case 1:
                            messageRightViewHolder.ivMessageState.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.fugu_tick_single));
                            messageRightViewHolder.ivMessageState.setVisibility(View.VISIBLE);
                            messageRightViewHolder.ivMessageState.getDrawable().setColorFilter(hippoColorConfig.getRightTimeColor(), PorterDuff.Mode.SRC_ATOP);
                            break;
                        case 2:
                            messageRightViewHolder.ivMessageState.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.fugu_tick_double));
                            messageRightViewHolder.ivMessageState.setVisibility(View.VISIBLE);
                            messageRightViewHolder.ivMessageState.getDrawable().setColorFilter(hippoColorConfig.getRightTimeColor(), PorterDuff.Mode.SRC_ATOP);
                            break;
                        case 3:
                            messageRightViewHolder.ivMessageState.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.fugu_tick_double));
                            messageRightViewHolder.ivMessageState.getDrawable().setColorFilter(hippoColorConfig.getReadTickColor(), PorterDuff.Mode.SRC_ATOP);
                            messageRightViewHolder.ivMessageState.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                        case 5:
                        case 6:
                            messageRightViewHolder.ivMessageState.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.fugu_ic_waiting));
                            messageRightViewHolder.ivMessageState.setVisibility(View.VISIBLE);
                            messageRightViewHolder.ivMessageState.getDrawable().setColorFilter(hippoColorConfig.getRightTimeColor(), PorterDuff.Mode.SRC_ATOP);
                            break;
                        default:
                            messageRightViewHolder.ivMessageState.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.fugu_tick_single));
                            messageRightViewHolder.ivMessageState.setVisibility(View.VISIBLE);
                            messageRightViewHolder.ivMessageState.getDrawable().setColorFilter(hippoColorConfig.getRightTimeColor(), PorterDuff.Mode.SRC_ATOP);
                            break;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Shows the progress bar and hides retry at once, before the upload retry is
                // requested; nothing changes on screen when no listener is set.
                messageRightViewHolder.btnRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnRetry != null) {
                            messageRightViewHolder.pbLoading.setVisibility(View.VISIBLE);
                            messageRightViewHolder.btnRetry.setVisibility(View.GONE);
                            String muid = item1.getMuid();
                            int pos = messageRightViewHolder.getAdapterPosition();
                            if (mOnRetry != null) {
                                mOnRetry.onUploadRetry(muid, pos);
                            }
                        }
                    }
                });

                messageRightViewHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnRetry != null) {

                            String muid = item1.getMuid();
                            int pos = messageRightViewHolder.getAdapterPosition();

                            mOnRetry.onCancel(muid, pos);
                        }
                    }
                });

                // Must follow bindTextMessage, because bindCustomAction compares llChat's current
                // background with hippo_chat_bg_left to choose the card margins.
                bindCustomAction(item1, context, messageRightViewHolder.llChat,
                        messageRightViewHolder.rlCustomAction,
                        messageRightViewHolder.tvActionTitle,
                        messageRightViewHolder.tvActionTitleDescription,
                        messageRightViewHolder.llTextualContent,
                        messageRightViewHolder.ivActionImage,
                        messageRightViewHolder.rvActionDescription,
                        messageRightViewHolder.rvActionButtons,
                        messageRightViewHolder.vwActionButtonDivider);
                break;

            case ITEM_TYPE_OTHER:
                MessageLeftViewHolder messageLeftViewHolder = (MessageLeftViewHolder) holder;
                ChatMessage item5 = ((ChatMessageItem) items.get(position)).getMessage();

                // Colours and autolinking are applied on every bind. Linkify.ALL turns web URLs,
                // email addresses, phone numbers and map addresses in the body into links shown in
                // the text colour.
                messageLeftViewHolder.tvUserName.setTextColor(hippoColorConfig.getLeftNameColor());
                messageLeftViewHolder.tvMsg.setTextColor(hippoColorConfig.getLeftTextColor());
                messageLeftViewHolder.tvMsg.setLinkTextColor(hippoColorConfig.getLeftTextColor());
                messageLeftViewHolder.tvMsg.setAutoLinkMask(Linkify.ALL);
                messageLeftViewHolder.tvTime.setTextColor(hippoColorConfig.getLeftTimeColor());

                // The avatar view is always hidden on this side of the chat.
                messageLeftViewHolder.userImage.setVisibility(View.GONE);

                // Empty bodies get the same INVISIBLE text and weighted params as on the self
                // side. Non-empty bodies do not restore the layout's original params here, because
                // MessageLeftViewHolder keeps no copy of them.
                if(item5.getMessage().isEmpty()){
                    messageLeftViewHolder.tvMsg.setVisibility(View.INVISIBLE);

                    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
                    parms.weight = 1.0f; // set weight 1
                    parms.gravity = Gravity.END;

                    messageLeftViewHolder.rlMessages.setLayoutParams(parms);
                }else{
                    messageLeftViewHolder.tvMsg.setText(item5.getMessage());
                    // Every single space becomes &nbsp; here, not only doubled spaces as on the
                    // self side.
                    String formattedString = TextUtils.htmlEncode(item5.getMessage()).replace(" ", "&nbsp;");
                    messageLeftViewHolder.tvMsg.setText(Html.fromHtml(formattedString.replace("\n", "<br /> ")));
                    messageLeftViewHolder.tvMsg.setVisibility(View.VISIBLE);
                }

                messageLeftViewHolder.tvUserName.setText(item5.getSenderName());

                if (item5.getCreatedAt().isEmpty()) {
                    messageLeftViewHolder.tvTime.setVisibility(View.GONE);
                } else {
                    messageLeftViewHolder.tvTime.setText(DateFormatHelper.formatTime(dateUtil.parseDate(item5.getCreatedAt())));
                    messageLeftViewHolder.tvTime.setVisibility(View.VISIBLE);
                }

                // A null or empty sender name becomes an empty string, and any other name is
                // trimmed, before bindLeftMessage puts it in the name label.
                String name = "";
                if (!TextUtils.isEmpty(item5.getSenderName())) {
                    name = item5.getSenderName().trim();
                }

                bindLeftMessage(position, item5, name, messageLeftViewHolder.llChatLeft, messageLeftViewHolder.tvUserName, messageLeftViewHolder.llRoot, messageLeftViewHolder.tvMsg);

                setSourceIcon(messageLeftViewHolder.messageSourceType, messageLeftViewHolder.messageSourceType1, item5.getSourceType());
                // getImageUrl must not be null here, because isEmpty is called on it directly; an
                // empty URL hides the image block.
                if (!item5.getImageUrl().isEmpty()) {


                    new RequestOptions();

                    BaseRequestOptions<?> baseOptions = RequestOptions.bitmapTransform(new CornerTransform(context, 7, 2));
                    RequestOptions options = ((RequestOptions) baseOptions
                            .placeholder(ContextCompat.getDrawable(context, DrawableResources.hippo_placeholder)))
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(ContextCompat.getDrawable(context, DrawableResources.hippo_placeholder));

                    Glide.with(context).load(item5.getImageUrl()).apply(options).into(messageLeftViewHolder.ivMsgImage);
                    messageLeftViewHolder.rlImageMessage.setVisibility(View.VISIBLE);
                } else {
                    messageLeftViewHolder.rlImageMessage.setVisibility(View.GONE);
                }

                // The listener is attached even when no image exists, but the block is GONE then,
                // and a GONE view receives no taps.
                messageLeftViewHolder.rlImageMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openImage(context, item5.getImageTitle(), messageLeftViewHolder.ivMsgImage, item5);
                    }
                });


                bindCustomAction(item5, context, messageLeftViewHolder.llChatLeft,
                        messageLeftViewHolder.rlCustomAction,
                        messageLeftViewHolder.tvActionTitle,
                        messageLeftViewHolder.tvActionTitleDescription,
                        messageLeftViewHolder.llTextualContent,
                        messageLeftViewHolder.ivActionImage,
                        messageLeftViewHolder.rvActionDescription,
                        messageLeftViewHolder.rvActionButtons,
                        messageLeftViewHolder.vwActionButtonDivider);

                break;

            case HIPPO_FILE_SENT_VIEW:
                //File message view
                FileSentViewHolder fileSentViewHolder = (FileSentViewHolder) holder;
                final ChatMessage fileMessageData = ((ChatMessageItem) items.get(position)).getMessage();

                // setRightBubble groups this file with a preceding self row. The tint on the next
                // line needs the resulting background to be a nine-patch.
                setRightBubble(fileSentViewHolder.llRoot, fileSentViewHolder.llMessage, position);
                ((NinePatchDrawable) fileSentViewHolder.llMessage.getBackground()).setColorFilter(hippoColorConfig.getRightBubbleColor(), PorterDuff.Mode.MULTIPLY);
                fileSentViewHolder.circleProgress.setBarColor(hippoColorConfig.getAccentColor());

                // The extension comes from the file name, falling back to the URL when the name
                // has none. toLowerCase below needs a non-null result from one of the two.
                String fileExtension = FilePathUtils.getFileExtension(fileMessageData.getFileName());

                if (TextUtils.isEmpty(fileExtension)) {
                    fileExtension = FilePathUtils.getFileExtension(fileMessageData.getFileUrl());
                }

                // Icons are looked up by lowercase extension in DataSource.fileIcons; extensions
                // missing from the map get the generic attachment icon.
                Integer imageRes = DataSource.fileIcons.get(fileExtension.toLowerCase());
                if (imageRes != null) {
                    fileSentViewHolder.ivFileImage.setImageResource(imageRes);
                } else {
                    fileSentViewHolder.ivFileImage.setImageResource(DrawableResources.hippo_attachment);
                }

                fileSentViewHolder.tvFileName.setText(fileMessageData.getFileName());


                // Labels longer than four characters are cut to four plus two dots: "markdown"
                // shows as "mark..", while "docx" stays whole. The icon lookup above used the full
                // extension, so the cut affects only the label.
                if (fileExtension.length() > 4) {
                    fileExtension = fileExtension.substring(0, 4) + "..";
                }

                fileSentViewHolder.tvFileExtension.setText(fileExtension);


                if (!TextUtils.isEmpty(fileMessageData.getFileSize())) {
                    try {
                        fileSentViewHolder.tvFileSize.setText(fileMessageData.getFileSize());
                    } catch (Exception e) {
                        fileSentViewHolder.tvFileSize.setText(fileMessageData.getFileSize());
                    }
                }

                setSourceIcon(fileSentViewHolder.messageSourceType, fileSentViewHolder.messageSourceType1, fileMessageData.getSourceType());
                // Tick state, indicator visibility, download tap and retry tap are bound in this
                // order. The upload listener set further down replaces the one setRetryClick
                // attached, because a view keeps only its last click listener.
                setTickState(context, fileSentViewHolder.ivMessageState, fileMessageData);
                bindImageState(fileSentViewHolder.ivFileImage, fileSentViewHolder.ivFilePlay, fileSentViewHolder.circleProgress, fileSentViewHolder.ivFileDownload, fileSentViewHolder.ivFileUpload, fileMessageData, position);
                setDownloadClick(fileSentViewHolder.ivFileDownload, fileSentViewHolder.circleProgress, fileMessageData, position);
                setRetryClick(fileSentViewHolder.ivFileUpload, fileSentViewHolder.circleProgress, fileMessageData);
                fileSentViewHolder.ivFilePlay.setImageResource(DrawableResources.hippo_music_player);
                // The play icon mirrors isPlaying, which toggleAudio updates on the message before
                // it notifies the row to rebind.
                if (!fileMessageData.isPlaying()) {
                    fileSentViewHolder.ivFilePlay.setImageResource(DrawableResources.hippo_music_player);
                } else {
                    fileSentViewHolder.ivFilePlay.setImageResource(DrawableResources.hippo_song_pause);
                }
                // Taps on the bubble open the file, taps on the play icon toggle audio.
                // setOpenFileClick's play listener replaces the one bindImageState attached, and
                // both call toggleAudio with the same arguments.
                setOpenFileClick(fileSentViewHolder.llMessage, fileMessageData, fileSentViewHolder.ivFilePlay, position);
                fileSentViewHolder.ivFileUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = fileSentViewHolder.getAdapterPosition();
                        if (mOnRetry != null) {
                            mOnRetry.onUploadRetry(fileMessageData.getMuid(), pos);
                        }
                    }
                });

                break;

            case HIPPO_FILE_RECEIVED_VIEW:
                FileReceivedViewHolder fileReceivedViewHolder = (FileReceivedViewHolder) holder;
                final ChatMessage fileMessageData1 = ((ChatMessageItem) items.get(position)).getMessage();

                // The avatar view is always hidden for received files.
                fileReceivedViewHolder.userImage.setVisibility(View.GONE);

                fileReceivedViewHolder.progressBar.setBarColor(hippoColorConfig.getAccentColor());
                setSourceIcon(fileReceivedViewHolder.messageSourceType, fileReceivedViewHolder.messageSourceType1, fileMessageData1.getSourceType());


                String name1 = "";
                if (!TextUtils.isEmpty(fileMessageData1.getSenderName())) {
                    name1 = fileMessageData1.getSenderName().trim();
                }


                // setLeftBubble shows the trimmed sender name only when this row starts an
                // other-side group.
                setLeftBubble(fileReceivedViewHolder.llRoot, fileReceivedViewHolder.llMessage, position, fileReceivedViewHolder.tvUserName, name1);
                ((NinePatchDrawable) fileReceivedViewHolder.llMessage.getBackground()).setColorFilter(hippoColorConfig.getLeftBubbleColor(), PorterDuff.Mode.MULTIPLY);
                // For received files the icon is chosen from the URL's extension, while the label
                // prefers getFileExt when it is set. So the label can differ from the extension
                // that picked the icon.
                String fileExtension1 = FilePathUtils.getFileExtension(fileMessageData1.getFileUrl());


                Integer imageRes1 = DataSource.fileIcons.get(fileExtension1.toLowerCase());
                if (imageRes1 != null) {
                    fileReceivedViewHolder.ivFileImage.setImageResource(imageRes1);
                } else {
                    fileReceivedViewHolder.ivFileImage.setImageResource(DrawableResources.hippo_attachment);
                }

                fileReceivedViewHolder.tvFileName.setText(fileMessageData1.getFileName());


                if (!TextUtils.isEmpty(fileMessageData1.getFileExt())) {
                    fileExtension1 = fileMessageData1.getFileExt();
                }

                if (fileExtension1.length() > 4) {
                    fileExtension1 = fileExtension1.substring(0, 4) + "..";
                }
                fileReceivedViewHolder.tvFileExtension.setText(fileExtension1);
                fileReceivedViewHolder.tvFileSize.setText(fileMessageData1.getFileSize());

                // bindFileState chooses the download, progress or play control from the local copy
                // and the upload status, and always hides the upload control.
                bindFileState(fileReceivedViewHolder.ivFileImage, fileReceivedViewHolder.ivFilePlay, fileReceivedViewHolder.progressBar,
                        fileReceivedViewHolder.ivFileDownload, fileReceivedViewHolder.ivFileUpload, fileMessageData1, position);


                // setDownloadClick decides while binding whether the download icon reacts at all,
                // based on the activity's connectivity at that moment.
                setDownloadClick(fileReceivedViewHolder.ivFileDownload, fileReceivedViewHolder.progressBar,
                        fileMessageData1, position);
                if (!fileMessageData1.isPlaying()) {
                    fileReceivedViewHolder.ivFilePlay.setImageResource(DrawableResources.hippo_music_player);
                } else {
                    fileReceivedViewHolder.ivFilePlay.setImageResource(DrawableResources.hippo_song_pause);
                }
                setOpenFileClick(fileReceivedViewHolder.llMessage, fileMessageData1, fileReceivedViewHolder.ivFilePlay, position);


                break;
            case HIPPO_VIDEO_MESSGAE_SELF:

                VideoSelfViewHolder videoSelfViewHolder = (VideoSelfViewHolder) holder;
                final ChatMessage item3 = ((ChatMessageItem) items.get(position)).getMessage();

                // Grouping and bubble tint match the sent-file row; the accent colour also drives
                // the download progress wheel.
                setRightBubble(videoSelfViewHolder.llRoot, videoSelfViewHolder.llImageMessage, position);
                ((NinePatchDrawable) videoSelfViewHolder.llImageMessage.getBackground()).setColorFilter(hippoColorConfig.getRightBubbleColor(), PorterDuff.Mode.MULTIPLY);
                videoSelfViewHolder.circle_progress.setBarColor(hippoColorConfig.getAccentColor());
                setSourceIcon(videoSelfViewHolder.messageSourceType, videoSelfViewHolder.messageSourceType1, item3.getSourceType());

                setTime(videoSelfViewHolder.tvImageTime, item3.getCreatedAt());
                // With isSelf true, setTickIcon uses the white single-tick and waiting drawables
                // and applies no colour filter.
                setTickIcon(videoSelfViewHolder.ivMessageState, item3.getMessageState(), true);
                // Without a thumbnail URL the image view is hidden; with one, loadThumbnail fills
                // it.
                if (!TextUtils.isEmpty(item3.getImageUrl())) {
                    loadThumbnail(context, videoSelfViewHolder.ivImageMsg, item3.getImageUrl());
                } else {
                    videoSelfViewHolder.ivImageMsg.setVisibility(View.GONE);
                }

                // setImageSize fixes the frame and bubble widths from the message's stored
                // dimensions, so the row's size does not depend on when the thumbnail finishes
                // loading.
                setImageSize(videoSelfViewHolder.ivImageMsg, videoSelfViewHolder.rlImageMessage, videoSelfViewHolder.llImageMessage, item3, true);

                // Plays the local copy when getExistingPath finds one, otherwise streams from
                // getFileUrl. Offline taps are ignored even if a local copy exists.
                videoSelfViewHolder.ivPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!NetworkUtils.isOnline()) {
                            return;
                        }

                        String filePath = FilePathUtils.getLocalFilePath(item3.getFileName(), item3.getMuid());
                        String localPath = FileOpener.getInstance().getExistingPath(filePath, DataSource.mimeTypes.get(item3.getFileType()));

                        String url;
                        if (TextUtils.isEmpty(localPath)) {
                            url = item3.getFileUrl();
                        } else {
                            url = localPath;
                        }

                        Intent intent = new Intent(context, VideoPlayerActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", item3.getFileName());
                        context.startActivity(intent);
                    }
                });


                // bindButtons hides every control first and then shows the ones that fit the
                // message state, so stale controls from a recycled row disappear.
                bindButtons(true, item3, videoSelfViewHolder.llDownload, videoSelfViewHolder.ivPlay,
                        videoSelfViewHolder.btnRetry, videoSelfViewHolder.btnCancel,
                        videoSelfViewHolder.circle_progress);

                videoSelfViewHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = videoSelfViewHolder.getAdapterPosition();
                        if (mOnRetry != null) {
                            mOnRetry.onCancel(item3.getMuid(), pos);
                        }
                    }
                });

                videoSelfViewHolder.btnRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = videoSelfViewHolder.getAdapterPosition();
                        if (mOnRetry != null) {
                            mOnRetry.onUploadRetry(item3.getMuid(), pos);
                        }
                    }
                });

                // Swaps the download control for the progress wheel at once, then starts the
                // download. The type is "video" unless the message type is 11, the received-file
                // type, in which case the message's own file type picks the media directory. A
                // missing name gets a timestamped fallback with a .jpg extension; the returned id
                // is stored as the request id.
                videoSelfViewHolder.llDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        videoSelfViewHolder.circle_progress.setVisibility(View.VISIBLE);
                        videoSelfViewHolder.llDownload.setVisibility(View.GONE);
                        String fileType = "video";
                        if (item3.getMessageType() == HIPPO_FILE_RECEIVED_VIEW) {
                            fileType = item3.getFileType();
                        }
                        String fileName = item3.getFileName();

                        if (TextUtils.isEmpty(fileName)) {
                            fileName = "Hippochat_" + new SimpleDateFormat("ddMMyyyy_hhmmss", Locale.ENGLISH).format(new Date()) + ".jpg";
                        }
                        String dirPath = FilePathUtils.getMediaDirectory(DataSource.mimeTypes.get(fileType));

                        File file1 = new File(dirPath);
                        if (!file1.exists()) {
                            // mkdir creates only the last directory level, so the parent of the
                            // media directory must already exist.
                            file1.mkdir();
                        }

                        int downloadId = startDownload(dirPath, fileName, item3, position);
                        item3.setRequestId(downloadId);
                    }
                });
                break;

            case HIPPO_VIDEO_MESSGAE_OTHER:
                VideoOtherViewHolder videoOtherViewHolder = (VideoOtherViewHolder) holder;
                final ChatMessage item4 = ((ChatMessageItem) items.get(position)).getMessage();

                // The avatar view is always hidden for other-side videos.
                videoOtherViewHolder.userImage.setVisibility(View.GONE);
                videoOtherViewHolder.progressBar.setBarColor(hippoColorConfig.getAccentColor());

                setTime(videoOtherViewHolder.tvImageTime, item4.getCreatedAt());

                if (!TextUtils.isEmpty(item4.getImageUrl())) {
                    loadThumbnail(context, videoOtherViewHolder.ivImageMsg, item4.getImageUrl());
                } else {
                    videoOtherViewHolder.ivImageMsg.setVisibility(View.GONE);
                }
                setSourceIcon(videoOtherViewHolder.messageSourceType, videoOtherViewHolder.messageSourceType1, item4.getSourceType());
                setImageSize(videoOtherViewHolder.ivImageMsg, videoOtherViewHolder.rlImageMessage, videoOtherViewHolder.llImageMessage, item4, true);


                // bindDownloadState decides between download, progress and play from the local
                // copy, the message state and the upload status.
                bindDownloadState(videoOtherViewHolder.llDownload, videoOtherViewHolder.ivPlay, videoOtherViewHolder.tvFileSize, videoOtherViewHolder.progressBar, item4, position);

                String name2 = "";
                if (!TextUtils.isEmpty(item4.getSenderName())) {
                    name2 = item4.getSenderName().trim();
                }


                // The trimmed sender name is shown only when this video starts an other-side
                // group.
                setLeftBubble(videoOtherViewHolder.llRoot, videoOtherViewHolder.llImageMessage, position, videoOtherViewHolder.tvUserName, name2);


                videoOtherViewHolder.llDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This download checks the activity's connectivity flag first; when
                        // offline it shows a toast and leaves the download control in place.
                        if (context.isInternetAvailable()) {
                            videoOtherViewHolder.progressBar.setVisibility(View.VISIBLE);
                            videoOtherViewHolder.llDownload.setVisibility(View.GONE);
                            String fileType = "video";
                            if (item4.getMessageType() == HIPPO_FILE_RECEIVED_VIEW) {
                                fileType = item4.getFileType();
                            }
                            String fileName = item4.getFileName();

                            if (TextUtils.isEmpty(fileName)) {
                                fileName = "Hippochat_" + new SimpleDateFormat("ddMMyyyy_hhmmss", Locale.ENGLISH).format(new Date()) + ".jpg";
                            }
                            String dirPath = FilePathUtils.getMediaDirectory(DataSource.mimeTypes.get(fileType));

                            File file1 = new File(dirPath);
                            if (!file1.exists()) {
                                file1.mkdir();
                            }

                            int downloadId = startDownload(dirPath, fileName, item4, position);
                            item4.setRequestId(downloadId);
                        } else {
                            Toast.makeText(context, context.getString(StringResources.fugu_unable_to_connect_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case FUGU_VIDEO_CALL_VIEW:
                CallSelfViewHolder selfViewHolder = (CallSelfViewHolder) holder;

                final ChatMessage item6 = ((ChatMessageItem) items.get(position)).getMessage();

                // callMessageText builds missed or ended text from the call status, the call type
                // and who placed the call.
                selfViewHolder.tvMsg.setText(callMessageText(item6, FUGU_VIDEO_CALL_VIEW));

                if (item6.getCreatedAt().isEmpty()) {
                    selfViewHolder.tvTime.setVisibility(View.GONE);
                } else {
                    selfViewHolder.tvTime.setText(DateFormatHelper.formatTime(dateUtil.parseDate(item6.getCreatedAt())));
                    selfViewHolder.tvTime.setVisibility(View.VISIBLE);
                }
                // The duration appears only when positive, formatted by formatDuration with " at "
                // appended; for example 125 seconds becomes "2 min 05 sec at ".
                if (item6.getCallDuration() > 0) {
                    selfViewHolder.ivCallIcon.setVisibility(View.VISIBLE);
                    selfViewHolder.tvDuration.setVisibility(View.VISIBLE);
                    String callDuration = formatDuration(item6.getCallDuration()) + " at ";
                    selfViewHolder.tvDuration.setText(callDuration);
                } else {
                    selfViewHolder.ivCallIcon.setVisibility(View.GONE);
                    selfViewHolder.tvDuration.setVisibility(View.GONE);
                }


                // Call-again needs all three conditions: the chat is assigned to this agent, calls
                // are enabled in AgentStorage, and the adapter flag is on.
                if (!isChatAssignToMe || !AgentStorage.getInstance().isCallEnabled() || !isVideoCallEnabled) {
                    selfViewHolder.callAgain.setVisibility(View.GONE);
                } else {
                    selfViewHolder.callAgain.setVisibility(View.VISIBLE);
                }

                selfViewHolder.callAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onVideoCall != null) {
                            int callType = 1;
                            // 2 when the stored call type equals AUDIO ignoring case, 1 for
                            // anything else, including an empty type.
                            if (!TextUtils.isEmpty(item6.getCallType()) && item6.getCallType().equalsIgnoreCase(DataSource.CallType.AUDIO.toString())) {
                                callType = 2;
                            }
                            onVideoCall.onCall(callType);
                        }
                    }
                });


                break;

            case FUGU_OTHER_VIDEO_CALL_VIEW:

                CallOtherViewHolder otherViewHolder = (CallOtherViewHolder) holder;

                final ChatMessage item7 = ((ChatMessageItem) items.get(position)).getMessage();

                otherViewHolder.tvMsg.setText(callMessageText(item7, FUGU_OTHER_VIDEO_CALL_VIEW));

                if (item7.getCreatedAt().isEmpty()) {
                    otherViewHolder.tvTime.setVisibility(View.GONE);
                } else {
                    otherViewHolder.tvTime.setText(DateFormatHelper.formatTime(dateUtil.parseDate(item7.getCreatedAt())));
                    otherViewHolder.tvTime.setVisibility(View.VISIBLE);
                }

                otherViewHolder.userImage.setVisibility(View.GONE);

                if (item7.getCallDuration() > 0) {
                    otherViewHolder.ivCallIcon.setVisibility(View.VISIBLE);
                    otherViewHolder.tvDuration.setVisibility(View.VISIBLE);
                    String callDuration = formatDuration(item7.getCallDuration()) + " at ";
                    otherViewHolder.tvDuration.setText(callDuration);
                } else {
                    otherViewHolder.ivCallIcon.setVisibility(View.GONE);
                    otherViewHolder.tvDuration.setVisibility(View.GONE);
                }

                ((NinePatchDrawable) otherViewHolder.llMessage.getBackground()).setColorFilter(hippoColorConfig.getLeftBubbleColor(), PorterDuff.Mode.MULTIPLY);

                // Other-side call rows do not look at their neighbours; they always use these
                // continuation-style paddings.
                otherViewHolder.llRoot.setPadding(dp(17), dp(1), dp(0), dp(1));
                otherViewHolder.tvMsg.setPadding(dp(8), dp(7), dp(2), dp(7));


                otherViewHolder.callAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onVideoCall != null) {
                            int callType = 1;
                            if (!TextUtils.isEmpty(item7.getCallType()) && item7.getCallType().equalsIgnoreCase(DataSource.CallType.AUDIO.toString())) {
                                callType = 2;
                            }
                            onVideoCall.onCall(callType);
                        }
                    }
                });
                break;

            case HIPPO_UNKNOWN_MESSAGE_OTHER:
                MessageLeftViewHolder messageLeftViewHolder1 = (MessageLeftViewHolder) holder;
                ChatMessage item8 = ((ChatMessageItem) items.get(position)).getMessage();

                messageLeftViewHolder1.userImage.setVisibility(View.GONE);

                messageLeftViewHolder1.tvUserName.setTextColor(hippoColorConfig.getLeftNameColor());
                messageLeftViewHolder1.tvMsg.setTextColor(hippoColorConfig.getLeftTextColor());
                messageLeftViewHolder1.tvMsg.setLinkTextColor(hippoColorConfig.getLeftTextColor());
                messageLeftViewHolder1.tvMsg.setAutoLinkMask(Linkify.ALL);
                messageLeftViewHolder1.tvTime.setTextColor(hippoColorConfig.getLeftTimeColor());


                // The text comes from the stored unknown-message text when it is not empty,
                // otherwise from the bundled string; the message's own body is never shown.
                String message = context.getString(StringResources.unknown_message);

                if (!TextUtils.isEmpty(AgentStorage.getInstance().getUnknownMessageText())) {
                    message = AgentStorage.getInstance().getUnknownMessageText();
                }
                messageLeftViewHolder1.tvMsg.setText(message);
                messageLeftViewHolder1.tvMsg.setVisibility(View.VISIBLE);
                messageLeftViewHolder1.tvUserName.setText(item8.getSenderName());

                if (item8.getCreatedAt().isEmpty()) {
                    messageLeftViewHolder1.tvTime.setVisibility(View.GONE);
                } else {
                    messageLeftViewHolder1.tvTime.setText(DateFormatHelper.formatTime(dateUtil.parseDate(item8.getCreatedAt())));
                    messageLeftViewHolder1.tvTime.setVisibility(View.VISIBLE);
                }
                String name3 = "";
                if (!TextUtils.isEmpty(item8.getSenderName())) {
                    name3 = item8.getSenderName().trim();
                }

                // The trimmed sender name is passed so the group-start branches of bindLeftMessage
                // can show it.
                bindLeftMessage(position, item8, name3, messageLeftViewHolder1.llChatLeft, messageLeftViewHolder1.tvUserName, messageLeftViewHolder1.llRoot, messageLeftViewHolder1.tvMsg);
                break;

            case HIPPO_UNKNOWN_MESSAGE_SELF:
                MessageRightViewHolder messageRightViewHolder1 = (MessageRightViewHolder) holder;
                ChatMessage item9 = ((ChatMessageItem) items.get(position)).getMessage();

                messageRightViewHolder1.tvName.setVisibility(View.VISIBLE);
                messageRightViewHolder1.tvName.setText(item9.getSenderName());

                // Uses the same text choice as the other-side unknown row. This holder type is
                // bound only by this case, so the image, tick and retry views keep their layout
                // defaults.
                String message2 = context.getString(StringResources.unknown_message);

                if (!TextUtils.isEmpty(AgentStorage.getInstance().getUnknownMessageText())) {
                    message2 = AgentStorage.getInstance().getUnknownMessageText();
                }
                messageRightViewHolder1.tvMsg.setText(message2);
                messageRightViewHolder1.tvMsg.setVisibility(View.VISIBLE);

                if (item9.getCreatedAt().isEmpty()) {
                    messageRightViewHolder1.tvTime.setVisibility(View.GONE);
                } else {
                    messageRightViewHolder1.tvTime.setText(DateFormatHelper.formatTime(dateUtil.parseDate(item9.getCreatedAt())));
                    messageRightViewHolder1.tvTime.setVisibility(View.VISIBLE);
                }

                // bindTextMessage applies the self-side grouping paddings and colours just as it
                // does for ordinary self text rows.
                bindTextMessage(position, item9, messageRightViewHolder1.llRoot, messageRightViewHolder1.tvName, messageRightViewHolder1.llChat, messageRightViewHolder1.rlMessages
                        , messageRightViewHolder1.tvMsg, messageRightViewHolder1.tvTime);
                break;

            case TYPE_HEADER:
                DateViewHolder item = (DateViewHolder) holder;
                DateHeaderItem item3_1 = (DateHeaderItem) items.get(position);

                // An empty date hides the header label; any other value goes through
                // DateFormatHelper.formatDateHeader.
                if (item3_1.getDate().isEmpty()) {
                    item.tvDate.setVisibility(View.GONE);
                } else {
                    DateFormatHelper.getInstance();
                    String dateString = DateFormatHelper.formatDateHeader(item3_1.getDate());
                    item.tvDate.setText(dateString);
                    item.tvDate.setVisibility(View.VISIBLE);
                }

                // The label's shape background gets a stroke whose width comes from the
                // fugu_border_width dimension, converted to pixels, in the date border colour.
                GradientDrawable gradientDrawable = (GradientDrawable) item.tvDate.getBackground();
                int strokeWidth = (int) context.getResources().getDimension(DimenRes.fugu_border_width);
                gradientDrawable.setStroke(strokeWidth, hippoColorConfig.getDateBorderColor());

                item.tvDate.setTextColor(hippoColorConfig.getDateTextColor());
                break;
            case HIPPO_USER_CONCENT_VIEW:
                BotViewHolder botViewHolder = (BotViewHolder) holder;

                ChatMessage item10 = ((ChatMessageItem) items.get(position)).getMessage();
                bindRightMessage(position, botViewHolder, item10);

                // A null or empty selected tag means no answer has been chosen yet: the tag chips
                // appear with their time label and the answer bubble is hidden. Otherwise the
                // chips are hidden and the answer bubble shows the matching tag.
                String selectedTag = "";
                if(!TextUtils.isEmpty(item10.getSelectedTag()))
                    selectedTag = item10.getSelectedTag();
                if (TextUtils.isEmpty(selectedTag))
                {

                    botViewHolder.tagLayout.setVisibility(View.VISIBLE);
                    botViewHolder.tvTagsTime.setVisibility(View.VISIBLE);
                    botViewHolder.leftrootview.setVisibility(View.GONE);


                    // Each tag's text becomes a chip, paired with the right bubble colour in the
                    // colour list. The border and text colours of all chips come from the accent
                    // colour.
                    ArrayList<String> tag_item = new ArrayList<>();
                    ArrayList<Integer> colors = new ArrayList<>();
                    for (int i = 0; i < item10.getTags().size(); i++)
                    {
                        tag_item.add(((TagItem) item10.getTags().get(i)).getText());
                        colors.add(hippoColorConfig.getRightBubbleColor());
                    }
                    botViewHolder.tagLayout.setTagBorderColor(hippoColorConfig.getAccentColor());
                    botViewHolder.tagLayout.setTagTextColor(hippoColorConfig.getAccentColor());

                    botViewHolder.tagLayout.setTags(tag_item, colors);

                }else
                {

                    botViewHolder.leftrootview.setVisibility(View.VISIBLE);

                    botViewHolder.tagLayout.setVisibility(View.GONE);
                    botViewHolder.tvTagsTime.setVisibility(View.GONE);

                    // Index of the first tag whose value equals the selected tag, ignoring case.
                    // If none matches, the index stays 0 and the first tag's text is shown.
                    int whichname =0;
                    for (int i = 0; i < item10.getTags().size(); i++)
                    {
                        if (selectedTag.equalsIgnoreCase(((TagItem) item10.getTags().get(i)).getValue()))
                        {
                            whichname =i;
                            break;
                        }
                    }

                    bindBotMessage(position, whichname,botViewHolder,item10 );

                }


                break;

            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {

            case TYPE_HEADER:
                View headerView = LayoutInflater.from(context).inflate(LayoutResources.fugu_item_message_date, parent, false);
                return new DateViewHolder(headerView);

            case ITEM_TYPE_SELF:
                View rightView = LayoutInflater.from(context).inflate(LayoutResources.fugu_item_message_right, parent, false);
                return new MessageRightViewHolder(rightView);

            case ITEM_TYPE_OTHER:
                View leftView = LayoutInflater.from(context).inflate(LayoutResources.fugu_item_message_left, parent, false);
                return new MessageLeftViewHolder(leftView);

            case ITEM_ASSIGNMENT:
                View assignmentView = LayoutInflater.from(context).inflate(LayoutResources.fugu_item_assignment, parent, false);
                return new AssignmentViewHolder(assignmentView);

            case HIPPO_FILE_SENT_VIEW:
                View fileSentView = LayoutInflater.from(context).inflate(LayoutResources.hippo_file_sent, parent, false);
                return new FileSentViewHolder(fileSentView);

            case HIPPO_FILE_RECEIVED_VIEW:
                View fileReceivedView = LayoutInflater.from(context).inflate(LayoutResources.hippo_file_received, parent, false);
                return new FileReceivedViewHolder(fileReceivedView);

            case HIPPO_VIDEO_MESSGAE_SELF:
                View videoMessageSelf = LayoutInflater.from(context).inflate(LayoutResources.hippo_item_video_self, parent, false);
                return new VideoSelfViewHolder(videoMessageSelf);

            case HIPPO_VIDEO_MESSGAE_OTHER:
                View videoMessageOther = LayoutInflater.from(context).inflate(LayoutResources.hippo_item_video_other, parent, false);
                return new VideoOtherViewHolder(videoMessageOther, this);

            case FUGU_VIDEO_CALL_VIEW:
                View videoCallSelfView = LayoutInflater.from(context).inflate(LayoutResources.hippo_video_self_side, parent, false);
                return new CallSelfViewHolder(videoCallSelfView);

            case FUGU_OTHER_VIDEO_CALL_VIEW:
                View videoCallOtherView = LayoutInflater.from(context).inflate(LayoutResources.hippo_video_other_side, parent, false);
                return new CallOtherViewHolder(videoCallOtherView);

            case HIPPO_UNKNOWN_MESSAGE_OTHER:
                View leftView1 = LayoutInflater.from(context).inflate(LayoutResources.fugu_item_message_left, parent, false);
                return new MessageLeftViewHolder(leftView1);


            case HIPPO_UNKNOWN_MESSAGE_SELF:
                View rightView1 = LayoutInflater.from(context).inflate(LayoutResources.fugu_item_message_right, parent, false);
                return new MessageRightViewHolder(rightView1);
            case HIPPO_USER_CONCENT_VIEW:
                View itemBotView = LayoutInflater.from(context).inflate(LayoutResources.hippo_agent_bot_item, parent, false);
                return new BotViewHolder(itemBotView);
        }

        return null;
    }

    /**
     * Loads thumbnailUrl with the same rounded-corner, placeholder and full disk-cache options as
     * message images. An exception while building the request is printed, and the view keeps
     * whatever it showed before.
     */
    private void loadThumbnail(Activity activity, AppCompatImageView thumbnail, String thumbnailUrl) {
        try {
            Logger.info(TAG, "thumbnailUrl = " + thumbnailUrl);

            BaseRequestOptions<?> baseOptions = RequestOptions.bitmapTransform(new CornerTransform(activity, 7, 2));
            RequestOptions options = ((RequestOptions) baseOptions
                    .placeholder(ContextCompat.getDrawable(activity, DrawableResources.hippo_placeholder)))
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(ContextCompat.getDrawable(activity, DrawableResources.hippo_placeholder));

            Glide.with(activity)
                    .load(thumbnailUrl)
                    .apply(options)
                    .into(thumbnail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the image frame 250dp wide. A picture narrower than tall (width/height below 1) gets a
     * height of 250dp times that ratio; square or wide pictures, and messages with either
     * dimension zero, get a 250dp square. For example, 600x800 gives 0.75, so on a density-2
     * screen the frame is 500px wide and 375px high. The bubble is 255dp wide on the self side and
     * 252dp on the other.
     */
    private void setImageSize(ImageView imageMessage, RelativeLayout rlImageMessage, LinearLayoutCompat bubble, ChatMessage message, Boolean isSelf) {

        int width = message.getImageWidth();
        int height = message.getImageHeight();

        if (width != 0 && message.getImageHeight() != 0) {

            // Float division: integer division would turn 600/800 into 0.
            float size = (float) width / height;
            if (size < 1) {
                rlImageMessage.getLayoutParams().height = (int) (dp(250) * size);
                rlImageMessage.getLayoutParams().width = dp(250);
                if (isSelf) {
                    bubble.getLayoutParams().width = dp(255);
                } else {
                    bubble.getLayoutParams().width = dp(252);
                }
            } else {
                rlImageMessage.getLayoutParams().height = dp(250);
                rlImageMessage.getLayoutParams().width = dp(250);
                if (isSelf) {
                    bubble.getLayoutParams().width = dp(255);
                } else {
                    bubble.getLayoutParams().width = dp(252);
                }
            }
        } else {

            rlImageMessage.getLayoutParams().height = dp(250);
            rlImageMessage.getLayoutParams().width = dp(250);
            if (isSelf) {
                bubble.getLayoutParams().width = dp(255);
            } else {
                bubble.getLayoutParams().width = dp(252);
            }
        }

    }

    /**
     * Both icons are hidden first, so a recycled row never keeps another message's icon. Source 5
     * shows the email icon and 7 the SMS icon in icon1, both tinted with the source icon colour
     * through SRC_IN. Source 6 shows icon2 with the image its layout gives it. Any other value
     * leaves both hidden.
     */
    private void setSourceIcon(ImageView icon1, ImageView icon2, int sourceType) {
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        int color = hippoColorConfig.getSourceIconColor();
        switch (sourceType) {
            case 5:
                icon1.setImageResource(DrawableResources.hippo_ic_email);
                icon1.setVisibility(View.VISIBLE);
                icon1.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

                break;
            case 6:
                icon2.setVisibility(View.VISIBLE);

                break;
            case 7:
                icon1.setImageResource(DrawableResources.hippo_ic_sms);
                icon1.setVisibility(View.VISIBLE);
                icon1.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

                break;
            default:
                icon1.setVisibility(View.GONE);
                icon2.setVisibility(View.GONE);
        }
    }

    /**
     * Maps states to tick drawables: 1 a single tick, 2 and 3 a double tick, 4 to 6 the waiting
     * icon. The self variant uses white drawables for 1 and 4 to 6. No colour filter is applied,
     * so 3 looks the same as 2 here, and any other state leaves the previous drawable in place.
     */
    private void setTickIcon(AppCompatImageView tickImage, int messageState, Boolean isSelf) {
        if (isSelf) {
            switch (messageState) {

                case 1:
                    tickImage.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.fugu_tick_single_white));
                    break;

                case 2:
                    tickImage.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.fugu_tick_double));
                    break;

                case 3:
                    tickImage.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.fugu_tick_double));
                    break;

                case 4:
                    tickImage.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.fugu_ic_waiting_white));
                    break;

                case 5:
                    tickImage.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.fugu_ic_waiting_white));
                    break;

                case 6:
                    tickImage.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.fugu_ic_waiting_white));
                    break;
            }
        } else {
            switch (messageState) {

                case 1:
                    tickImage.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.fugu_tick_single));
                    break;

                case 2:
                    tickImage.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.fugu_tick_double));
                    break;

                case 3:
                    tickImage.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.fugu_tick_double));
                    break;

                case 4:
                    tickImage.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.fugu_ic_waiting));
                    break;

                case 5:
                    tickImage.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.fugu_ic_waiting));
                    break;

                case 6:
                    tickImage.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.fugu_ic_waiting));
                    break;
            }
        }
    }

    /**
     * Same mapping as the tick switch in the self text case, used for sent files: state 3 is
     * filtered with the read tick colour, states 4 to 6 show the waiting icon, and unknown states
     * fall back to the single tick. For state 2, the drawable is first tinted with
     * fugu_drawable_color on Lollipop and newer, and then the right time colour filter is set as
     * well.
     */
    private void setTickState(Activity activity, ImageView ivMessageState, ChatMessage message) {
        switch (message.getMessageState()) {
            case 1:
                ivMessageState.setImageDrawable(ContextCompat.getDrawable(activity, DrawableResources.fugu_tick_single));
                ivMessageState.setVisibility(View.VISIBLE);
                ivMessageState.getDrawable().setColorFilter(hippoColorConfig.getRightTimeColor(), PorterDuff.Mode.SRC_ATOP);
                break;
            case 2:
                ivMessageState.setImageDrawable(ContextCompat.getDrawable(activity, DrawableResources.fugu_tick_double));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ivMessageState.getDrawable().setTint(ContextCompat.getColor(activity, ColorRes.fugu_drawable_color));
                }
                ivMessageState.setVisibility(View.VISIBLE);
                ivMessageState.getDrawable().setColorFilter(hippoColorConfig.getRightTimeColor(), PorterDuff.Mode.SRC_ATOP);
                break;
            case 3:
                ivMessageState.setImageDrawable(ContextCompat.getDrawable(activity, DrawableResources.fugu_tick_double));
                ivMessageState.getDrawable().setColorFilter(hippoColorConfig.getReadTickColor(), PorterDuff.Mode.SRC_ATOP);
                ivMessageState.setVisibility(View.VISIBLE);
                break;
            case 4:
            case 5:
            case 6:
                ivMessageState.setImageDrawable(ContextCompat.getDrawable(activity, DrawableResources.fugu_ic_waiting));
                ivMessageState.setVisibility(View.VISIBLE);
                ivMessageState.getDrawable().setColorFilter(hippoColorConfig.getRightTimeColor(), PorterDuff.Mode.SRC_ATOP);
                break;
            default:
                ivMessageState.setImageDrawable(ContextCompat.getDrawable(activity, DrawableResources.fugu_tick_single));
                ivMessageState.setVisibility(View.VISIBLE);
                ivMessageState.getDrawable().setColorFilter(hippoColorConfig.getRightTimeColor(), PorterDuff.Mode.SRC_ATOP);
                break;
        }
    }

    /**
     * Chooses background and paddings for other-side text rows from the neighbouring types, where
     * 1, 20 and -1 count as other-side rows. viewType is the previous row's type (TYPE_HEADER at
     * position 0), and item_type is the next row's type, or this row's own type when it is last. A
     * row after another other-side row continues the group unless the senders differ and the
     * previous row is not a consent row. Otherwise the row starts a group, shows the name and uses
     * hippo_chat_bg_left.
     */
    private void bindLeftMessage(int position, ChatMessage item, String name, LinearLayout llChat, TextView tvName, LinearLayout llRoot, TextView tvMsg) {
        //set left bubble image
        int viewType = position != 0 ? getItemViewType(position - 1) : TYPE_HEADER;
        getItemViewType(position);
        int item_type = getItemViewType(position);
        if (position + 1 != items.size()) {
            item_type = getItemViewType(position + 1);
        }

        // The position check matters because viewType is TYPE_HEADER at position 0, so the first
        // row always takes one of the group-start branches below.
        if (position != 0 && (viewType == 1 || viewType == 20 || viewType == -1)) {
            ChatMessage messageData = ((ChatMessageItem) items.get(position - 1)).getMessage();

            // A consent row before this one never splits the group, even when its sender differs,
            // so an answer right after a consent prompt continues that bubble run.
            if (item.getSenderId().compareTo(messageData.getSenderId()) != 0 && viewType != 20) {

                llChat.setBackgroundResource(DrawableResources.hippo_chat_bg_left);
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(name);
                llRoot.setPadding(dp(10), dp(8), dp(0), dp(1));
                tvName.setPadding(dp(15), dp(7), dp(10), dp(0));
                tvMsg.setPadding(dp(15), dp(7), dp(2), dp(7));
            } else if (position != 0 && position + 1 != items.size() && (item_type != 1 && item_type != 20 && item_type != -1)) {

                // Same group, not last, and the next row is not on this side: the group ends here,
                // so the bottom gap grows from 1dp to 2dp.
                tvName.setVisibility(View.GONE);
                llChat.setBackgroundResource(DrawableResources.hippo_chat_bg_left_normal);
                llRoot.setPadding(dp(17), dp(1), dp(0), dp(2));
                tvName.setPadding(dp(8), dp(7), dp(10), dp(0));
                tvMsg.setPadding(dp(8), dp(7), dp(2), dp(7));

            } else {
                tvName.setVisibility(View.GONE);
                llChat.setBackgroundResource(DrawableResources.hippo_chat_bg_left_normal);
                llRoot.setPadding(dp(17), dp(1), dp(0), dp(1));
                tvName.setPadding(dp(8), dp(7), dp(10), dp(0));
                tvMsg.setPadding(dp(8), dp(7), dp(2), dp(7));
            }

        } else if (position != 0 && (position + 1 != items.size() && (item_type == 1 || item_type == 20 || item_type == -1))) {

            // The previous row is not on this side but the next one is: the group starts here with
            // a 1dp bottom gap. The final branch covers a lone row, and the end of the list, with
            // 2dp.
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(name);
            llChat.setBackgroundResource(DrawableResources.hippo_chat_bg_left);
            llRoot.setPadding(dp(10), dp(4), dp(0), dp(1));
            tvName.setPadding(dp(15), dp(7), dp(10), dp(0));
            tvMsg.setPadding(dp(15), dp(0), dp(2), dp(7));

        } else {

            tvName.setVisibility(View.VISIBLE);
            tvName.setText(name);
            llChat.setBackgroundResource(DrawableResources.hippo_chat_bg_left);
            llRoot.setPadding(dp(10), dp(4), dp(0), dp(2));
            tvName.setPadding(dp(15), dp(7), dp(10), dp(0));
            tvMsg.setPadding(dp(15), dp(0), dp(2), dp(7));
        }
        ((NinePatchDrawable) llChat.getBackground()).setColorFilter(hippoColorConfig.getLeftBubbleColor(), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and truncating toward zero. At
     * density 2.625, dp(10) is 26 and dp(1) is 2.
     */
    private int dp(int input) {
        return (int) (input * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Styles a received file or video bubble. A lone item, the first row, and a row whose previous
     * row is not one of the four other-side types start a group: hippo_chat_bg_left, 13dp start
     * padding inside the bubble and the sender name shown. Otherwise the row continues the group
     * with the normal background, a 15dp start inset and the name hidden. Returns true on every
     * path.
     */
    private boolean setLeftBubble(View view, View view2, int position, TextView textView, String text) {

        int padding1 = dp(1);
        int padding6 = dp(6);
        int padding7 = dp(7);
        int padding8 = dp(8);

        if (items.size() == 1) {
            view2.setBackgroundResource(DrawableResources.hippo_chat_bg_left);
            view.setPadding(padding8, padding7, 0, padding1);
            view2.setPadding(dp(13), padding6, padding6, padding6);
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            } else if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            }
            return true;
        } else {
            if (position == 0) {
                view.setPadding(padding8, padding7, 0, padding1);
                view2.setPadding(dp(13), padding6, padding6, padding6);
                view2.setBackgroundResource(DrawableResources.hippo_chat_bg_left);
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(text);
                } else if (TextUtils.isEmpty(text)) {
                    textView.setVisibility(View.GONE);
                }
                return true;
            } else {
                int viewType = getItemViewType(position - 1);
                // Unlike bindLeftMessage, unknown (-1) and consent (20) rows do not count as the
                // same side here, so a file or video after them starts a new group.
                if (viewType == ITEM_TYPE_OTHER
                        || viewType == FUGU_OTHER_VIDEO_CALL_VIEW
                        || viewType == HIPPO_VIDEO_MESSGAE_OTHER
                        || viewType == HIPPO_FILE_RECEIVED_VIEW) {
                    view2.setBackgroundResource(DrawableResources.hippo_chat_bg_left_normal);
                    view.setPadding(dp(15), padding1, 0, padding1);
                    view2.setPadding(padding6, padding6, padding6, padding6);

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                    return true;
                }

                view2.setBackgroundResource(DrawableResources.hippo_chat_bg_left);
                view.setPadding(padding8, padding7, 0, padding1);
                view2.setPadding(dp(13), padding6, padding6, padding6);
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(text);
                } else if (TextUtils.isEmpty(text)) {
                    textView.setVisibility(View.GONE);
                }
                return true;
            }
        }
    }

    /**
     * Styles a self-side file or video bubble. A lone item, the first row, and a row after a
     * non-self row get hippo_chat_bg_right with 17dp end padding inside the bubble; the first row
     * also gets a 7dp bottom gap where the others get 1dp. A row after a self text, call, file or
     * video row continues with the normal background and returns false; every other path returns
     * true.
     */
    private boolean setRightBubble(View view, View view2, int position) {
        int padding6 = dp(6);
        int padding1 = dp(1);
        int padding7 = dp(7);
        if (items.size() == 1) {
            view2.setBackgroundResource(DrawableResources.hippo_chat_bg_right);
            view.setPadding(0, padding6, padding7, padding1);
            view2.setPadding(padding6, padding6, dp(17), padding6);
            return true;
        } else {
            if (position == 0) {
                view2.setBackgroundResource(DrawableResources.hippo_chat_bg_right);
                view.setPadding(0, padding6, dp(7), padding7);
                view2.setPadding(padding6, padding6, dp(17), padding6);
                return true;
            } else {
                int viewType = getItemViewType(position - 1);
                // Unknown self rows (-2) are not in this list, so a file or video after one starts
                // a new group.
                if (viewType == ITEM_TYPE_SELF
                        || viewType == FUGU_VIDEO_CALL_VIEW
                        || viewType == HIPPO_FILE_SENT_VIEW
                        || viewType == HIPPO_VIDEO_MESSGAE_SELF) {
                    view2.setBackgroundResource(DrawableResources.hippo_chat_bg_right_normal);
                    view.setPadding(0, padding1, dp(15), padding1);
                    view2.setPadding(padding6, padding6, padding6, padding6);
                    return false;
                }
                view2.setBackgroundResource(DrawableResources.hippo_chat_bg_right);
                view.setPadding(0, padding6, padding7, padding1);
                view2.setPadding(padding6, padding6, dp(17), padding6);
                return true;
            }
        }
    }


    /**
     * Self-side test used by bindTextMessage: text, video, file and unknown self rows. Self call
     * rows (18) are not included.
     */
    private boolean isSelfType(int position) {
        int itemType = getItemViewType(position);
        return itemType == ITEM_TYPE_SELF || itemType == HIPPO_VIDEO_MESSGAE_SELF
                || itemType == HIPPO_FILE_SENT_VIEW || itemType == HIPPO_VIDEO_MESSGAE_SELF
                || itemType == HIPPO_UNKNOWN_MESSAGE_SELF;
    }

    /**
     * Not the exact negation of isSelfType: self call rows count as self here, and unknown self
     * rows count as not self.
     */
    private boolean isNotSelfType(int position) {
        int itemType = getItemViewType(position);
        return itemType != ITEM_TYPE_SELF && itemType != HIPPO_FILE_SENT_VIEW
                && itemType != HIPPO_VIDEO_MESSGAE_SELF && itemType != FUGU_VIDEO_CALL_VIEW;
    }

    /**
     * Applies self-side grouping to text rows using isSelfType on both neighbours. A row inside or
     * at the end of a run hides its name and uses a 17dp end inset with 1dp top; a row that starts
     * a run keeps the name and uses a 10dp end inset with 4dp top. The bottom gap is 1dp when the
     * row is last in the list or followed by a self row, otherwise 2dp.
     */
    private void bindTextMessage(int position, ChatMessage item, LinearLayout llRoot, TextView tvName, LinearLayout llChat,
                                 RelativeLayout rlMessages, TextView tvMsg, TextView tvTime) {

        if (position != 0
                && isSelfType(position - 1)
                && position + 1 != items.size()
                && isSelfType(position + 1)) {
            llRoot.setPadding(dp(0), dp(1), dp(17), dp(1));
            tvName.setVisibility(View.GONE);

        } else {
            if (position != 0 && isSelfType(position - 1)
                    && position + 1 != items.size() && !isSelfType(position + 1)) {
                if (position == items.size() - 1) {
                    llRoot.setPadding(dp(0), dp(1), dp(17), dp(1));
                } else {
                    llRoot.setPadding(dp(0), dp(1), dp(17), dp(2));
                }
                tvName.setVisibility(View.GONE);
            } else if (position - 1 < 0 || !isSelfType(position - 1)) {
                if (position != 0
                        && position + 1 != items.size()
                        && isSelfType(position + 1)) {
                    llRoot.setPadding(dp(0), dp(4), dp(10), dp(1));
                } else {
                    if (position == items.size() - 1) {
                        llRoot.setPadding(dp(0), dp(4), dp(10), dp(1));
                    } else {
                        llRoot.setPadding(dp(0), dp(4), dp(10), dp(2));
                    }
                }
            } else {
                if (position == items.size() - 1) {
                    llRoot.setPadding(dp(0), dp(1), dp(17), dp(1));
                } else {
                    llRoot.setPadding(dp(0), dp(1), dp(17), dp(2));
                }
                tvName.setVisibility(View.GONE);
            }
        }

        // The background depends only on the previous row. A non-self previous row selects
        // hippo_chat_bg_right with 12dp inner end padding; the first row and continuation rows get
        // the normal background with 6dp.
        if (position != 0
                && !isSelfType(position - 1)) {
            llChat.setBackgroundResource(DrawableResources.hippo_chat_bg_right);
            rlMessages.setPadding(dp(0), dp(0), dp(12), dp(0));
        } else {
            llChat.setBackgroundResource(DrawableResources.hippo_chat_bg_right_normal);
            rlMessages.setPadding(dp(0), dp(0), dp(6), dp(0));
        }
        NinePatchDrawable drawable = (NinePatchDrawable) llChat.getBackground();
        // Messages of type 3 are tinted with the highlight bubble colour instead of the right
        // bubble colour.
        if (item.getMessageType() == 3) {
            drawable.setColorFilter(hippoColorConfig.getHighlightBubbleColor(), PorterDuff.Mode.MULTIPLY);
        } else {
            drawable.setColorFilter(hippoColorConfig.getRightBubbleColor(), PorterDuff.Mode.MULTIPLY);
        }
        // Text colours and autolinking are set here rather than in the callers, so every self text
        // row, including unknown ones, gets them.
        tvName.setTextColor(hippoColorConfig.getRightNameColor());
        tvMsg.setTextColor(hippoColorConfig.getRightTextColor());
        tvMsg.setLinkTextColor(hippoColorConfig.getRightTextColor());
        tvMsg.setAutoLinkMask(Linkify.ALL);
        tvTime.setTextColor(hippoColorConfig.getRightTimeColor());
    }

    /**
     * Parses and formats createdAt without checking for an empty string first.
     */
    private void setTime(AppCompatTextView tvImageTime, String createdAt) {
        tvImageTime.setText(DateFormatHelper.formatTime(dateUtil.parseDate(createdAt)));
    }

    private void setRetryClick(AppCompatImageView ivFileUpload, ProgressWheel circleProgress, ChatMessage fileMessageData) {
        ivFileUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context.isInternetAvailable()) {
                    RetryListener listener = mOnRetry;
                }
            }
        });
    }

    /**
     * Decides which control a received video shows; all three are hidden first. A local copy in
     * message state 1, 2 or 3 shows play. Otherwise upload status 1 shows progress, 3 shows play,
     * and any other value shows the download control with the file size.
     */
    private void bindDownloadState(LinearLayout llDownload, ImageView ivPlay, TextView tvFileSize, ProgressWheel progressBar, ChatMessage item, int position) {
        String filePath = FilePathUtils.getLocalFilePath(item.getFileName(), item.getMuid());
        String localPath = FileOpener.getInstance().getExistingPath(filePath, DataSource.mimeTypes.get(item.getFileType()));

        llDownload.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        ivPlay.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(localPath)
                && (item.getMessageState() == 3
                || item.getMessageState() == 2
                || item.getMessageState() == 1)) {
            ivPlay.setVisibility(View.VISIBLE);
        } else {
            int uploadStatus = item.getUploadStatus();
            switch (uploadStatus) {
                case 1:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ivPlay.setVisibility(View.VISIBLE);
                    break;
                default:
                    llDownload.setVisibility(View.VISIBLE);
                    tvFileSize.setText(item.getFileSize());
                    break;
            }
        }
    }

    /**
     * Controls for a self video; with the flag false nothing is changed, and the only call here
     * passes true. In states 1 to 3 the row shows play when a local copy exists and download when
     * it does not. In other states a download state of 1 shows progress, otherwise a send status
     * of 1 shows retry and cancel, and otherwise everything stays hidden.
     */
    private void bindButtons(boolean shouldShowLocalPath, ChatMessage chatMessage, LinearLayout llDownload, ImageView ivPlay, AppCompatButton btnRetry,
                             AppCompatButton btnCancel, ProgressWheel circleProgress) {
        if (shouldShowLocalPath) {
            llDownload.setVisibility(View.GONE);
            ivPlay.setVisibility(View.GONE);
            btnRetry.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            circleProgress.setVisibility(View.GONE);

            if (chatMessage.getMessageState() == 3 || chatMessage.getMessageState() == 2 || chatMessage.getMessageState() == 1) {
                String filePath = FilePathUtils.getLocalFilePath(chatMessage.getFileName(), chatMessage.getMuid());
                String localPath = FileOpener.getInstance().getExistingPath(filePath, DataSource.mimeTypes.get(chatMessage.getFileType()));
                if (TextUtils.isEmpty(localPath)) {
                    llDownload.setVisibility(View.VISIBLE);
                } else {
                    ivPlay.setVisibility(View.VISIBLE);
                }

            } else {
                if (chatMessage.getDownloadState() == 1) {
                    circleProgress.setVisibility(View.VISIBLE);
                } else if (chatMessage.getSendStatus() == 1) {
                    btnRetry.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Wires the two taps on a file row. The play icon toggles audio. The bubble opens the local
     * copy with an external app, except for audio files, which only play through the icon. Without
     * a local copy the bubble tap does nothing.
     */
    private void setOpenFileClick(LinearLayoutCompat llImages, final ChatMessage message, AppCompatImageView ivFilePlay, final int position) {
        ivFilePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAudio(message, ivFilePlay, position);
            }
        });
        llImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    String file_type = message.getFileType();

                    if (file_type.equalsIgnoreCase(DataSource.FileType.AUDIO.toString())) {
                        return;
                    }

                    String filePath = FilePathUtils.getLocalFilePath(message.getFileName(), message.getMuid());
                    String localPath = FileOpener.getInstance().getExistingPath(filePath, DataSource.mimeTypes.get(message.getFileType()));

                    if (!TextUtils.isEmpty(localPath)) {
                        // Only onNoAppFound has a visible effect, a long toast; the success and
                        // cancel callbacks do nothing.
                        FileOpener.getInstance().openFile(context, localPath, new FileOpener.OpenCallback() {
                            @Override
                            public void onResult(boolean success, FileResult result) {
                            }

                            @Override
                            public void onNoAppFound() {
                                Toast.makeText(context, context.getString(StringResources.no_handler), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                } catch (Exception e) {
                    // A failure such as a null file type is swallowed, and it is printed only in
                    // debug builds.
                    if (SdkConfig.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Starts or stops audio for a file row. The activity's playingUrl holds the playing message's
     * muid and playingPosition its row. Tapping the playing row stops playback and clears
     * playingUrl. Tapping another row first marks the old message stopped and refreshes its row,
     * then plays this message's local copy. Every path ends in notifyItemChanged, so the bind code
     * redraws the icon from isPlaying.
     */
    private void toggleAudio(final ChatMessage message, final AppCompatImageView ivFilePlay, final int position) {
        if (!TextUtils.isEmpty(context.playingUrl)) {
            if (context.playingUrl.equalsIgnoreCase(message.getMuid())) {
                context.playingUrl = "";
                message.setPlaying(false);
                ivFilePlay.setImageResource(DrawableResources.hippo_music_player);
                AudioPlayer.getInstance().stop();
                notifyItemChanged(position);
                return;
            } else {
                // Relies on playingPosition still indexing the playing message's row; it is
                // recorded in onPrepared below.
                ChatMessage oldMessage = ((ChatMessageItem) items.get(context.playingPosition)).getMessage();
                oldMessage.setPlaying(false);
                notifyItemChanged(context.playingPosition);
            }
        }

        final String filePath = FilePathUtils.getLocalFilePath(message.getFileName(), message.getMuid());
        final String localPath = FileOpener.getInstance().getExistingPath(filePath, DataSource.mimeTypes.get(message.getFileType()));


        AudioPlayer.getInstance().play(context, localPath, new AudioPlayer.PlayerListener() {
            @Override
            public void onPrepared() {
                message.setPlaying(true);
                context.playingUrl = message.getMuid();
                context.playingPosition = position;
                ivFilePlay.setImageResource(DrawableResources.hippo_song_pause);
                message.setPlaying(true);
                notifyItemChanged(position);
            }

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                context.playingUrl = "";
                ivFilePlay.setImageResource(DrawableResources.hippo_music_player);
                message.setPlaying(false);
                AudioPlayer.getInstance().stop();
                notifyItemChanged(position);
            }

            @Override
            public void onError(MediaPlayer mediaPlayer, int i, int i1) {
                context.playingUrl = "";
                ivFilePlay.setImageResource(DrawableResources.hippo_music_player);
                message.setPlaying(false);
                AudioPlayer.getInstance().stop();
                notifyItemChanged(position);
            }
        });


    }

    /**
     * For received files. With a local copy, play shows only for audio. Without one, upload status
     * 1 shows progress, 3 shows play for audio, and anything else shows download. The upload
     * control is always hidden. The play listener is attached whether or not the icon is visible.
     */
    private void bindFileState(ImageView ivFileImage, AppCompatImageView ivFilePlay, ProgressWheel circleProgress, AppCompatImageView ivFileDownload, AppCompatImageView ivFileUpload, ChatMessage message, final int position) {
        ivFileDownload.setVisibility(View.GONE);
        circleProgress.setVisibility(View.GONE);
        ivFileUpload.setVisibility(View.GONE);
        ivFilePlay.setVisibility(View.GONE);

        String filePath = FilePathUtils.getLocalFilePath(message.getFileName(), message.getMuid());
        String localPath = FileOpener.getInstance().getExistingPath(filePath, DataSource.mimeTypes.get(message.getFileType()));
        Logger.debug("localPath", "localPath ********* = " + localPath);
        if (!TextUtils.isEmpty(localPath)) {

            String file_type = message.getFileType();

            if (file_type.equalsIgnoreCase(DataSource.FileType.AUDIO.toString())) {
                ivFilePlay.setVisibility(View.VISIBLE);
            }
        } else {
            int uploadStatus = message.getUploadStatus();
            switch (uploadStatus) {
                case 1:
                    circleProgress.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    String file_type = message.getFileType();

                    if (file_type.equalsIgnoreCase(DataSource.FileType.AUDIO.toString())) {
                        ivFilePlay.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    ivFileDownload.setVisibility(View.VISIBLE);
                    break;

            }
        }
        ivFilePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAudio(message, ivFilePlay, position);
            }
        });
    }

    /**
     * For sent files. A send status of 1 shows the upload icon. Message state 4 is resolved by
     * download state: 0 upload, 1 progress, 3 play for audio, other values nothing. Any other
     * state shows play for audio when a local copy exists, and download when none exists.
     */
    private void bindImageState(ImageView ivFileImage, AppCompatImageView ivFilePlay, ProgressWheel circleProgress, AppCompatImageView ivFileDownload, AppCompatImageView ivFileUpload, ChatMessage message, final int position) {
        ivFileDownload.setVisibility(View.GONE);
        circleProgress.setVisibility(View.GONE);
        ivFileUpload.setVisibility(View.GONE);
        ivFilePlay.setVisibility(View.GONE);

        if (message.getSendStatus() == 1) {
            ivFileUpload.setVisibility(View.VISIBLE);
        } else if (message.getMessageState() == 4) {
            int downloadState = message.getDownloadState();
            switch (downloadState) {
                case 0:
                    ivFileUpload.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    circleProgress.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    if (message.getFileType().equalsIgnoreCase(DataSource.FileType.AUDIO.toString())) {
                        ivFilePlay.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        } else {
            String filePath = FilePathUtils.getLocalFilePath(message.getFileName(), message.getMuid());
            String localPath = FileOpener.getInstance().getExistingPath(filePath, DataSource.mimeTypes.get(message.getFileType()));
            Logger.debug("localPath", "localPath ********* = " + message.getFileName());
            if (!TextUtils.isEmpty(localPath)) {
                if (message.getFileType().equalsIgnoreCase(DataSource.FileType.AUDIO.toString())) {
                    ivFilePlay.setVisibility(View.VISIBLE);
                }
            } else {
                ivFileDownload.setVisibility(View.VISIBLE);
            }
        }
        ivFilePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAudio(message, ivFilePlay, position);
            }
        });
    }

    /**
     * Opens ImageDisplayActivity with an ImageInfo built from title, URL, muid and createdAt; the
     * last field is passed empty. Offline taps are ignored, and any exception is printed.
     */
    private void openImage(Context context, String image_title, ImageView ivImage, ChatMessage item) {
        try {
            if (!NetworkUtils.isOnline()) {
                return;
            }
            Intent intent = new Intent(this.context, ImageDisplayActivity.class);
            intent.putExtra("image",
                    new ImageInfo(item.getImageTitle(), item.getImageUrl(), item.getMuid(), item.getCreatedAt(), ""));

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds and joins the non-zero parts. For example,
     * 3725 gives "1 h 02 min 05 sec" and 125 gives "2 min 05 sec". Minutes and seconds are
     * zero-padded only after a larger unit.
     */
    private String formatDuration(int duration) {
        int hours = duration / (60 * 60);
        int minutes = (duration / 60) % 60;
        int seconds = duration % 60;
        String time1 = "";
        String time2 = "";
        String time3 = "";

        if (hours > 0) {
            time1 = String.valueOf(hours) + " h";
        }

        if (minutes > 0) {
            String minuteString = "";
            if (minutes < 10 && minutes > 0 && hours > 0) {
                minuteString = "0";
            }

            // With hours present and no seconds, the minutes lose their unit: 3720 gives "1 h 02
            // ", ending with the separator added after minutes.
            if (hours > 0 && seconds == 0) {
                minuteString = minuteString + String.valueOf(minutes);

            } else {
                minuteString = minuteString + String.valueOf(minutes) + " min";
            }
            time2 = minuteString;
        }

        // Seconds appear when non-zero, or alone when hours and minutes are both zero, so 0 gives
        // "0 sec". With exactly whole hours, 3600 gives "1 h " with a trailing space.
        if (seconds != 0 || (hours <= 0 && minutes <= 0)) {
            String secondString = "";
            if (seconds < 10 && (hours > 0 || minutes > 0)) {
                secondString = "0";
            }
            secondString = secondString + String.valueOf(seconds) + " sec";
            time3 = secondString;
        }

        String time = time1 + (hours > 0 ? " " : "") + time2 + (minutes > 0 ? " " : "") + time3;
        return time;
    }

    /**
     * Shows the custom action card only for messages of type 12 or 19 and hides it for all others.
     * The card's margins depend on which bubble background is set. It then binds title,
     * description, image, a vertical description list, and a grid of buttons whose span count
     * depends on how many buttons there are.
     */
    private void bindCustomAction(ChatMessage item, Context context, LinearLayout llChat, RelativeLayout rlCustomAction, TextView tvActionTitle, TextView tvActionDescriptionTitle,
                                  LinearLayout llTextualContent, ImageView ivActionImage,
                                  RecyclerView rvActionDescription, RecyclerView rvActionButtons,
                                  View vwActionButtonDivider) {
        if (item.getMessageType() == 12 || item.getMessageType() == 19) {
            rlCustomAction.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) rlCustomAction.getLayoutParams());
            // Drawables inflated from the same resource share a ConstantState, so this identity
            // check tells whether the bubble currently has the hippo_chat_bg_left background and
            // needs the wider 13dp start margin.
            if (llChat.getBackground().getConstantState() == ContextCompat.getDrawable(context, DrawableResources.hippo_chat_bg_left).getConstantState()) {
                params.setMargins(dp(13), dp(10), dp(10), dp(10));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.setMarginStart(dp(13));
                    params.setMarginEnd(dp(10));
                }
            } else {
                params.setMargins(dp(10), dp(10), dp(10), dp(10));
            }

            CustomAction customAction = item.getCustomAction();
            // A null custom action leaves the card visible with whatever content the recycled
            // views last held.
            if (customAction != null) {
                if (customAction.getTitle() != null && !TextUtils.isEmpty(customAction.getTitle())) {
                    tvActionTitle.setVisibility(View.VISIBLE);
                    tvActionTitle.setText(customAction.getTitle());
                } else {
                    tvActionTitle.setVisibility(View.GONE);
                }

                if (customAction.getTitleDescription() != null && !TextUtils.isEmpty(customAction.getTitleDescription())) {
                    tvActionDescriptionTitle.setVisibility(View.VISIBLE);
                    tvActionDescriptionTitle.setText(customAction.getTitleDescription());
                } else {
                    tvActionDescriptionTitle.setVisibility(View.GONE);
                }

                if (customAction.getImageUrl() != null && !TextUtils.isEmpty(customAction.getImageUrl())) {
                    llTextualContent.setBackgroundResource(DrawableResources.fugu_white_background_curved_bottom);
                    ivActionImage.setVisibility(View.VISIBLE);
                    BaseRequestOptions<?> baseOptions = RequestOptions.bitmapTransform(new CornerTransform(context, 7, 2));
                    RequestOptions options = ((RequestOptions) baseOptions
                            .placeholder(ContextCompat.getDrawable(context, DrawableResources.hippo_placeholder)))
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(ContextCompat.getDrawable(context, DrawableResources.hippo_placeholder));

                    Glide.with(context)
                            .load(customAction.getImageUrl())
                            .apply(options)
                            .into(ivActionImage);
                } else {
                    ivActionImage.setVisibility(View.GONE);
                    llTextualContent.setBackgroundResource(DrawableResources.fugu_white_background_curved_all_sides);
                }

                if (customAction.getDescriptions() != null && customAction.getDescriptions().size() != 0) {
                    rvActionDescription.setVisibility(View.VISIBLE);
                    rvActionDescription.setLayoutManager(new LinearLayoutManager(context));
                    rvActionDescription.setNestedScrollingEnabled(false);
                    ActionDescriptionAdapter mAdapter = new ActionDescriptionAdapter(context, customAction.getDescriptions());
                    rvActionDescription.setAdapter(mAdapter);
                } else {
                    rvActionDescription.setVisibility(View.GONE);
                }

                if (customAction.getButtons() != null && customAction.getButtons().size() != 0) {
                    vwActionButtonDivider.setVisibility(View.VISIBLE);
                    rvActionButtons.setVisibility(View.VISIBLE);
                    rvActionButtons.setNestedScrollingEnabled(false);
                    // Span count is 1 for a single button, 3 when the count is a multiple of 3,
                    // and 2 otherwise: 2 buttons give 2, 3 give 3, 4 give 2, 5 give 2, 6 give 3.
                    int spanCount = 2;
                    if (customAction.getButtons().size() == 1) {
                        spanCount = 1;
                    } else if (customAction.getButtons().size() % 3 == 0) {
                        spanCount = 3;
                    }

                    // Compares int values of the boxed ids, so equal ids match even when they are
                    // different objects; ActionButtonAdapter receives whether the agent sent this
                    // card.
                    boolean isSelfMessage = item.getSenderId().intValue() == AgentStorage.getInstance().getAgentId().intValue();

                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
                    rvActionButtons.setLayoutManager(gridLayoutManager);
                    // Holders are recycled, so the spacing decoration is added only once; adding
                    // it on every bind would stack the spacing.
                    if (rvActionButtons.getItemDecorationCount() == 0) {
                        rvActionButtons.addItemDecoration(new SpaceItemDecoration(context));
                    }
                    rvActionButtons.setAdapter(new ActionButtonAdapter(context, customAction.getButtons(), isSelfMessage));
                } else {
                    vwActionButtonDivider.setVisibility(View.GONE);
                    rvActionButtons.setVisibility(View.GONE);
                }
            }

        } else {
            rlCustomAction.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the download icon of a file row. When the activity reports no connection at bind time
     * the listener is cleared, so the icon does nothing until the row is bound again. Without
     * storage permission the tap only requests it. Otherwise the icon is swapped for the progress
     * wheel, and the file goes to the download directory for its type ("image" unless the message
     * type is 11).
     */
    private void setDownloadClick(AppCompatImageView ivFileDownload, ProgressWheel circleProgress, final ChatMessage fileMessageData, final int position) {
        if (!context.isInternetAvailable()) {
            ivFileDownload.setOnClickListener(null);
            return;
        }

        ivFileDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!context.hasStoragePermission()) {
                    context.requestStoragePermission();
                    return;
                }
                circleProgress.setVisibility(View.VISIBLE);
                ivFileDownload.setVisibility(View.GONE);
                String file_type = "image";
                if (fileMessageData.getMessageType() == HIPPO_FILE_RECEIVED_VIEW) {
                    file_type = fileMessageData.getFileType();
                }
                String fileName = fileMessageData.getFileName();

                if (TextUtils.isEmpty(fileName)) {
                    fileName = "Hippochat_" + new SimpleDateFormat("ddMMyyyy_hhmmss", Locale.ENGLISH).format(new Date()) + ".jpg";
                }
                String dirPath = FilePathUtils.getDownloadDirectory(DataSource.mimeTypes.get(file_type));

                int downloadId = startDownload(dirPath, fileName, fileMessageData, position);
                fileMessageData.setRequestId(downloadId);
            }
        });
    }

    int downloadProgress = -1;

    /**
     * Starts a download into dirPath and returns the id that callers store as the message's
     * request id. The name gets "_" plus the muid before its extension unless it already contains
     * the muid: "report.pdf" with muid "abc" becomes "report_abc.pdf". The callback bodies below
     * record pause, progress, completion and failure on the ChatMessage itself.
     */
    private int startDownload(String dirPath, String fileName, final ChatMessage fileMessageData, final int position) {

        if(!fileName.contains(fileMessageData.getMuid())) {
            // Append the message id to the file name, before the extension
            String datName = fileMessageData.getMuid();
            String datExtension = FilePathUtils.getFileExtension(fileName);
            String nameWithoutExt = FilePathUtils.getFileNameWithoutExtension(fileName);
            nameWithoutExt += "_" + datName;

            fileName  = nameWithoutExt + "." + datExtension;
        }

        // Keeps only the last path segment, so a name carrying directory separators cannot place
        // the file outside dirPath.
        fileName = lastPathSegment(fileName);

        downloadProgress = -1;

        final d.b.q.a downloadTask = d.b.g_2.a(fileMessageData.getFileUrl(), dirPath, fileName)
                .a();

        downloadTask.E(new d.b.f_2() {
            @Override
            public void a() {
                Logger.debug(TAG,"OnStartOrResumeListener");
            }
        });

        downloadTask.C(new d.b.d_2() {
            @Override
            public void i() {
                // Records the paused state on the message; no broadcast is sent for it.
                fileMessageData.setDownloadStatus(DataSource.DownloadState.DOWNLOAD_PAUSED.value);
            }
        });

        downloadTask.D(new d.b.e_2() {
            @Override
            public void a(d.b.i_2 progress) {
                // Multiplying by 100L before dividing keeps the percentage from truncating to 0: g
                // = 30 and h = 120 give 25. This callback only stores the value and the
                // in-progress state, and sends no broadcast.
                int progressPercent = (int) (progress.g * 100L / progress.h);
                if(downloadProgress < progressPercent) {
                    downloadProgress += 1;
                }

                fileMessageData.setDownloadProgress(progressPercent);
                fileMessageData.setDownloadStatus(DataSource.DownloadState.DOWNLOAD_IN_PROGRESS.value);
            }
        });

        // Completion and failure both update the message's status and send a local broadcast with
        // action hippo_progress_intent, progress 100 or 0, the muid, and the position captured
        // when the download was started.
        return downloadTask.J(new d.b.c_2() {
            @Override
            public void a() {
                fileMessageData.setDownloadStatus(DataSource.DownloadState.DOWNLOAD_COMPLETED.value);
                Intent intent = buildProgressIntent(position, 100, fileMessageData.getMuid(), DataSource.DownloadState.DOWNLOAD_COMPLETED.value);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void b(d.b.a error) {
                fileMessageData.setDownloadStatus(DataSource.DownloadState.DOWNLOAD_FAILED.value);
                Intent intent = buildProgressIntent(position, 0,  fileMessageData.getMuid(), DataSource.DownloadState.DOWNLOAD_FAILED.value);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    /**
     * Reduces a name to its final path segment. An empty result, "." or ".." is replaced by a
     * timestamped fallback name with a .jpg extension, so the download always gets a usable file
     * name.
     */
    private String lastPathSegment(String fileName) {
        String name = new File(fileName).getName();
        if (TextUtils.isEmpty(name) || name.equals(".") || name.equals("..")) {
            name = "Hippochat_" + new SimpleDateFormat("ddMMyyyy_hhmmss", Locale.ENGLISH).format(new Date()) + ".jpg";
        }
        return name;
    }

    /**
     * Packs position, progress, muid and status under the extra keys a receiver for the
     * hippo_progress_intent action reads.
     */
    private Intent buildProgressIntent(int position, int progress, String messageId, int status) {
        Intent intent = new Intent("hippo_progress_intent");
        intent.putExtra("hippo_position", position);
        intent.putExtra("hippo_progress", progress);
        intent.putExtra("muid", messageId);
        intent.putExtra("hippo_statusUpload", status);
        return intent;
    }

    /**
     * Builds call summary text. On self rows the caller is the sender's name, or "you" when the
     * sender id equals the stored agent id; call status 2 gives "<customerName> missed a
     * voice/video call with <caller>". On other rows the subject is agentName, or "You" when the
     * chat is assigned to this agent. Otherwise audio calls read "The voice call ended" and all
     * others "The video call ended".
     */
    private String callMessageText(ChatMessage item, int view_type) {
        String msg = "The voice call ended";
        boolean isAudioCall = !TextUtils.isEmpty(item.getCallType()) && item.getCallType().equalsIgnoreCase(DataSource.CallType.AUDIO.toString());
        if (view_type == FUGU_VIDEO_CALL_VIEW) {
            String callerName;
            if (item.getSenderId().intValue() != AgentStorage.getInstance().getAgentId().intValue()) {
                callerName = item.getSenderName();
            } else {
                callerName = "you";
            }
            if (item.getCallStatus() != null && item.getCallStatus().intValue() == 2) {
                if (isAudioCall) {
                    return customerName + " missed a voice call with " + callerName;
                }
                return customerName + " missed a video call with " + callerName;
            }
            if (isAudioCall) {
                return msg;
            }
        } else {
            String name = !isChatAssignToMe ? agentName : "You";
            if (item.getCallStatus() != null && item.getCallStatus().intValue() == 2) {
                if (isAudioCall) {
                    return name + " missed a voice call with " + item.getSenderName();
                }
                return name + " missed a video call with " + item.getSenderName();
            }
            if (isAudioCall) {
                return msg;
            }
        }
        return "The video call ended";
    }

    /**
     * Only affects call-again visibility on self call rows bound after the change.
     */
    public void setVideoCallEnabled(boolean isVideoCallEnabled) {
        this.isVideoCallEnabled = isVideoCallEnabled;
    }

    /**
     * Callbacks for retry, upload retry and cancel taps. Each receives the message's muid and the
     * row's adapter position read at tap time.
     */
    public interface RetryListener {
        void onRetry(String muid, int position);
        void onUploadRetry(String muid, int position);
        void onCancel(String muid, int position);
    }
}
