/*
 * Wraps a Retrofit Callback for calls started from a screen. The constructor may open a progress
 * dialog, and each outcome dismisses it before anything else. Each outcome is then turned into
 * either onSuccess or an ApiError passed through fail, which may show an alert and always ends in
 * the abstract onFailure. The activity is checked with isShowing before any dialog is touched.
 */
package com.sydedex.retrofit;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.appcompat.app.AlertDialog;

import com.operationsteam.manager.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of a chat server call made for a screen: it can show a progress dialog while the call
 * runs and a dialog with the server's message when it fails. An answer whose status is not 200
 * is a failure.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    private final Activity activity;
    private final boolean showErrors;
    private ProgressDialog progressDialog;

    public ApiCallback(Activity activity, boolean showProgress, boolean showErrors) {
        this.activity = activity;
        this.showErrors = showErrors;
        // The progress dialog is made only when asked for and the activity is alive and not
        // finishing; otherwise progressDialog stays null.
        if (showProgress && isShowing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.hippo_loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(ApiError error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // The dialog is closed before either callback runs, so a callback that opens another
        // screen or dialog does not leave it spinning.
        dismissProgress();
        T body = response.body();
        // Success needs three things: an HTTP 2xx, a body that is an ApiResponse, and its status
        // of 200. For example, HTTP 200 with a status of 401 goes to the next branch, with 401 and
        // the server's message.
        if (response.isSuccessful() && body instanceof ApiResponse && ((ApiResponse<?>) body).isSuccess()) {
            onSuccess(body);
        } else if (body instanceof ApiResponse) {
            fail(new ApiError(((ApiResponse<?>) body).getStatus(), ((ApiResponse<?>) body).getMessage()));
        } else {
            // Here there is no ApiResponse body, so the error falls back to the HTTP code and
            // reason phrase.
            fail(new ApiError(response.code(), response.message()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        dismissProgress();
        // Status 0 marks a call that never got an answer.
        String message = activity != null ? activity.getString(R.string.fugu_unable_to_connect_internet) : t.getMessage();
        fail(new ApiError(0, message));
    }

    private void fail(ApiError error) {
        if (showErrors && isShowing()) {
            new AlertDialog.Builder(activity)
                    .setMessage(error.getMessage())
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
        // Runs whether or not the alert was shown.
        onFailure(error);
    }

    private boolean isShowing() {
        return activity != null && !activity.isFinishing();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing() && isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared so a later dismiss does nothing.
        progressDialog = null;
    }
}
