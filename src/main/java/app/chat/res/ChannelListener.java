/*
 * Callback that receives a ChatMessage result, an error string, or completion.
 */
package app.chat.res;

import app.chat.res.data.model.ChatMessage;

public interface ChannelListener {
    void onResult(final ChatMessage message);
    void onError(String e);
    void onComplete();
}
