/*
 * Copies layout ids from the app's R class into constants of the chat's package, under the same
 * names as the R.layout fields.
 */
package app.chat.res;

import com.operationsteam.manager.R;

/**
 * Layouts of the chat, as the app's resource table numbers them.
 */
public final class LayoutResources {
    /**
     * A layout renamed or removed in the resources stops this class from compiling. Add new chat
     * layouts here under their R name.
     */
    public static final int fugu_item_assignment = R.layout.fugu_item_assignment;
    public static final int fugu_item_message_date = R.layout.fugu_item_message_date;
    public static final int fugu_item_message_left = R.layout.fugu_item_message_left;
    public static final int fugu_item_message_right = R.layout.fugu_item_message_right;
    public static final int hippo_agent_bot_item = R.layout.hippo_agent_bot_item;
    public static final int hippo_file_received = R.layout.hippo_file_received;
    public static final int hippo_file_sent = R.layout.hippo_file_sent;
    public static final int hippo_item_broadcast_status = R.layout.hippo_item_broadcast_status;
    public static final int hippo_item_video_other = R.layout.hippo_item_video_other;
    public static final int hippo_item_video_self = R.layout.hippo_item_video_self;
    public static final int hippo_layout_broadcast_item_detail = R.layout.hippo_layout_broadcast_item_detail;
    public static final int hippo_layout_loaddata = R.layout.hippo_layout_loaddata;
    public static final int hippo_textview_for_spinner = R.layout.hippo_textview_for_spinner;
    public static final int hippo_video_other_side = R.layout.hippo_video_other_side;
    /**
     * Ids come from R at build time, so no number here is ever written by hand.
     */
    public static final int hippo_video_self_side = R.layout.hippo_video_self_side;
}
