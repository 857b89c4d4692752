package app.chat.res.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sydedex.agent.model.conversation.ConversationModel;
import com.sydedex.retrofit.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's conversations, most recent first.
 */
public class ConversationsResponse extends ApiResponse<ConversationsResponse.Data> {

    public List<ConversationModel> getConversationList() {
        Data data = getData();
        return data == null || data.conversationList == null ? new ArrayList<ConversationModel>() : data.conversationList;
    }

    /**
     * Unread messages in all the user's conversations, not only this page's.
     */
    public int getTotalUnread() {
        return getData() == null ? 0 : getData().totalUnread;
    }

    public static class Data {
        @Expose
        @SerializedName("conversation_list")
        private List<ConversationModel> conversationList;
        /**
         * How many conversations the user has in all.
         */
        @Expose
        @SerializedName("count")
        private int count;
        @Expose
        @SerializedName("total_unread")
        private int totalUnread;

        public int getCount() {
            return count;
        }
    }
}
