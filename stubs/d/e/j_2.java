// Stand-in for the chat SDK's push-tap handler (named d.e.j_2 as the app calls it), which cannot be had here.
package d.e;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydedex.agent.AgentChatActivity;

/**
 * Opens the conversation a tapped chat notification is about.
 */
public class j_2 {

    /**
     * bundle holds the extras the app was started with; when they come from a chat notification
     * (they name a channel_id), that conversation is opened. Other extras are left alone.
     */
    public static void h(Context context, Bundle bundle) {
        if (bundle == null || !bundle.containsKey("channel_id")) {
            return;
        }
        int channelId;
        try {
            channelId = Integer.parseInt(String.valueOf(bundle.get("channel_id")));
        } catch (NumberFormatException e) {
            return;
        }
        Intent intent = new Intent(context, AgentChatActivity.class);
        intent.putExtra(AgentChatActivity.EXTRA_CHANNEL_ID, channelId);
        String title = bundle.getString("label");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(AgentChatActivity.EXTRA_TITLE, title);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The bundle is handled once: a later start of the home screen does not reopen it.
        bundle.remove("channel_id");
    }
}
