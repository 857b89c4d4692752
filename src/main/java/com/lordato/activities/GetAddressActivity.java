/*
 * Lets the user choose a map point and its address, then returns both to the caller. The start
 * point comes from extras: latitude and longitude both 0 fall back to MapHelper's last known
 * coordinates, and the address is either taken from the "address" extra or looked up for that
 * point. Tapping the address opens a place picker whose result (request 302) moves the camera.
 * Dragging the map clears the address, and when the camera settles its centre becomes
 * selectedLatLng and that address is looked up. The isFromPlaceAutoComplete flag skips one settle
 * so a picked address is not replaced.
 */
package com.lordato.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.operationsteam.manager.R;
import com.lordato.mapfiles.MapEventListener;
import com.lordato.mapfiles.MapLoader;
import com.lordato.mapfiles.TouchableMapFragment;
import com.lordato.session.AppManager;
import com.lordato.utility.placeapi.PlaceLocation;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.utils.MapHelper;
import com.lordato.callback.ResultCallback;

import logging.debug.util.Logger;

public class GetAddressActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Static, so it is shared by every instance and outlives this activity; it is written from
     * extras, the place picker and the map centre.
     */
    public static LatLng selectedLatLng;
    private GoogleMap map;
    private TextView tvAddress;
    private Button btnPickThisLocation;
    /**
     * Starts true, so the first onMapSettled call is skipped rather than replacing the address
     * with a lookup.
     */
    private boolean isFromPlaceAutoComplete = true;
    private String TAG = GetAddressActivity.class.getName();

    /**
     * Returns AppManager's check result for request code 1; only when true is the my-location
     * layer switched on.
     */
    private boolean requestLocationPermission() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        return AppManager.getInstance().checkAndRequestPermissions(
                this,
                permissions,
                getString(R.string.please_grant_permission_location_text),
                1);
    }

    private void checkPlayServicesAndInitMap() {
        // Any status other than SUCCESS is logged and passed to MapLoader's unavailable handler;
        // SUCCESS goes to the available handler.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (status != ConnectionResult.SUCCESS) {
            Logger.log("Google Play Service", "=" + status);
            MapLoader mapLoader = new MapLoader();
            mapLoader.onServicesUnavailable(this);
        } else {
            MapLoader mapLoader = new MapLoader();
            mapLoader.onServicesAvailable(this);
        }
    }

    private void initMapFragment() {
        // onMapReady later casts this same fragment to TouchableMapFragment, so the layout's map
        // fragment must be of that type or that cast throws.
        final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    private void updatePickButtonVisibility() {
        // The button shows only when both an address and a point exist, e.g. it hides right after
        // onMapTouched clears the text.
        if (tvAddress.getText() == null || tvAddress.getText().equals("") || selectedLatLng == null) {
            btnPickThisLocation.setVisibility(View.GONE);
        } else {
            btnPickThisLocation.setVisibility(View.VISIBLE);
        }
    }

    private void updateLocation(final LatLng latLng, final String address) {
        // Posted to the UI thread because it touches views and the map. A null latLng does nothing
        // at all.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (latLng != null) {
                    // A non-empty address sets the flag, so the settle after this camera move is
                    // skipped and the picked address stays shown; an empty address clears the
                    // flag, so that settle looks up the new centre instead.
                    isFromPlaceAutoComplete = !AppUtils.isNullOrEmpty(address);
                    if (isFromPlaceAutoComplete) {
                        tvAddress.setText(address);
                        updatePickButtonVisibility();
                    }
                    map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latLng.latitude, latLng.longitude)));
                }
            }
        });
    }

    private void returnCancelled() {
        // Cancels with an empty bundle; used by the back control and the system back.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        setResult(RESULT_CANCELED, intent);
        ActivityNavigator.finishActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_address);

        btnPickThisLocation = (Button) findViewById(R.id.btnPickThisLocation);
        btnPickThisLocation.setOnClickListener(this);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openPlacePicker(GetAddressActivity.this);
            }
        });

        LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setOnClickListener(this);


        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing extras read as 0.0, so a bundle without coordinates (or a point exactly at
            // 0,0) falls back to MapHelper.lastLatitude and lastLongitude.
            if (extras.getDouble("latitude") == 0 && extras.getDouble("longitude") == 0) {
                selectedLatLng = new LatLng(MapHelper.lastLatitude, MapHelper.lastLongitude);
            } else {
                selectedLatLng = new LatLng(extras.getDouble("latitude"), extras.getDouble("longitude"));
            }
            tvAddress.setText(AppUtils.emptyIfNull(extras.getString("address")));
            // The lookup is skipped only when an address arrived and latitude is 0. Example:
            // address "X" with latitude 12.5 takes the else branch, and the looked-up address
            // replaces "X" when it arrives.
            if (!tvAddress.getText().toString().isEmpty() && extras.getDouble("latitude") == 0) {
                updatePickButtonVisibility();
            } else {
                updatePickButtonVisibility();
                MapHelper.getAddressFromLatLng(this, selectedLatLng, new ResultCallback<String>() {
                    @Override
                    public void onDataObtained(String address) {
                        if (tvAddress != null) {
                            tvAddress.setText(address);
                            updatePickButtonVisibility();
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                    }
                });
            }

        }

        // Without extras, selectedLatLng keeps its static value from earlier use, and onMapReady
        // centres on it.
        checkPlayServicesAndInitMap();
        initMapFragment();
        setPickButtonText();
    }

    private void setPickButtonText() {
        btnPickThisLocation.setText(getString(R.string.pick_this_location));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        // Fetched as TouchableMapFragment because MapEventListener takes it together with the map
        // to report touches and settles.
        TouchableMapFragment mapFragment = (TouchableMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        if (map != null) {
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setRotateGesturesEnabled(false);
            if (requestLocationPermission()) {
                try {
                    // Enabling the my-location layer can throw SecurityException if permission is
                    // not yet held, so it is caught and logged.
                    map.setMyLocationEnabled(true);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(true);
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Zoom 17 around the current selection; later selections come from the map centre or
            // the picker, not from this call.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 17));
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng arg0) {
                    Logger.log("arg0", "=" + arg0);
                }
            });

            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning true consumes marker taps, so the map's default marker handling
                    // does not run.
                    return true;
                }
            });

            // Not kept in a field; its callbacks drive address updates as the user moves the map.
            new MapEventListener(map, mapFragment, this) {

                @Override
                public void onMapReleased() {
                    Logger.log("Map released", "===");
                }

                @Override
                public void onMapSettled() {
                    if (isFromPlaceAutoComplete) {
                        // One-shot skip: the flag is cleared so the next settle geocodes normally.
                        isFromPlaceAutoComplete = false;
                    } else {
                        // The camera target is the map's centre, which becomes the selection; its
                        // address is filled in asynchronously and then the button visibility is
                        // updated.
                        LatLng middleLatLong = map.getCameraPosition().target;
                        selectedLatLng = middleLatLong;
                        MapHelper.getAddressFromLatLng(GetAddressActivity.this, selectedLatLng, new ResultCallback<String>() {
                            @Override
                            public void onDataObtained(String address) {
                                if (tvAddress != null) {
                                    tvAddress.setText(address);
                                    updatePickButtonVisibility();
                                }
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                            }
                        });
                    }
                }

                @Override
                public void onMapTouched() {
                    // Clearing the text hides the pick button while dragging, and clearing the
                    // flag makes the coming settle look up the new centre.
                    tvAddress.setText("");
                    isFromPlaceAutoComplete = false;
                    Logger.log(TAG, "On Map Touched");
                    updatePickButtonVisibility();


                }

                @Override
                public void onMapUnsettled() {
                    Logger.log("Map unsettled", "===");
                }
            };
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 302 is handled here; any other code goes to super.
        if (requestCode == 302) {
            if (resultCode == RESULT_OK) {
                // Hidden on an OK result; updateLocation shows it again once both address and
                // point are set.
                btnPickThisLocation.setVisibility(View.GONE);
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String address = bundle.getString("address");
                    PlaceLocation placeInfo = bundle.getParcelable(PlaceLocation.class.getName());
                    // The picked point is used only when both the PlaceLocation parcelable and a
                    // non-empty address are present.
                    if (placeInfo != null && !AppUtils.isNullOrEmpty(address)) {
                        selectedLatLng = placeInfo.toLatLng();
                        updateLocation(selectedLatLng, address);
                        Logger.log(TAG, "address :: " + address);
                    }

                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        // Does not call super; returnCancelled sets the result and closes through
        // ActivityNavigator.
        returnCancelled();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                returnCancelled();
                break;
            case R.id.btnPickThisLocation:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                // Both extras are always attached, but the result is OK only when a point is set
                // and the address text is non-empty; otherwise the same intent goes back as
                // RESULT_CANCELED.
                bundle.putParcelable("selected_latlng", selectedLatLng);
                bundle.putString("address", tvAddress.getText().toString());
                intent.putExtras(bundle);
                if (selectedLatLng != null && !AppUtils.isNullOrEmpty(tvAddress.getText().toString())) {
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED, intent);
                }
                ActivityNavigator.finishActivity(this);
                break;
        }
    }
}
