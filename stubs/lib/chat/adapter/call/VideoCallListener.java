// Stand-in for the chat SDK's call listener, which cannot be had here.
package lib.chat.adapter.call;

public interface VideoCallListener {

    /**
     * The user asked to call again: callType 1 for a video call, 2 for a voice call.
     */
    void onCall(int callType);
}
