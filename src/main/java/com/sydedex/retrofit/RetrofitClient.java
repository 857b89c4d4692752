package com.sydedex.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lordato.session.ServerConfig;

import java.util.concurrent.TimeUnit;

import app.chat.res.ChatApp;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the chat server's client. The chat server is reached at the app's server URL (the
 * server_url setting, or the environment's URL), read again on every call so a changed setting
 * takes effect at once. Callbacks run on the main thread.
 */
public class RetrofitClient {

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    public static synchronized ChatApiService getService() {
        Context context = ChatApp.getInstance().getContext();
        String baseUrl = ServerConfig.getServerUrl(context);
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit.create(ChatApiService.class);
    }
}
