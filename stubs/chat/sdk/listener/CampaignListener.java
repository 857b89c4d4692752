// Stand-in for the chat SDK's campaign row listener, which cannot be had here.
package chat.sdk.listener;

public interface CampaignListener {

    /**
     * The campaign at position of the list was tapped.
     */
    void onItemClick(int position);
}
