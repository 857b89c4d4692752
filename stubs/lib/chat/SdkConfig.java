// Stand-in for the chat SDK's build settings, which cannot be had here.
package lib.chat;

import android.util.Log;

/**
 * DEBUG turns on the chat's extra diagnostics; off unless the developer turns it on for the device:
 * adb shell setprop log.tag.ChatSdk DEBUG
 */
public final class SdkConfig {

    public static final boolean DEBUG = Log.isLoggable("ChatSdk", Log.DEBUG);

    private SdkConfig() {
    }
}
