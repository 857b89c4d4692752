// Stand-in for the chat SDK's campaign loader, which cannot be had here.
package chat.sdk.loader;

import android.content.Context;

import com.sydedex.retrofit.ApiResponse;
import com.sydedex.retrofit.Request;
import com.sydedex.retrofit.RequestError;
import com.sydedex.retrofit.ResponseCallback;
import com.sydedex.retrofit.RetrofitClient;

import app.chat.res.ChannelListener;
import app.chat.res.ChatApp;
import app.chat.res.data.model.ChatMessage;

/**
 * Fetches one range of the signed-in user's campaign messages from the chat server. The listener
 * hears the page (onResult) or the failure (onError), then onComplete, on the main thread.
 */
public class CampaignLoader {

    private final ChannelListener listener;

    public CampaignLoader(Context context, ChannelListener listener) {
        ChatApp.getInstance().init(context);
        this.listener = listener;
    }

    /**
     * start and end are item offsets, both included: 0 and 19 ask for the 20 newest.
     */
    public void fetchCampaigns(final int start, final int end) {
        ChatApp.getInstance().connect(new ChatApp.ConnectListener() {
            @Override
            public void onConnected() {
                Request request = new Request.RequestBuilder()
                        .put("app_secret_key", ChatApp.getInstance().getSecretKey())
                        .put("en_user_id", ChatApp.getInstance().getEnUserId())
                        .put("page_start", start)
                        .put("page_end", end)
                        .build();
                RetrofitClient.getService().getCampaigns(request.getParams()).enqueue(new ResponseCallback<ApiResponse<ChatMessage>>() {
                    @Override
                    public void onSuccess(ApiResponse<ChatMessage> response) {
                        listener.onResult(response.getData() == null ? new ChatMessage() : response.getData());
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(RequestError requestError) {
                        listener.onError(requestError.getMessage());
                        listener.onComplete();
                    }
                });
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
                listener.onComplete();
            }
        });
    }
}
