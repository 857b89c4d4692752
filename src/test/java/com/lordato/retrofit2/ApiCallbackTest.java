/*
 * Feeds ApiCallback ready-made Retrofit responses and failures by calling onResponse and onFailure
 * directly; no request is ever sent. Recorder captures which hook fired. Before each test, setUp
 * resets the static in-flight counter and builds one unexecuted Call for the callbacks to receive.
 * The session test registers an Activity with AppManager so the logout has a screen to start the
 * login screen from.
 */
package com.lordato.retrofit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lordato.activities.LoginActivity;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * How ApiCallback splits a server answer: success statuses reach onSuccess, every other status, an
 * HTTP error or a failed call reaches the error hook, and 101 (invalid token) / 401 (billing plan
 * expired) end the session without reaching the hooks.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {

    /**
     * Exists only to get a Call object from Retrofit; the call is never executed.
     */
    interface Probe {
        @GET("/probe")
        Call<ApiResponse> probe();
    }

    /** Records what reached the hooks; no context, so no loader and no dialogs. */
    static class Recorder extends ApiCallback<ApiResponse> {
        ApiResponse success;
        /**
         * Stays null when onSuccess fired instead, and the reverse holds for success.
         */
        ApiError error;

        Recorder() {
            super(null, false, false);
        }

        @Override
        public void onSuccess(ApiResponse response) {
            success = response;
        }

        @Override
        public void onError(ApiError apiError) {
            error = apiError;
        }
    }

    private final Gson gson = new Gson();
    /**
     * Built fresh for each test and only passed through to the callbacks.
     */
    private Call<ApiResponse> call;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Calls that earlier tests left unanswered must not count here.
        java.lang.reflect.Field inFlight = ApiCallback.class.getDeclaredField("callsInFlight");
        // The field is static, so setInt takes null as its target. Renaming the field makes setUp
        // throw NoSuchFieldException.
        inFlight.setAccessible(true);
        inFlight.setInt(null, 0);
        call = new Retrofit.Builder().baseUrl("http://127.0.0.1/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(Probe.class).probe();
    }

    /**
     * Parses the body as Retrofit's Gson converter would before handing it to onResponse.
     */
    private ApiResponse answer(String json) {
        return gson.fromJson(json, ApiResponse.class);
    }

    @Test
    public void successStatusesReachOnSuccessOthersTheErrorHook() {
        // Each of these statuses must reach onSuccess and leave the error hook untouched.
        for (int status : new int[]{200, 205, 210}) {
            Recorder recorder = new Recorder();
            recorder.onResponse(call, Response.success(answer("{\"status\":" + status + ",\"message\":\"done\"}")));
            assertNotNull("status " + status, recorder.success);
            assertNull(recorder.error);
        }

        Recorder recorder = new Recorder();
        // Creating a callback counts as a call in flight. With the counter reset and the earlier
        // recorders already answered, this one call is what makes the app busy.
        assertTrue(AppManager.isBusy());
        recorder.onResponse(call, Response.success(answer("{\"status\":201,\"message\":\"Email already exists\"}")));
        // Handling the answer ends the call, so the count drops back to zero.
        assertFalse(AppManager.isBusy());
        assertNull(recorder.success);
        // A 201 body, though sent as an HTTP success, goes to the error hook with its status and
        // message.
        assertEquals(201, recorder.error.resolveStatusCode());
        assertEquals("Email already exists", recorder.error.getMessageOrDefault());
    }

    @Test
    public void httpErrorsAndFailedCallsReachTheErrorHookUnderEitherName() {
        final ApiError[] viaOnFailure = new ApiError[1];
        // Overrides onFailure(ApiError) instead of onError, to show an error still reaches a
        // subclass that uses that name.
        ApiCallback<ApiResponse> callback = new ApiCallback<ApiResponse>(null, false, false) {
            @Override
            public void onFailure(ApiError error) {
                viaOnFailure[0] = error;
            }
        };
        // For an HTTP error the status comes from the HTTP code (500) and the message from the
        // JSON body.
        callback.onResponse(call, Response.<ApiResponse>error(500,
                ResponseBody.create(MediaType.parse("application/json"), "{\"message\":\"Server down\"}")));
        assertEquals(500, viaOnFailure[0].resolveStatusCode());
        assertEquals("Server down", viaOnFailure[0].getMessageOrDefault());

        Recorder offline = new Recorder();
        // A network IOException is reported as status 411.
        offline.onFailure(call, new IOException("no route"));
        assertEquals(411, offline.error.resolveStatusCode());

        Recorder unreadable = new Recorder();
        // A body Gson cannot parse is reported as status 413.
        unreadable.onFailure(call, new JsonSyntaxException("not json"));
        assertEquals(413, unreadable.error.resolveStatusCode());
    }

    @Test
    public void invalidTokenAndExpiredBillingEndTheSession() {
        for (int status : new int[]{101, 401}) {
            // A fresh screen for each status, so its started intent and finishing state belong to
            // that status alone.
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            AppManager.getInstance().setActivity(screen);
            // Stored so the test can see the logout clear it to "".
            AppPreferences.saveTeamId(context, "7");

            Recorder recorder = new Recorder();
            recorder.onResponse(call, Response.success(answer("{\"status\":" + status + ",\"message\":\"bye\"}")));

            assertNull(recorder.success);
            assertNull(recorder.error);
            assertEquals("", AppPreferences.getTeamId(context));
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
    }
}
