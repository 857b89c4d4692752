/*
 * Lets the user type a place query, fetches suggestions after a pause in typing, and returns the
 * chosen place's coordinates and address to the calling activity. Each edit reaches
 * afterTextChanged, which schedules searchRunnable; the runnable calls searchPlaces, whose reply
 * fills the RecyclerView through showPredictions. A tapped suggestion comes back through
 * onPredictionSelected. One with a place id first goes through fetchPlaceDetails to get its
 * coordinates, and returnPlaceResult then sets RESULT_OK with a bundle and finishes. Both requests
 * send the map settings and the last known position, which handleLocation keeps updated through
 * MapHelper.
 */
package com.lordato.utility.placeapi;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;
import com.lordato.activities.LocationActivity;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppPreferences;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.utils.MapHelper;
import com.lordato.locationlib.location.LocationConfig;
import com.lordato.models.jungleworks.MapConfig;

import java.util.ArrayList;
import java.util.Map;

public class PlaceSearchActivity extends LocationActivity implements PlaceSearchAdapter.PlaceSearchListener,
        TextWatcher, View.OnClickListener {

    /*Place search*/
    private AppCompatEditText etSearch;
    private AppCompatImageButton ivDelete;
    private TextView tvNoSearchResults;
    /**
     * llSearch is visible while a request runs and invisible once it ends; llAddressListParent
     * wraps the list and is hidden for a no-results reply.
     */
    private LinearLayout llSearch, llAddressListParent;
    private RelativeLayout rlNoSearchResult;
    /**
     * Replaced by reference in showPredictions, so after a search it may point at a reply's list
     * or be null.
     */
    private ArrayList<PlacePrediction> predictionList;
    private PlaceSearchAdapter placeSearchAdapter;
    private RecyclerView rvSearchList;
    private View vLogoSeperator;
    /**
     * searchRunnable and searchHandler delay the search: each edit cancels the pending run and may
     * post a new one.
     */
    private Runnable searchRunnable;
    private Handler searchHandler;
    /**
     * Holds the last query actually sent. A new search is skipped when the text equals it,
     * ignoring case. It goes back to empty on clear or failure, so the same text can be searched
     * again.
     */
    private String lastSearch = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_search);
        initViews();
    }

    private void initViews() {
        predictionList = new ArrayList<>();
        rvSearchList = findViewById(R.id.rvSearchList);
        etSearch = findViewById(R.id.etSearch);
        ivDelete = findViewById(R.id.ivDelete);
        llSearch = findViewById(R.id.llSearch);
        rlNoSearchResult = findViewById(R.id.rlNoSearchResult);
        tvNoSearchResults = findViewById(R.id.tvNoSearchResults);
        vLogoSeperator = findViewById(R.id.vLogoSeperator);
        llAddressListParent = findViewById(R.id.llAddressListParent);
        AppCompatImageView ivJungleworksIcon = findViewById(R.id.ivJungleworksIcon);
        ivJungleworksIcon.setVisibility(View.GONE);
        vLogoSeperator.setVisibility(View.GONE);
        rvSearchList.setVisibility(View.VISIBLE);
        rlNoSearchResult.setVisibility(View.GONE);
        // Hidden at start because no request is running yet.
        llSearch.setVisibility(View.INVISIBLE);
        etSearch.addTextChangedListener(this);

        AppUtils.setAllOnClickListener(this, ivDelete, findViewById(R.id.llBack));

        placeSearchAdapter = new PlaceSearchAdapter(this, predictionList);
        rvSearchList.setLayoutManager(new LinearLayoutManager(this));
        rvSearchList.setAdapter(placeSearchAdapter);

        searchRunnable = new Runnable() {
            @Override
            public void run() {
                // Reads the field when the run happens, not when it was posted, so the search uses
                // the text left after the pause; setting lastSearch first blocks repeats while the
                // request is in flight.
                lastSearch = AppUtils.getText(etSearch);
                searchPlaces(lastSearch);
            }
        };
        searchHandler = new Handler();
        // Created in onCreate on the main thread, so this Handler posts there, and the keyboard
        // opens on the search field 250 ms after setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showKeyboardForView(PlaceSearchActivity.this, etSearch);
                    }
                });
            }
        }, 250);
    }

    /**
     * Shows a message and returns true when there is no connection or no map key.
     */
    private boolean checkPlacesReady() {
        // True means not ready: callers return at once, before any view change or request.
        if (!AppUtils.isInternetConnected(this)) {
            AppUtils.showMessage(this, getString(R.string.not_connected_to_internet_text), 0);
            return true;
        }
        // A missing map keys object and an empty getGoogleKey both block the call.
        if (AppPreferences.getMapKeys(this) == null ||
                AppUtils.isNullOrEmpty(AppPreferences.getMapKeys(this).getGoogleKey())) {
            AppUtils.showMessage(this, getString(R.string.google_map_key_is_empty), 0);
            return true;
        }
        return false;
    }

    private void hideKeyboard() {
        AppUtils.hideKeyboardForView(this, etSearch);
    }

    private void clearSearchText() {
        vLogoSeperator.setVisibility(View.GONE);
        // Emptying the text fires afterTextChanged, which already resets lastSearch and clears the
        // list; the next line repeats that clear.
        etSearch.setText("");
        showPredictions(null);
    }

    /**
     * Shows the given predictions, or clears the list when null or empty.
     */
    private void showPredictions(ArrayList<PlacePrediction> predictions) {
        // Keeps the given reference rather than a copy.
        predictionList = predictions;
        vLogoSeperator.setVisibility(predictions == null || predictions.isEmpty() ? View.GONE : View.VISIBLE);
        // The delete button shows only while there are suggestions, not merely while text is
        // present.
        ivDelete.setVisibility(predictions == null || predictions.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        if (placeSearchAdapter == null) {
            placeSearchAdapter = new PlaceSearchAdapter(this, predictions);
            rvSearchList.setAdapter(placeSearchAdapter);
        } else {
            placeSearchAdapter.updateList(predictions);
        }
    }

    /**
     * Return predicted result place.
     */
    private void returnPlaceResult(PlacePrediction placePrediction) {
        llSearch.setVisibility(View.INVISIBLE);
        Bundle bundle = new Bundle();
        String address = placePrediction.getAddress();
        // Prefixes the name when the address lacks it: name "Central Park" with address "New York,
        // NY" gives "Central Park, New York, NY", while an address that already contains the name
        // is kept as is.
        if (AppUtils.isNotBlank(address) && AppUtils.isNotBlank(placePrediction.getName()) &&
                !address.contains(placePrediction.getName())) {
            address = String.format("%s, %s", placePrediction.getName(), address);
        }
        // The caller reads the location under the PlaceLocation class name and the text under
        // "address"; toLocation turns the prediction's doubles into strings and carries no
        // address.
        bundle.putParcelable(PlaceLocation.class.getName(), placePrediction.toLocation());
        bundle.putString("address", address);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        ActivityNavigator.finishActivity(this);
    }

    /**
     * Fetch predictions from Jungle place api.
     */
    private void searchPlaces(String query) {
        if (checkPlacesReady()) return;
        // Puts the screen in its loading state and hides any earlier no-results panel before the
        // reply arrives.
        llSearch.setVisibility(View.VISIBLE);
        rvSearchList.setVisibility(View.VISIBLE);
        llAddressListParent.setVisibility(View.VISIBLE);
        rlNoSearchResult.setVisibility(View.GONE);
        vLogoSeperator.setVisibility(View.GONE);
        ApiClient.getApiInterface().getAddressFromJunglePlaceApi(buildAutocompleteParams(query))
                .enqueue(new ApiCallback<PlaceSearchResponse>(this, false, true) {
                    @Override
                    public void onFailure(ApiError error) {
                        llSearch.setVisibility(View.INVISIBLE);
                        rvSearchList.setVisibility(View.GONE);
                        AppUtils.showDefaultSnackbar(PlaceSearchActivity.this, error.getMessageOrDefault());
                        // Cleared so that retyping the same text is not skipped as a repeat.
                        lastSearch = "";
                        showPredictions(null);
                    }

                    @Override
                    public void onSuccess(PlaceSearchResponse responseModel) {
                        llSearch.setVisibility(View.INVISIBLE);
                        try {
                            // A null or empty list counts as no results, and the panel shows the
                            // no_results_for string, a space, then the query.
                            if (AppUtils.isNotEmptyList(responseModel.getPredictions())) {
                                showPredictions(responseModel.getPredictions());
                            } else {
                                rvSearchList.setVisibility(View.GONE);
                                llAddressListParent.setVisibility(View.GONE);
                                rlNoSearchResult.setVisibility(View.VISIBLE);
                                tvNoSearchResults.setText(String.format("%s %s", getString(R.string.no_results_for), query));
                                showPredictions(null);
                            }
                        } catch (Exception e) {
                            // Any exception while handling the reply, such as a null
                            // responseModel, ends in a generic snackbar.
                            e.printStackTrace();
                            AppUtils.showDefaultSnackbar(PlaceSearchActivity.this, getString(R.string.some_error_occurred));
                        }
                    }
                });
    }

    /**
     * Fetch place details from place api.
     */
    private void fetchPlaceDetails(PlacePrediction placePrediction) {
        if (checkPlacesReady()) return;
        // The keyboard is hidden 200 ms later, while the details request starts at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        }, 200);
        llSearch.setVisibility(View.VISIBLE);
        ApiClient.getApiInterface().getPlaceDetailsFromPlaceID(buildPlaceDetailsParams(placePrediction))
                .enqueue(new ApiCallback<PlaceDetailsResponse>(this, true, true) {
                    @Override
                    public void onFailure(ApiError error) {
                        llSearch.setVisibility(View.INVISIBLE);
                        // Clears the list but leaves the typed text and lastSearch unchanged.
                        showPredictions(null);
                    }

                    @Override
                    public void onSuccess(PlaceDetailsResponse responseModel) {
                        // An empty results list keeps the screen open with an error, so another
                        // suggestion can be picked.
                        if (!AppUtils.isNotEmptyList(responseModel.getResult().getResults())) {
                            llSearch.setVisibility(View.INVISIBLE);
                            AppUtils.showDefaultSnackbar(PlaceSearchActivity.this, getString(R.string.some_error_occurred));
                            return;
                        }
                        // Only the first result's location is used: toLatLng parses its string
                        // coordinates into the prediction, which toLocation then hands back.
                        placePrediction.setLatLng(responseModel.getResult().getResults()
                                .get(0).getGeometry().getLocation().toLatLng());
                        returnPlaceResult(placePrediction);
                    }
                });
    }

    /**
     * Build parameters to fetch place details from place id.
     */
    private Map<String, String> buildPlaceDetailsParams(PlacePrediction placePrediction) {
        // Expects user data, its data and its user extras to be present; only the map config may
        // be null.
        MapConfig mapConfig = AppPreferences.getUserData(this).getData().getUserExtras().getMapConfig();
        RequestParams.Builder builder = new RequestParams.Builder();
        // Identifies the place by placeId; unlike the autocomplete request it sends no text,
        // skip_cache or options.
        builder.add("placeId", placePrediction.getPlaceId());
        // Taken from the stored user map keys; for map type 2 without both client id and
        // signature, api_key is added again from the map config.
        builder.add("api_key", AppPreferences.getUserData(this).getData().getMap().getGoogleKey());
        builder.add("currentlatitude", MapHelper.lastLatitude);
        builder.add("offering", 1);
        builder.add("type", AppPreferences.getAppIdentifier(this));
        builder.add("currentlongitude", MapHelper.lastLongitude);
        // With no map config, only the base keys above are sent.
        if (mapConfig != null) {
            // Uses the jungle map Android key, or the fixed default given to
            // AppUtils.valueOrDefault.
            builder.add("fm_token", AppUtils.valueOrDefault(mapConfig.getJungleMap().getAndroid_fm_key(),
                    "<FM_TOKEN_KEY>"));
            // Type 1 sends getHereMap's app id and code. Type 2 sends the client id and signature
            // when both are non-blank, or the API key otherwise. Type 3 sends getMapBox's access
            // token, and any other value adds no provider keys.
            if (mapConfig.getType() == 1) {
                builder.add("app_id", mapConfig.getHereMap().getAppId());
                builder.add("app_code", mapConfig.getHereMap().getAppCode());
            } else if (mapConfig.getType() == 2) {
                if (AppUtils.isNotBlank(mapConfig.getGoogleMap().getClientId()) &&
                        AppUtils.isNotBlank(mapConfig.getGoogleMap().getSignature())) {
                    builder.add("client_id", mapConfig.getGoogleMap().getClientId());
                    builder.add("signature", mapConfig.getGoogleMap().getSignature());
                } else {
                    builder.add("api_key", mapConfig.getGoogleMap().getApiKey());
                }
            } else if (mapConfig.getType() == 3) {
                builder.add("access_token", mapConfig.getMapBox().getAccessToken());
            }
        }
        return builder.build().getParams();
    }

    /**
     * Build parameters to fetch predictions.
     */
    private Map<String, String> buildAutocompleteParams(String text) {
        MapConfig mapConfig = AppPreferences.getUserData(this).getData().getUserExtras().getMapConfig();
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("text", text);
        // Sends the same position, offering and type values as the details request.
        builder.add("currentlatitude", MapHelper.lastLatitude);
        builder.add("offering", 1);
        builder.add("type", AppPreferences.getAppIdentifier(this));
        builder.add("currentlongitude", MapHelper.lastLongitude);
        if (mapConfig != null) {
            // Also forwards skip_cache and the map type as options, which the details request
            // omits.
            builder.add("skip_cache", mapConfig.getJungleMap().getSkip_cache());
            builder.add("fm_token", AppUtils.valueOrDefault(mapConfig.getJungleMap().getAndroid_fm_key(),
                    "<FM_TOKEN_KEY>"));
            builder.add("options", mapConfig.getType());
            // Same provider branching as buildPlaceDetailsParams, so a change to one needs the
            // same change in the other.
            if (mapConfig.getType() == 1) {
                builder.add("app_id", mapConfig.getHereMap().getAppId());
                builder.add("app_code", mapConfig.getHereMap().getAppCode());
            } else if (mapConfig.getType() == 2) {
                if (AppUtils.isNotBlank(mapConfig.getGoogleMap().getClientId()) &&
                        AppUtils.isNotBlank(mapConfig.getGoogleMap().getSignature())) {
                    builder.add("client_id", mapConfig.getGoogleMap().getClientId());
                    builder.add("signature", mapConfig.getGoogleMap().getSignature());
                } else {
                    builder.add("api_key", mapConfig.getGoogleMap().getApiKey());
                }
            } else if (mapConfig.getType() == 3) {
                builder.add("access_token", mapConfig.getMapBox().getAccessToken());
            }
        }
        return builder.build().getParams();
    }

    /*************************************************************************************
     *                                   Override
     *************************************************************************************/

    @Override
    public void onPredictionSelected(PlacePrediction placePrediction) {
        // A suggestion with a place id has its coordinates fetched first; one without is returned
        // with its own lat and lng.
        if (AppUtils.isNotBlank(placePrediction.getPlaceId())) {
            fetchPlaceDetails(placePrediction);
        } else {
            returnPlaceResult(placePrediction);
        }
    }

    @Override
    protected void handleLocation(Location location) {
        // MapHelper's lastLatitude and lastLongitude are what both request builders send as the
        // current position.
        MapHelper.saveLastLocation(this, location);
    }

    @Override
    protected LocationConfig getLocationConfig() {
        // Asks for a single location fix rather than repeated updates.
        return new LocationConfig().setRepeated(false).setTimeInterval(5000L);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit cancels the pending search, so only text left unchanged for 800 ms gets
        // searched.
        searchHandler.removeCallbacks(searchRunnable);
        // Needs at least 3 characters: typing "par" then "pari" within 800 ms searches only
        // "pari", and at 1 or 2 characters the pending search is dropped while the list stays.
        if (s.toString().length() > 2) {
            // Skips a repeat ignoring case, e.g. "Paris" right after a search for "paris".
            if (!lastSearch.equalsIgnoreCase(AppUtils.getText(etSearch)) && searchHandler != null && searchRunnable != null) {
                searchHandler.postDelayed(searchRunnable, 800);
            }
        } else if (s.toString().isEmpty()) {
            // Empty text resets the repeat guard and clears the list.
            lastSearch = "";
            showPredictions(null);
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED with no intent tells the caller nothing was chosen.
        setResult(RESULT_CANCELED);
        ActivityNavigator.finishActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back control goes through onBackPressed, so both ways out return
            // RESULT_CANCELED.
            case R.id.llBack:
                onBackPressed();
                break;
            case R.id.ivDelete:
                clearSearchText();
                break;
        }
    }
}
