/*
 * Checks which map credentials are present, reverse-geocodes a LatLng through a remote API, and
 * saves and restores the last known location. hasValidMapKeys picks the required keys by plan type
 * and shows a message for the first one that is missing. reverseGeocode gets its request
 * parameters from buildReverseGeocodeParams, enqueues the call, and reports the address or a
 * failure text to the ResultCallback, showing a snackbar on most failure paths. saveLastLocation
 * writes the static fields and preferences, and getLastLocation reads the preferences back. Every
 * message path casts the Context to Activity, so callers must pass an Activity.
 */
package com.lordato.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.operationsteam.manager.R;
import com.lordato.models.BaseModel;
import com.lordato.models.Map;
import com.lordato.models.jungleworks.MapConfig;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppPreferences;
import com.lordato.utility.placeapi.PlacePrediction;
import com.lordato.callback.ResultCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapHelper {
    private static final String TAG = "MapHelper";

    /**
     * Only saveLastLocation sets these shared fields; getLastLocation reads preferences and not
     * these fields.
     */
    public static double lastLatitude;
    public static double lastLongitude;

 /**
  * Plan 1 needs a Google key, and plan 2 needs both a client id and a signature key; any other
  * plan, or a null model, fails. Each false result shows a message first. For example, plan 2 with
  * a client id but an empty signature shows signature_key_is_empty and returns false.
  */
 public static boolean hasValidMapKeys(final Context context, final Map model) {
        if (model != null) {
            if (model.getPlanType() == 1) {
                if (AppUtils.isNullOrEmpty(model.getGoogleKey())) {
                    AppUtils.showMessage((Activity) context,
                            context.getString(R.string.google_map_key_is_empty), 0);
                    return false;
                } else {
                    return true;
                }
            } else {
                if (model.getPlanType() == 2) {
                    // The client id is checked first, so when both values are empty only the
                    // client id message appears.
                    if (AppUtils.isNullOrEmpty(model.getClientId())) {
                        AppUtils.showMessage((Activity) context,
                                context.getString(R.string.client_id_is_empty), 0);
                        return false;
                    } else if (AppUtils.isNullOrEmpty(model.getSignatureKey())) {
                        AppUtils.showMessage((Activity) context,
                                context.getString(R.string.signature_key_is_empty), 0);
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    AppUtils.showMessage((Activity) context,
                            context.getString(R.string.api_keys_not_available), 0);
                    return false;
                }
            }
        } else {
            AppUtils.showMessage((Activity) context,
                    context.getString(R.string.api_keys_not_available), 0);
            return false;
        }
    }



    /**
     * Gets the address of the given location.
     *
     * @param context    the context
     * @param latLng     the lat lng
     * @param successListener receives the address or the failure message
     */
    public static void reverseGeocode(final Context context, LatLng latLng, final ResultCallback<String> successListener) {
        // Returns without calling the listener, so a caller waiting on the callback gets no result
        // when offline.
        if (!AppUtils.isNetworkAvailable(context)) {
            AppUtils.showDefaultSnackbar((Activity) context, context.getString(R.string.not_connected_to_internet_text));
            return;
        }
        try {
            // Parameters are built inside the try, so an exception while reading the stored user
            // data reaches the listener as some_error_occurred.
            final java.util.Map<String, String> params = buildReverseGeocodeParams(context, latLng);

            // The call is asynchronous, so the result reaches the listener later on the Callback.
            ApiClient.getJungleApi().getJungleMapsSearchReverse(params).enqueue(new Callback<BaseModel>() {
                @Override
                public void onResponse(Call<BaseModel> call, Response<BaseModel> rawResponse) {

                    if (rawResponse.body() != null) {
                        try {
                            // If the conversion throws, the catch below reports the server's
                            // message instead of an address.
                            final PlacePrediction placePrediction = rawResponse.body().toResponseModel(PlacePrediction.class);
                            if (successListener != null) {
                                // A null or empty address is delivered as an empty string through
                                // onDataObtained, not as a failure.
                                if (AppUtils.isNullOrEmpty(placePrediction.getAddress())) {
                                    successListener.onDataObtained("");
                                } else {
                                    successListener.onDataObtained(placePrediction.getAddress());
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();

                            if (successListener != null) {
                                successListener.onFailure(rawResponse.body().getMessage());
                            }
                            AppUtils.showDefaultSnackbar((Activity) context, rawResponse.body().getMessage());
                        }
                    } else {
                        // Retrofit gives a null body for unsuccessful HTTP responses, so that case
                        // takes this branch as well.
                        if (successListener != null) {
                            successListener.onFailure(context.getString(R.string.no_data_found));
                        }
                        AppUtils.showDefaultSnackbar((Activity) context, context.getString(R.string.no_data_found));
                    }
                }

                @Override
                public void onFailure(Call<BaseModel> call, Throwable t) {
                    // Transport errors such as a lost connection show the snackbar before
                    // notifying the listener.
                    AppUtils.showDefaultSnackbar((Activity) context, context.getString(R.string.some_error_occurred));
                    if (successListener != null) {
                        successListener.onFailure(context.getString(R.string.some_error_occurred));
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

            if (successListener != null) {
                successListener.onFailure(context.getString(R.string.some_error_occurred));
            }
            AppUtils.showDefaultSnackbar((Activity) context, context.getString(R.string.some_error_occurred));
        }
    }

    /**
     * reverseGeocode under the name the address screen uses.
     */
    public static void getAddressFromLatLng(Context context, LatLng latLng, ResultCallback<String> listener) {
        reverseGeocode(context, latLng, listener);
    }

    /*Saves the last known location*/
    public static void saveLastLocation(final Context context, Location location) {
        // A null location leaves both the fields and the preferences unchanged.
        if (location == null)
            return;
        lastLatitude = location.getLatitude();
        lastLongitude = location.getLongitude();
        // The doubles are stored as raw long bits so no precision is lost, and getLastLocation
        // reverses this with longBitsToDouble.
        PrefsManager.getPrefs(context).putLong("latitude", Double.doubleToRawLongBits(lastLatitude));
        PrefsManager.getPrefs(context).putLong("longitude", Double.doubleToRawLongBits(lastLongitude));
    }


    public static Location getLastLocation(final Context context) {
        // The 0L default decodes to 0.0, so with nothing saved the result is a Location at 0,0
        // rather than null.
        double latitude = Double.longBitsToDouble(PrefsManager.getPrefs(context).getLong("latitude", 0L));
        double longitude = Double.longBitsToDouble(PrefsManager.getPrefs(context).getLong("longitude", 0L));
        Location location = new Location("LAST_LOCATION");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private static java.util.Map<String, String> buildReverseGeocodeParams(final Context context, LatLng latLng) {

        // The map config comes from the stored user's extras; when it is null, only the base
        // parameters below are sent.
        final MapConfig mapConfig = AppPreferences.getUserData(context).getData().getUserExtras().getMapConfig();

        final RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("lat", String.valueOf(latLng.latitude));
        builder.add("lng", String.valueOf(latLng.longitude));
        // Zoom and offering are fixed values, and only the coordinates and the app identifier vary
        // per call.
        builder.add("zoom", 18);
        builder.add("offering", 1);
        builder.add("type", AppPreferences.getAppIdentifier(context));

        if (mapConfig != null) {
            // The jungle map's Android key is passed through AppUtils.valueOrDefault with a fixed
            // fallback string.
            builder.add("fm_token", AppUtils.valueOrDefault(mapConfig.getJungleMap().getAndroid_fm_key(), "YOUR_FM_TOKEN"));

            // The type number is sent as options and also chooses the credential parameters: 1
            // adds the app id and code, 2 adds Google credentials, 3 adds an access token, and any
            // other type adds none.
            builder.add("options", mapConfig.getType());

            if (mapConfig.getType() == 1) {
                builder.add("app_id", mapConfig.getHereMap().getAppId())
                        .add("app_code", mapConfig.getHereMap().getAppCode());

            } else if (mapConfig.getType() == 2) {
                // A client id with a signature is used only when both are non-blank; otherwise
                // api_key is sent alone. For example, a set client id with a blank signature sends
                // api_key.
                if (AppUtils.isNotBlank(mapConfig.getGoogleMap().getClientId())
                        && AppUtils.isNotBlank(mapConfig.getGoogleMap().getSignature())) {
                    builder.add("client_id", mapConfig.getGoogleMap().getClientId())
                            .add("signature", mapConfig.getGoogleMap().getSignature());
                } else {
                    builder.add("api_key", mapConfig.getGoogleMap().getApiKey());
                }

            } else if (mapConfig.getType() == 3) {
                builder.add("access_token", mapConfig.getMapBox().getAccessToken());

            }
        }
        return builder.build().getParams();
    }

}
