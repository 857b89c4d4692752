// Stand-in for the chat SDK's string table, which cannot be had here: the app's own strings.
package app.chat;

import com.operationsteam.manager.R;

/**
 * String ids of the chat, as the app's resource table numbers them.
 */
public final class StringResources {
    public static final int fugu_powered_by = R.string.fugu_powered_by;
    public static final int hippo_text = R.string.hippo_text;
    public static final int fugu_unable_to_connect_internet = R.string.fugu_unable_to_connect_internet;
    public static final int no_handler = R.string.no_handler;
    public static final int unknown_message = R.string.unknown_message;

    private StringResources() {
    }
}
