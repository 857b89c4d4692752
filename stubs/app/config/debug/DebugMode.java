// Stand-in for the debug-mode switch library, which cannot be had here.
package app.config.debug;

import android.util.Log;

/**
 * Debug mode is off unless the developer turns it on for the device:
 * adb shell setprop log.tag.DebugMode DEBUG
 */
public class DebugMode {

    private static final String TAG = "DebugMode";

    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
