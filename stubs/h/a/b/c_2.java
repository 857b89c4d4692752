// Stand-in for the deep-link attribution SDK's Branch (named c_2 as the app calls it), which cannot be had here.
package h.a.b;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the link the app was opened with on the device: the referring parameters of a session
 * are the link's query parameters, with "+clicked_branch_link" telling whether there was a link.
 * Nothing is sent anywhere.
 */
public class c_2 {

    private static final String TAG = "DeepLink";
    private static c_2 instance;
    private static boolean logging = true;

    private final boolean testMode;

    private c_2(boolean testMode) {
        this.testMode = testMode;
    }

    /**
     * Receives the referring parameters of a session, or the error that ended it.
     */
    public interface h_2 {
        void a(JSONObject referringParams, e_2 error);
    }

    private static synchronized c_2 instance(boolean testMode) {
        if (instance == null) {
            instance = new c_2(testMode);
        }
        return instance;
    }

    /**
     * The instance for live builds (getAutoInstance).
     */
    public static c_2 U(Context context) {
        return instance(false);
    }

    /**
     * The instance for test builds (getAutoTestInstance).
     */
    public static c_2 W(Context context) {
        return instance(true);
    }

    /**
     * The instance, made in live mode if there is none yet (getInstance(Context)).
     */
    public static c_2 P(Context context) {
        return instance(false);
    }

    /**
     * The instance (getInstance).
     */
    public static c_2 T() {
        return instance(false);
    }

    /**
     * Stops the debug log of sessions (disableLogging).
     */
    public static void N() {
        logging = false;
    }

    /**
     * Starts a session for the link the activity was opened with (initSession); the listener is
     * called on the main thread.
     */
    public boolean f0(final h_2 listener, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        e_2 error = null;
        try {
            params.put("+clicked_branch_link", data != null);
            if (data != null && data.isHierarchical()) {
                for (String name : data.getQueryParameterNames()) {
                    params.put(name, data.getQueryParameter(name));
                }
            }
        } catch (JSONException e) {
            error = new e_2(e.getMessage());
        }
        if (logging) {
            Log.d(TAG, (testMode ? "test " : "") + "session " + params);
        }
        final JSONObject result = params;
        final e_2 failure = error;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.a(result, failure);
                }
            });
        }
        return failure == null;
    }
}
