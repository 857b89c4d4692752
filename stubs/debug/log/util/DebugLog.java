// Stand-in for the debug-log library's DebugLog, which cannot be had here: the same logger as the app's own.
package debug.log.util;

import com.lordato.utility.plugin.Logger;

/**
 * Second name of com.lordato.utility.plugin.Logger; its static log and the other levels are
 * inherited.
 */
public class DebugLog extends Logger {
}
