// Stand-in for the chat SDK's colour and settings provider, which cannot be had here.
package app.chat.config;

import android.content.Context;

import com.operationsteam.manager.R;

import app.chat.model.ChatSettings;
import app.chat.res.ChatApp;
import app.chat.res.ColorConfig;

/**
 * The chat's colours (from the app's colour settings) and settings.
 */
public class ColorConfigProvider {

    public static ColorConfig getInstance() {
        return getColorConfig();
    }

    public static ColorConfig getColorConfig() {
        return ChatApp.getInstance().getColorConfig();
    }

    public static ColorConfig getHippoColorConfig() {
        return getColorConfig();
    }

    public static ChatSettings getSettingsProvider() {
        return ChatSettings.getInstance();
    }

    /**
     * The title of a chat screen the app gives none.
     */
    public static String getDefaultTitle() {
        Context context = ChatApp.getInstance().getContext();
        return context == null ? "" : context.getString(R.string.hippo_default_title);
    }
}
