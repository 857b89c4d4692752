// Stand-in for the chat SDK's settings, which cannot be had here.
package app.chat.model;

import com.google.gson.JsonObject;

import app.chat.res.ChatApp;

/**
 * The chat settings the chat server sends when the user signs in.
 */
public class ChatSettings {

    private static ChatSettings instance;

    public static synchronized ChatSettings getInstance() {
        if (instance == null) {
            instance = new ChatSettings();
        }
        return instance;
    }

    /**
     * Null until the user has signed in to the chat.
     */
    public Settings getSettings() {
        if (!ChatApp.getInstance().isConnected()) {
            return null;
        }
        return new Settings(ChatApp.getInstance().getSettings());
    }

    public static class Settings {
        private final JsonObject values;

        Settings(JsonObject values) {
            this.values = values == null ? new JsonObject() : values;
        }

        /**
         * Whether the "powered by" label is hidden; shown unless the server says otherwise.
         */
        public boolean isPoweredByHidden() {
            return values.has("hide_powered_by") && values.get("hide_powered_by").getAsBoolean();
        }
    }
}
