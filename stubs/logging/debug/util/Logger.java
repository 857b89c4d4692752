// Stand-in for the logging library's Logger, which cannot be had here: the same logger as the app's own.
package logging.debug.util;

/**
 * Second name of com.lordato.utility.plugin.Logger; its static log, debug, info, error and trace
 * are inherited.
 */
public class Logger extends com.lordato.utility.plugin.Logger {
}
