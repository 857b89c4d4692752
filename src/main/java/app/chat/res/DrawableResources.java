/*
 * Copies drawable ids from the app's R class into constants of the chat's own package, so chat
 * code reads them from here instead of from R. Each constant keeps the exact name of its
 * R.drawable field.
 */
package app.chat.res;

import com.operationsteam.manager.R;

/**
 * Drawables of the chat, as the app's resource table numbers them.
 */
public final class DrawableResources {
    /**
     * Renaming or removing a drawable in the resources stops this line from compiling. Any new
     * drawable the chat uses must be added here under the same name.
     */
    public static final int fugu_ic_waiting = R.drawable.fugu_ic_waiting;
    public static final int fugu_ic_waiting_white = R.drawable.fugu_ic_waiting_white;
    public static final int fugu_tick_double = R.drawable.fugu_tick_double;
    public static final int fugu_tick_single = R.drawable.fugu_tick_single;
    public static final int fugu_tick_single_white = R.drawable.fugu_tick_single_white;
    public static final int fugu_white_background_curved_all_sides = R.drawable.fugu_white_background_curved_all_sides;
    public static final int fugu_white_background_curved_bottom = R.drawable.fugu_white_background_curved_bottom;
    public static final int hippo_attachment = R.drawable.hippo_attachment;
    public static final int hippo_chat_bg_left = R.drawable.hippo_chat_bg_left;
    public static final int hippo_chat_bg_left_normal = R.drawable.hippo_chat_bg_left_normal;
    public static final int hippo_chat_bg_right = R.drawable.hippo_chat_bg_right;
    public static final int hippo_chat_bg_right_normal = R.drawable.hippo_chat_bg_right_normal;
    public static final int hippo_ic_arrow = R.drawable.hippo_ic_arrow;
    public static final int hippo_ic_arrow_back = R.drawable.hippo_ic_arrow_back;
    public static final int hippo_ic_email = R.drawable.hippo_ic_email;
    public static final int hippo_ic_sms = R.drawable.hippo_ic_sms;
    public static final int hippo_music_player = R.drawable.hippo_music_player;
    public static final int hippo_placeholder = R.drawable.hippo_placeholder;
    /**
     * The value is whatever id R holds for this drawable, not a number fixed here.
     */
    public static final int hippo_song_pause = R.drawable.hippo_song_pause;
}
