package com.lordato.utility.plugin;

import android.util.Log;

/**
 * Static logging helpers over android.util.Log, one per level. A null tag or message is logged
 * as the text "null".
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.d(String.valueOf(tag), String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(String.valueOf(tag), String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(String.valueOf(tag), String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(String.valueOf(tag), String.valueOf(message));
    }

    public static void trace(String tag, String message) {
        Log.v(String.valueOf(tag), String.valueOf(message));
    }
}
