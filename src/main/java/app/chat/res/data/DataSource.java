package app.chat.res.data;

/**
 * Where the user's conversations come from.
 */
public interface DataSource {

    /**
     * Loads the conversations of enUserId from the first item index page on.
     */
    void loadConversations(String enUserId, int page, boolean showProgress, boolean showErrors);
}
