package com.lordato.retrofit2;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.lordato.common.dialog.AlertDialogBuilder;
import com.lordato.common.dialog.ButtonClickListener;
import com.lordato.common.dialog.LoadingDialog;
import com.lordato.enums.ApiStatusCode;
import com.lordato.session.AppManager;
import com.operationsteam.manager.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <h1>ApiCallback</h1>
 * <p>
 * The callback of every call to the app server. It shows the loading dialog while the call runs
 * and splits the answer: an answer whose "status" is 200 (or 205 CSV imported, 210 availability
 * changed) goes to onSuccess; any other status, an HTTP error or a failed call goes to the error
 * hook with an ApiError. Status 101 (invalid access token) ends the session and 401 (billing plan
 * expired) runs the trial-expired flow; neither reaches the hooks. An answer without a status
 * field (status 0) is taken as it is.
 * </p>
 * <p>
 * Subclasses override onSuccess and one of the error hooks, which are one hook under the names
 * callers use: onError, onFailure and failure (and success for onSuccess).
 * </p>
 */
public abstract class ApiCallback<T> implements Callback<T> {

    /**
     * Calls started with an ApiCallback whose answer has not arrived yet.
     */
    private static int callsInFlight;

    private final Context context;
    private final boolean showLoader;
    private final boolean cancellable;

    /**
     * @param context     the screen the call belongs to; may be null (no loader, no dialogs)
     * @param showLoader  show the loading dialog until the answer arrives
     * @param cancellable tell the user about a failure in a dialog they can dismiss; a call that
     *                    could not reach the server is offered again (Retry) and reaches the error
     *                    hook only when the user cancels. When false, failures go to the error
     *                    hook silently.
     */
    public ApiCallback(Context context, boolean showLoader, boolean cancellable) {
        this.context = context;
        this.showLoader = showLoader;
        this.cancellable = cancellable;
        started();
    }

    public ApiCallback(Context context, boolean showLoader) {
        this(context, showLoader, true);
    }

    public ApiCallback(Context context) {
        this(context, true, true);
    }

    public void onSuccess(T response) {
        success(response);
    }

    public void success(T response) {
    }

    public void onError(ApiError error) {
        onFailure(error);
    }

    public void onFailure(ApiError error) {
        failure(error);
    }

    public void failure(ApiError error) {
    }

    /**
     * True while a call made with an ApiCallback waits for its answer.
     */
    public static synchronized boolean hasCallsInFlight() {
        return callsInFlight > 0;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        finished();
        if (!response.isSuccessful()) {
            reportError(readErrorBody(response));
            return;
        }
        T body = response.body();
        int status = body instanceof ApiResponse ? ((ApiResponse) body).getStatus() : 0;
        String message = body instanceof ApiResponse ? ((ApiResponse) body).getMessage() : null;
        if (status == ApiStatusCode.INVALID_ACCESS_TOKEN.getStatusCode()) {
            endSession(message, false);
        } else if (status == ApiStatusCode.BILLING_PLAN_EXPIRED.getStatusCode()) {
            endSession(message, true);
        } else if (isSuccessStatus(status)) {
            onSuccess(body);
        } else {
            reportError(new ApiError(status, message));
        }
    }

    @Override
    public void onFailure(final Call<T> call, Throwable t) {
        finished();
        if (call.isCanceled()) {
            return;
        }
        boolean unreadable = t instanceof JsonParseException || t instanceof MalformedJsonException
                || t instanceof IllegalStateException;
        final ApiError error = unreadable
                ? new ApiError(ApiStatusCode.PARSING_ERROR.getStatusCode(), text(R.string.api_error_unreadable_answer, t))
                : new ApiError(ApiStatusCode.NETWORK_ERROR.getStatusCode(), text(R.string.api_error_no_connection, t));
        Activity activity = liveActivity();
        if (unreadable || !cancellable || activity == null) {
            reportError(error);
            return;
        }
        new AlertDialogBuilder(activity)
                .setMessage(error.getMessageOrDefault())
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.api_error_retry), new ButtonClickListener() {
                    @Override
                    public void onClick() {
                        started();
                        call.clone().enqueue(ApiCallback.this);
                    }
                })
                .setNegativeButton(activity.getString(R.string.api_error_cancel), new ButtonClickListener() {
                    @Override
                    public void onClick() {
                        onError(error);
                    }
                })
                .show();
    }

    /**
     * 200, 205 and 210 are the success codes; 0 means the answer carries no status at all.
     */
    static boolean isSuccessStatus(int status) {
        return status == 0
                || status == ApiStatusCode.ACTION_COMPLETE.getStatusCode()
                || status == ApiStatusCode.CSV_IMPORTED.getStatusCode()
                || status == ApiStatusCode.AVAIBALITY_STATUS_CHANGED.getStatusCode();
    }

    /**
     * Shows the error to the user when asked to, then hands it to the error hook.
     */
    private void reportError(ApiError error) {
        Activity activity = liveActivity();
        if (cancellable && activity != null) {
            new AlertDialogBuilder(activity)
                    .setMessage(error.getMessageOrDefault())
                    .setPositiveButton(activity.getString(R.string.api_error_ok), new ButtonClickListener() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .show();
        }
        onError(error);
    }

    /**
     * An invalid token logs the user out; an expired billing plan runs the trial-expired flow,
     * which also ends the session. The server's message is shown first when there is a screen.
     */
    private void endSession(String message, final boolean billingExpired) {
        final Activity activity = liveActivity();
        if (activity == null) {
            finishSession(null, billingExpired);
            return;
        }
        String text = (message == null || message.isEmpty())
                ? activity.getString(billingExpired ? R.string.api_error_billing_expired : R.string.api_error_session_expired)
                : message;
        new AlertDialogBuilder(activity)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.api_error_ok), new ButtonClickListener() {
                    @Override
                    public void onClick() {
                        finishSession(activity, billingExpired);
                    }
                })
                .show();
    }

    private static void finishSession(Activity activity, boolean billingExpired) {
        if (billingExpired) {
            AppManager.getInstance().onTrialExpired(activity);
        } else {
            AppManager.getInstance().logout(activity);
        }
    }

    /**
     * The error text of a non-2xx answer: its JSON message/error/error_message, else the default
     * text; the status code is the HTTP code.
     */
    private ApiError readErrorBody(Response<T> response) {
        String message = null;
        try {
            if (response.errorBody() != null) {
                ApiError parsed = new Gson().fromJson(response.errorBody().string(), ApiError.class);
                if (parsed != null) {
                    message = parsed.getMessageOrDefault();
                }
            }
        } catch (Exception e) {
            // Not JSON: the default text below is used.
        }
        return new ApiError(response.code(), message);
    }

    private String text(int resId, Throwable t) {
        if (context != null) {
            return context.getString(resId);
        }
        return t.getMessage();
    }

    private Activity liveActivity() {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            return (Activity) context;
        }
        return null;
    }

    private void started() {
        synchronized (ApiCallback.class) {
            callsInFlight++;
        }
        Activity activity = liveActivity();
        if (showLoader && activity != null) {
            LoadingDialog.show(activity);
        }
    }

    private void finished() {
        synchronized (ApiCallback.class) {
            callsInFlight = Math.max(0, callsInFlight - 1);
        }
        if (showLoader) {
            LoadingDialog.dismiss();
        }
    }
}
