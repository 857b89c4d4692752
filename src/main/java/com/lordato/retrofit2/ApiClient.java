/*
 * Builds and caches Retrofit clients for three hosts: the server URL that ServerConfig gives for a
 * context, the maps URL and the IP-config URL. Each getter builds its Retrofit lazily, stores it
 * in a static field and returns a new ApiInterface proxy from it. clearCache and init null those
 * fields, so the next getter call rebuilds against the URLs ServerConfig returns at that moment.
 * The main and IP-config clients share createBuilder's request cap and 60-second timeouts, while
 * the maps client uses createMapsBuilder. All three go through applyTrustSettings, and their
 * callbacks are posted to the main looper.
 */
package com.lordato.retrofit2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lordato.session.ServerConfig;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <h1>ApiClient</h1>
 * <p>
 * The class handle the creation of http client
 * used for making api calls to server
 * </p>
 */
public class ApiClient {

    /**
     * Cached Retrofit instances; a null field means the next call to its getter builds it anew.
     */
    private static Retrofit retrofit, retrofitGoogleApi, zohoRetrofit, retrofitJungleApi;

    /**
     * Nulls only the main-server and IP-config clients, so getApi and getZohoApi rebuild on their
     * next call; the maps client survives and is cleared by init.
     */
    public static void clearCache() {
        retrofit = null;
        zohoRetrofit = null;
    }

    /**
     * Drops every cached client, so the clients are built afresh with the URLs configured now.
     */
    public static void init() {
        clearCache();
        retrofitJungleApi = null;
    }

    /**
     * Callbacks run on the main thread, as screens update their views from them.
     */
    private static Executor mainThreadExecutor() {
        // The method reference turns Handler.post into the Executor's execute, so each callback
        // Runnable is queued on the main looper.
        return new Handler(Looper.getMainLooper())::post;
    }

    public static ApiInterface getApiService(Context context) {
        return getApi(context);
    }

    public static ApiInterface getApiInterface(Context context) {
        return getApi(context);
    }

    /**
     * The maps host (place search and geocoding).
     */
    public static ApiInterface getApiInterface() {
        return getMapsApi();
    }

    public static ApiInterface getJungleApi() {
        return getMapsApi();
    }

    /**
     * The IP-config host (country code of the device's network).
     */
    public static ApiInterface getGeoApiService() {
        return getZohoApi();
    }

    /**
     * The context is read only while retrofit is null, so a later call with another context reuses
     * the first base URL until clearCache runs; each call still returns a fresh proxy over the
     * shared Retrofit.
     */
    public static ApiInterface getApi(Context context) {
        try {
            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(ServerConfig.getServerUrl(context))
                        .addConverterFactory(GsonConverterFactory.create())
                        .callbackExecutor(mainThreadExecutor())
                        .client(createBuilder().build())
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retrofit.create(ApiInterface.class);
    }

    public static ApiInterface getMapsApi() {
        //note- no caching for non-live builds

        if (retrofitJungleApi == null || !ServerConfig.isLiveBuild()) {
            try {
                retrofitJungleApi = new Retrofit.Builder()
                        .baseUrl(ServerConfig.getMapsUrl())
                        .addConverterFactory(GsonConverterFactory.create())
                        .callbackExecutor(mainThreadExecutor())
                        .client(createMapsBuilder().build())
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return retrofitJungleApi.create(ApiInterface.class);
    }

    /**
     * Same lazy pattern as getApi, but the base URL comes from ServerConfig.getIpConfigUrl and
     * needs no context.
     */
    public static ApiInterface getZohoApi() {
        try {
            if (zohoRetrofit == null) {
                zohoRetrofit = new Retrofit.Builder()
                        .baseUrl(ServerConfig.getIpConfigUrl())
                        .addConverterFactory(GsonConverterFactory.create())
                        .callbackExecutor(mainThreadExecutor())
                        .client(createBuilder().build())
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return zohoRetrofit.create(ApiInterface.class);
    }


    private static OkHttpClient.Builder createBuilder() {
        // No level is set on the interceptor, so it logs at its default level.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        Dispatcher dispatcher = new Dispatcher();
        // Every createBuilder call makes its own Dispatcher, so the main and IP-config clients
        // each run at most two requests at once, and further calls wait in that dispatcher's
        // queue.
        dispatcher.setMaxRequests(2);
        httpClient.dispatcher(dispatcher);
        httpClient.addInterceptor(interceptor);

        // Connect, write and read each get 60 seconds; the maps client keeps OkHttp's defaults.
        httpClient.connectTimeout(60, TimeUnit.SECONDS);
        httpClient.writeTimeout(60, TimeUnit.SECONDS);
        httpClient.readTimeout(60, TimeUnit.SECONDS);

        return applyTrustSettings(httpClient);
    }

    /**
     * Only logging and trust settings are added, with no request cap and no custom timeouts.
     */
    private static OkHttpClient.Builder createMapsBuilder() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(interceptor);
        return applyTrustSettings(httpClient);
    }

    /**
     * The method sets the SSL socket factory together with the
     * platform's default trust manager. It also specifies the
     * TLS versions and connection specs to be used.
     **/

    private static OkHttpClient.Builder applyTrustSettings(OkHttpClient.Builder httpClient) {
        try {
            // Initialising with a null KeyStore makes the factory use the platform's default trust
            // store.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // The two-argument overload is used only when the platform yields exactly one
            // X509TrustManager; any other result falls back to the overload that takes just the
            // socket factory.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                httpClient.sslSocketFactory(new TlsSocketFactory());
            } else {
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
                httpClient.sslSocketFactory(new TlsSocketFactory(), trustManager);
            }

            // The first spec is COMPATIBLE_TLS narrowed to TLS 1.2. It is followed by the full
            // COMPATIBLE_TLS, and CLEARTEXT, which lets plain http base URLs connect.
            ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build();

            List<ConnectionSpec> specs = new ArrayList<>();
            specs.add(cs);
            specs.add(ConnectionSpec.COMPATIBLE_TLS);
            specs.add(ConnectionSpec.CLEARTEXT);
            httpClient.connectionSpecs(specs);

        } catch (Exception e) {
            // On any failure the builder is returned with only the settings applied before it; for
            // example, if the factory lookup throws, neither the socket factory nor the specs are
            // set.
            e.printStackTrace();
        }
        return httpClient;
    }
}
