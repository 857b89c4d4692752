// Stand-in for the chat SDK's unread-count manager (client side), which cannot be had here.
package chat.client;

import java.util.ArrayList;

/**
 * The same manager as app.chat.ChatManager, under the names this side of the SDK gives it.
 */
public class ChatManager extends app.chat.ChatManager {

    private static ChatManager instance;

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public void setCountListener(ChatCountListener listener) {
        setListener(listener);
    }

    public void fetchChatCounts(ArrayList<String> userIds) {
        setUserIds(userIds);
    }
}
