/*
 * Requests a window of conversations for one user from the remote service and hands the parsed
 * response or a failure signal to a listener supplied at construction. Each call builds a
 * parameter map, enqueues the request asynchronously, and reports back through the callback.
 */
package app.conversation;

import android.app.Activity;

import app.chat.res.ChatApp;
import app.chat.res.data.DataSource;
import app.chat.res.model.ConversationsResponse;
import com.sydedex.retrofit.ApiCallback;
import com.sydedex.retrofit.ApiError;
import com.sydedex.retrofit.Request;
import com.sydedex.retrofit.RetrofitClient;

public class ConversationLoader implements DataSource {

    /**
     * Sets the width of every requested range, so changing it changes the page_end sent on each
     * call.
     */
    private int defaultPageSize = 20;
    private int pageEnd = 0;
    private ConversationListener listener;
    private Activity activity;


    public ConversationLoader(Activity activity, ConversationListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void loadConversations(String enUserId, int page, boolean showProgress, boolean showErrors) {
        // The page argument is used as an inclusive start index, not a page number: page 1
        // requests 1 to 20, and page 21 requests 21 to 40.
        int pageStart = page;
        int pageEnd = pageStart + defaultPageSize - 1;

        Request.RequestBuilder builder = new Request.RequestBuilder();
        builder.put("app_secret_key", ChatApp.getInstance().getSecretKey());
        builder.put("en_user_id", enUserId);
        builder.put("app_version", 209);
        builder.put("device_type", 1);
        builder.put("page_start", pageStart);
        builder.put("page_end", pageEnd);

        Request request = builder.build();

        // Enqueued asynchronously, so this method returns before either callback runs.
        RetrofitClient.getService()
                .getConversations(request.getParams())
                .enqueue(new ApiCallback<ConversationsResponse>(activity, showProgress, showErrors) {
                    @Override
                    public void onFailure(ApiError error) {
                        // A null listener makes failures go unreported here.
                        if (ConversationLoader.this.listener != null) {
                            ConversationLoader.this.listener.onError();
                        }
                    }

                    @Override
                    public void onSuccess(ConversationsResponse response) {
                        if (ConversationLoader.this.listener != null) {
                            ConversationLoader.this.listener.onSuccess(response);
                        }
                    }
                });

    }

    /**
     * Receives exactly one of these callbacks per loadConversations call.
     */
    public interface ConversationListener {
        void onSuccess(ConversationsResponse response);
        void onError();
    }

}
