// Stand-in for the chat SDK's campaign screen settings, which cannot be had here.
package chat.sdk;

/**
 * How the campaign screen looks and what a tap on a campaign does: the screen's title (the default
 * title when empty), the listener that hears the tapped campaign's payload as JSON, and whether
 * the screen closes on any tap or only on a tap whose payload has an action.
 */
public class CampaignBuilder {

    private String title;
    private OnCampaignClickListener listener;
    private boolean closeOnClick;
    private boolean closeOnAction;

    public String getTitle() {
        return title;
    }

    public CampaignBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public OnCampaignClickListener getListener() {
        return listener;
    }

    public CampaignBuilder setListener(OnCampaignClickListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean shouldCloseOnClick() {
        return closeOnClick;
    }

    public CampaignBuilder setCloseOnClick(boolean closeOnClick) {
        this.closeOnClick = closeOnClick;
        return this;
    }

    public boolean shouldCloseOnAction() {
        return closeOnAction;
    }

    public CampaignBuilder setCloseOnAction(boolean closeOnAction) {
        this.closeOnAction = closeOnAction;
        return this;
    }

    public interface OnCampaignClickListener {
        void onCampaignClicked(String payloadJson);
    }
}
