// Stand-in for the chat SDK's start settings (named d.e.h_2 as the app calls it), which cannot be had here.
package d.e;

import java.util.HashMap;

/**
 * What the app tells the chat at start: who signs in (the web access token of the account, the
 * app type, the user's attributes), the server environment, the FileProvider authority for
 * sharing chat files, the push token and the colours. Built with {@link b_2}.
 */
public class h_2 {

    private String accessToken;
    private boolean manager;
    private String appType;
    private HashMap<String, Object> customAttributes = new HashMap<>();
    private String environment;
    private String providerAuthority;
    private String deviceToken;
    private f_2 colorConfig;

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * True when the user signs in as the business's manager (the side that answers agents).
     */
    public boolean isManager() {
        return manager;
    }

    public String getAppType() {
        return appType;
    }

    public HashMap<String, Object> getCustomAttributes() {
        return customAttributes;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getProviderAuthority() {
        return providerAuthority;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public f_2 getColorConfig() {
        return colorConfig;
    }

    public static class b_2 {
        private final h_2 config = new h_2();

        /** access token */
        public b_2 v(String accessToken) {
            config.accessToken = accessToken;
            return this;
        }

        /** signs in as manager */
        public b_2 A(boolean manager) {
            config.manager = manager;
            return this;
        }

        /** app type */
        public b_2 u(String appType) {
            config.appType = appType;
            return this;
        }

        /** the user's attributes */
        public b_2 x(HashMap<String, Object> customAttributes) {
            config.customAttributes = customAttributes == null ? new HashMap<String, Object>() : new HashMap<>(customAttributes);
            return this;
        }

        /** server environment ("live", "test"...) */
        public b_2 z(String environment) {
            config.environment = environment;
            return this;
        }

        /** FileProvider authority */
        public b_2 B(String providerAuthority) {
            config.providerAuthority = providerAuthority;
            return this;
        }

        /** push token */
        public b_2 y(String deviceToken) {
            config.deviceToken = deviceToken;
            return this;
        }

        /** colours */
        public b_2 w(f_2 colorConfig) {
            config.colorConfig = colorConfig;
            return this;
        }

        /** build */
        public h_2 t() {
            h_2 built = new h_2();
            built.accessToken = config.accessToken;
            built.manager = config.manager;
            built.appType = config.appType;
            built.customAttributes = new HashMap<>(config.customAttributes);
            built.environment = config.environment;
            built.providerAuthority = config.providerAuthority;
            built.deviceToken = config.deviceToken;
            built.colorConfig = config.colorConfig;
            return built;
        }
    }
}
