package com.sydedex.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of a chat server call made without a screen. An answer whose status is not 200 is a
 * failure, as is a call that could not reach the server (status 0).
 */
public abstract class ResponseCallback<T> implements Callback<T> {

    public abstract void onSuccess(T response);

    public abstract void onFailure(RequestError requestError);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (response.isSuccessful() && body instanceof ApiResponse && ((ApiResponse<?>) body).isSuccess()) {
            onSuccess(body);
        } else if (body instanceof ApiResponse) {
            onFailure(new RequestError(((ApiResponse<?>) body).getStatus(), ((ApiResponse<?>) body).getMessage()));
        } else {
            onFailure(new RequestError(response.code(), response.message()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(new RequestError(0, String.valueOf(t.getMessage())));
    }
}
