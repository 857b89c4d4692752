// Stand-in for the chat SDK's unread-count listener (named y as the app calls it), which cannot be had here.
package app.chat.res;

public interface y {

    /**
     * The user's support conversations hold totalCount unread messages.
     */
    void T(int totalCount);
}
