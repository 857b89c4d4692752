// Stand-in for the chat SDK's unread-count listener (client side), which cannot be had here.
package chat.client;

import app.chat.ChatListener;

/**
 * The same listener as app.chat.ChatListener, under the name this side of the SDK gives it.
 */
public interface ChatCountListener extends ChatListener {

    void onCountsReceived(String countsJson);

    @Override
    default void onChatCountsUpdated(String countsJson) {
        onCountsReceived(countsJson);
    }
}
