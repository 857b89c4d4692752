// Stand-in for the chat SDK's app state, which cannot be had here.
package app.chat;

/**
 * Whether a chat screen is on show, and which conversation it shows. Chat screens report through
 * the activity callback when they pause and resume.
 */
public class AppState {

    private static AppState instance;

    private int resumedScreens;
    private int openChannelId = -1;
    private ActivityCallback activityCallback = new ActivityCallback() {
        @Override
        public void onActivityPaused() {
            resumedScreens = Math.max(0, resumedScreens - 1);
        }

        @Override
        public void onActivityResumed() {
            resumedScreens++;
        }
    };

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    public ActivityCallback getActivityCallback() {
        return activityCallback;
    }

    public boolean isChatOnShow() {
        return resumedScreens > 0;
    }

    /**
     * The conversation the chat screen shows; -1 when none.
     */
    public int getOpenChannelId() {
        return openChannelId;
    }

    public void setOpenChannelId(int channelId) {
        openChannelId = channelId;
    }

    public interface ActivityCallback {
        void onActivityPaused();

        void onActivityResumed();
    }
}
