// Stand-in for the chat SDK's unread-count listener, which cannot be had here.
package app.chat;

public interface ChatListener {

    /**
     * countsJson is a JSON object: each watched user's unique key to the number of unread
     * messages of the conversation with that user.
     */
    void onChatCountsUpdated(String countsJson);
}
