/*
 * Picks the backend base URL for the app from a fixed set of server environments and an optional
 * URL override saved in preferences. getAppMode chooses the environment, returning LIVE whenever
 * isLiveBuild is true, which the code fixes, and otherwise the enum name saved under "app_mode".
 * It writes the chosen name back each time. getServerUrl, getIpConfigUrl and getMapsUrl all pass a
 * default through savedServerUrl, so one non-blank "server_url" value replaces every one of them.
 */
package com.lordato.session;

import android.content.Context;

import com.lordato.BaseApplication;
import com.lordato.utils.PrefsManager;

public final class ServerConfig {
    private static ServerEnvironment loadAppMode(Context context) {
        // Enum.valueOf throws IllegalArgumentException when the saved text is not one of the
        // constant names, such as the display name "DEVBIRCH".
        return ServerEnvironment.valueOf(readSavedAppMode(context));
    }
    public static ServerEnvironment getAppMode(Context context) {
        // Each call writes the chosen mode back under "app_mode", so a live build resets any saved
        // mode to "LIVE".
        ServerEnvironment mode = isLiveBuild() ? defaultAppMode() : loadAppMode(context);
        saveAppMode(context, mode.name());
        return mode;
    }
    private static String readSavedAppMode(Context context) {
        return PrefsManager.getInstance(context).getString("app_mode", defaultAppMode().name());
    }
    private static ServerEnvironment defaultAppMode() {
        return ServerEnvironment.LIVE;
    }
    /**
     * A base URL saved under "server_url" (e.g. a local server that a test or the start command
     * names) overrides the environment's URL; empty or absent leaves the environment's URL.
     */
    public static String getServerUrl(Context context) {
        return savedServerUrl(context, getAppMode(context).serverUrl);
    }
    private static String savedServerUrl(Context context, String defaultUrl) {
        // A null context falls back to the application instance; if that is also null no override
        // is read and the default URL is returned.
        if (context == null) {
            context = BaseApplication.getInstance();
        }
        String url = context == null ? "" : PrefsManager.getInstance(context).getString("server_url", "");
        // Blank or whitespace-only values count as absent, and a saved value is trimmed before
        // use.
        return url == null || url.trim().isEmpty() ? defaultUrl : url.trim();
    }
    public static void saveAppMode(Context context, String mode) {
        PrefsManager.getInstance(context).putString("app_mode", mode);
    }
    public static String getIpConfigUrl() {
        return savedServerUrl(null, "https://ipconfig.fleetdispatch.example/");
    }
    public static String getMapsUrl() {
        return savedServerUrl(null, "https://geo-service.example/");
    }
    public static boolean isLiveBuild() {
        return true;
    }
    public static boolean isCrashReportingEnabled() {
        return isLiveBuild();
    }
    /**
     * valueOf and saveAppMode use the constant name, such as "DEVRATTAN", not the second argument,
     * so the stored value and the display name can differ.
     */
    public enum ServerEnvironment {
        BETA("http://thor.fleetdispatch.example:8026/", "BETA"),
        DEV("http://test.fleetdispatch.example:8034/", "DEV"),
        TEST("http://test.fleetdispatch.example:8067/", "TEST"),
        LIVE("https://api4.fleetdispatch.example", "LIVE"),
        DEVRATTAN("https://devbirch-api-8077.fleetdispatch.example:444/", "DEVBIRCH"),
        VAIBHAW("https://api-7033.fleetdispatch.example:444/", "CEDAR"),
        TEST8077("http://test.fleetdispatch.example:8077/", "TEST8077"),
        TEST3025("https://test-api-3025.fleetdispatch.example:444/", "TEST3025");

        private final String serverUrl;
        private final String serverName;

        ServerEnvironment(String serverUrl, String serverName) {
            this.serverUrl = serverUrl;
            this.serverName = serverName;
        }
    }
}
