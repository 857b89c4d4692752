/*
 * Shows one task on a Google map: a marker for each located state change in the task history, a
 * polyline through the fleet movement points, a start marker and, when AppUtils.isRtlValue accepts
 * the job vertical, a delivery marker read from custom fields. onCreateView sets up the MapView,
 * then passes the cached TaskProfile to setTaskProfile. setTaskProfile copies the first data
 * entry's lists into fields and requests the map. onMapReady stores the GoogleMap and calls
 * updateMapMarkers to draw. The camera then fits the driver, start and delivery points, or falls
 * back to the device's last location and a no-location notice when none of them exists.
 */
package com.lordato.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.operationsteam.manager.R;
import com.lordato.models.CustomFieldItem;
import com.lordato.models.taskProfile.FleetMovement;
import com.lordato.models.taskProfile.TaskHistoryItem;
import com.lordato.models.taskProfile.TaskProfile;
import com.lordato.session.DataCache;
import com.lordato.utils.AppUtils;
import com.lordato.utils.MapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnMapReadyCallback so that getMapAsync in setTaskProfile calls back onMapReady with
 * the map.
 */
public class TaskDetailsMapFragment extends BaseFragment implements OnMapReadyCallback {

    // region Private Variables
    private MapView mMapView;
    /**
     * Null until onMapReady runs while the fragment is added; updateMapMarkers returns without
     * drawing while it is null.
     */
    private GoogleMap mMap;
    /**
     * Set in onAttach and again in setTaskProfile, and used for map initialisation, the map style,
     * colors and the last-location lookup.
     */
    private Context mContext;

    // endregion

    // region Static Fields
    private static final int LAT_LNG_INT = 50;
    /**
     * Zoom level used only when the camera falls back to the device's last known location.
     */
    private static final float CAMERA_ZOOM = 15f;
    /**
     * Passed to zoomBy after the bounds animation, so the view ends two zoom levels farther out
     * than the tight fit; with a single located point the fit collapses onto that point and this
     * zoom-out sets the final view.
     */
    private static final float CAMERA_ZOOM_OUT = -2;

    // endregion

    // region class fields

    private List<FleetMovement> mListFleetMovement;
    /**
     * Only entries of type state_changed with both coordinates present and nonzero become markers.
     */
    private List<TaskHistoryItem> mListTaskHistory;
    /**
     * Searched for the destinationLatitude and destinationLongitude labels to place the delivery
     * marker.
     */
    private ArrayList<CustomFieldItem> mListCustomField;
    /**
     * Shown when none of the driver, start or delivery points could be placed, and hidden
     * otherwise.
     */
    private TextView tvNoLocation;
    /**
     * updateMapMarkers reads get(0) of this profile's data, so it relies on at least one entry
     * being present, as onCreateView checks before calling setTaskProfile.
     */
    private TaskProfile mTaskProfile;

// endregion

    // region Private Methods

    /**
     * Method to init Views.
     *
     * @param view {@link ViewGroup}
     */
    private void initMapView(ViewGroup view, Bundle savedInstanceState) {
        // A MapView does not follow the fragment lifecycle by itself, so onCreate and onResume are
        // called here by hand, and onResume, onPause and onDestroyView forward the later events.
        this.mMapView = view.findViewById(R.id.map);
        this.tvNoLocation = view.findViewById(R.id.task_details_map_tv_no_location);

        this.mMapView.onCreate(savedInstanceState);
        this.mMapView.onResume();

        try {
            // Initialises the Maps SDK so BitmapDescriptorFactory and map styles can be used; a
            // failure is only printed and setup continues.
            MapsInitializer.initialize(this.mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateMapMarkers() {
        // Both lists come from setTaskProfile; before it runs, or when either list is null,
        // nothing is drawn and the camera does not move.
        if (mListTaskHistory == null || mListFleetMovement == null) {
            return;
        }
        try {
            if (this.mMap == null) {
                return;
            }
            // Hides the toolbar and compass and applies the raw map_style resource before anything
            // is added.
            this.mMap.getUiSettings().setMapToolbarEnabled(false);
            this.mMap.getUiSettings().setCompassEnabled(false);
            this.mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this.mContext, R.raw.map_style));

            LatLng mDriverLatLng = null;
            LatLng mPickUpLatLng = null;
            LatLng mDeliveryLatLng = null;
            MarkerOptions mMarkerOptions;

            // Each located state_changed entry adds a marker titled with its description.
            // mDriverLatLng keeps only the result of the last such entry: for entries A (located)
            // then B (unlocated), A's marker stays but mDriverLatLng ends null. A coordinate that
            // fails to parse skips only that entry.
            if (mListTaskHistory.size() > 0) {
                for (int i = 0; i < mListTaskHistory.size(); i++) {
                    if (this.mListTaskHistory.get(i).getType().equals("state_changed")) {
                        try {
                            if (mListTaskHistory.get(i).getLatitude() != null &&
                                    mListTaskHistory.get(i).getLongitude() != null &&
                                    Double.valueOf(mListTaskHistory.get(i).getLatitude()) != 0.0 &&
                                    Double.valueOf(mListTaskHistory.get(i).getLongitude()) != 0.0) {
                                LatLng driverLatLng = new LatLng(Double.valueOf(mListTaskHistory.get(i).getLatitude()),
                                        Double.valueOf(mListTaskHistory.get(i).getLongitude()));

                                mMarkerOptions = new MarkerOptions();
                                mMarkerOptions.position(driverLatLng);
                                mMarkerOptions.title(mListTaskHistory.get(i).getDescription());
                                mMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_set_location));
                                this.mMap.addMarker(mMarkerOptions);
                                mDriverLatLng = driverLatLng;
                            } else {
                                mDriverLatLng = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Every movement point with both values present joins one polyline in the accent
            // color; a point that fails to parse is skipped and the rest still draw. The line
            // plays no part in the camera bounds.
            if (mListFleetMovement.size() > 0) {
                PolylineOptions mPolylineOptions = new PolylineOptions();
                mPolylineOptions.color(ContextCompat.getColor(this.mContext, R.color.colorAccent));
                for (int i = 0; i < mListFleetMovement.size(); i++) {
                    try {
                        if (this.mListFleetMovement.get(i).getLat() != null &&
                                this.mListFleetMovement.get(i).getLng() != null) {
                            mPolylineOptions.add(new LatLng(Double.parseDouble(mListFleetMovement.get(i).getLat()),
                                    Double.parseDouble(mListFleetMovement.get(i).getLng())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.mMap.addPolyline(mPolylineOptions);
            }

            // 0.0 means no start point, and it stays 0.0 for job types other than 0 to 3.
            Double mPickUpLat = 0.0;
            Double mPickUpLng = 0.0;
            int jobType = this.mTaskProfile.getData().get(0).getJobType();

            // Job type 0 uses the pickup location, 1 to 3 use the job location.
            try {
            // A null or non-numeric coordinate is caught here. If the latitude parsed but the
            // longitude failed, the longitude stays 0.0 and no start marker is drawn.
            switch (jobType) {
                case 0:
                    mPickUpLat = Double.valueOf(this.mTaskProfile.getData().get(0).getJobPickupLatitude());
                    mPickUpLng = Double.valueOf(this.mTaskProfile.getData().get(0).getJobPickupLongitude());
                    break;

                case 1:
                case 2:
                case 3:
                    mPickUpLat = Double.valueOf(this.mTaskProfile.getData().get(0).getJobLatitude());
                    mPickUpLng = Double.valueOf(this.mTaskProfile.getData().get(0).getJobLongitude());
                    break;
            }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both values must be nonzero, so a point with either coordinate exactly 0.0 is
            // treated as missing.
            if (mPickUpLat != 0.0 && mPickUpLng != 0.0) {
                mPickUpLatLng = new LatLng(mPickUpLat, mPickUpLng);
                mMarkerOptions = new MarkerOptions();
                mMarkerOptions.position(mPickUpLatLng);
                mMarkerOptions.title(getString(R.string.marker_title_start_location));
                mMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_start_location_track));
                this.mMap.addMarker(mMarkerOptions);
            }

            // The delivery point is read only when AppUtils.isRtlValue accepts the job vertical
            // and the custom-field list exists.
            Double deliveryLat = 0.0;
            Double deliveryLng = 0.0;
            if (AppUtils.isRtlValue(this.mTaskProfile.getData().get(0).getJobVertical())) {
                if (this.mListCustomField != null) {
                    for (int lengthIndex = 0; lengthIndex < this.mListCustomField.size(); lengthIndex++) {
                        // Labels match case-insensitively, and a repeated label overwrites the
                        // earlier value. Data that is null, empty or the text null counts as 0.0.
                        // A non-numeric value throws to the outer catch, which ends the method
                        // before the camera moves.
                        if (this.mListCustomField.get(lengthIndex).getLabel().equalsIgnoreCase("destinationLatitude")) {
                            if (this.mListCustomField.get(lengthIndex).getData() != null && !this.mListCustomField.get(lengthIndex).getData().equals("null") && !this.mListCustomField.get(lengthIndex).getData().isEmpty()) {
                                deliveryLat = Double.valueOf(this.mListCustomField.get(lengthIndex).getData());
                            } else {
                                deliveryLat = 0.0;
                            }
                        }
                        if (this.mListCustomField.get(lengthIndex).getLabel().equalsIgnoreCase("destinationLongitude")) {
                            if (this.mListCustomField.get(lengthIndex).getData() != null && !this.mListCustomField.get(lengthIndex).getData().equals("null") && !this.mListCustomField.get(lengthIndex).getData().isEmpty()) {
                                deliveryLng = Double.valueOf(this.mListCustomField.get(lengthIndex).getData());
                            } else {
                                deliveryLng = 0.0;
                            }
                        }
                    }

                    // Uses the same nonzero rule as the start point.
                    if (deliveryLat != 0.0 && deliveryLng != 0.0) {
                        mDeliveryLatLng = new LatLng(deliveryLat, deliveryLng);
                        mMarkerOptions = new MarkerOptions();
                        mMarkerOptions.position(mDeliveryLatLng);
                        mMarkerOptions.title(getString(R.string.marker_title_delivery_location));
                        mMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_end_location));
                        this.mMap.addMarker(mMarkerOptions);
                    }
                }

            }

            // With no driver, start or delivery point the bounds builder would have nothing to
            // include. The camera instead centers on the device's last known location at zoom 15
            // when that location is nonzero, and the notice is shown.
            if (mDriverLatLng == null && mPickUpLatLng == null && mDeliveryLatLng == null) {
                Location lastLocation = MapHelper.getLastLocation(this.mContext);
                if (lastLocation != null) {
                    if (lastLocation.getLatitude() != 0.0 && lastLocation.getLongitude() != 0.0) {
                        CameraPosition.Builder mBuilderPosition = new CameraPosition.Builder();
                        mBuilderPosition.target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                        mBuilderPosition.zoom(CAMERA_ZOOM);
                        this.mMap.moveCamera(CameraUpdateFactory.newCameraPosition(mBuilderPosition.build()));
                    }
                }
                this.tvNoLocation.setVisibility(View.VISIBLE);
                return;
            }

            this.tvNoLocation.setVisibility(View.GONE);

            // The bounds span only the located points. With one point they collapse to that point.
            LatLngBounds.Builder mLatLongBuilder = new LatLngBounds.Builder();

            if (mDriverLatLng != null) {
                mLatLongBuilder.include(mDriverLatLng);
            }
            if (mPickUpLatLng != null) {
                mLatLongBuilder.include(mPickUpLatLng);
            }
            if (mDeliveryLatLng != null) {
                mLatLongBuilder.include(mDeliveryLatLng);
            }
            // LAT_LNG_INT is the padding in pixels kept between the bounds and the map edges.
            CameraUpdate mUpdate = CameraUpdateFactory.newLatLngBounds(mLatLongBuilder.build(), LAT_LNG_INT);

            // The zoom-out runs only after the fit animation finishes; if the animation is
            // cancelled, the view stays at the fit.
            this.mMap.animateCamera(mUpdate, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    CameraUpdate mUpdate = CameraUpdateFactory.zoomBy(CAMERA_ZOOM_OUT);
                    mMap.animateCamera(mUpdate);
                }

                @Override
                public void onCancel() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // endregion

    // region Interface Implementations

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // The map is stored and drawn only when isAdded() holds. Otherwise mMap keeps its earlier
            // value.
            if (isAdded()) {
                this.mMap = googleMap;
                // Drawing waits for the map, so the fields set in setTaskProfile must already hold
                // data by the time this runs.
                updateMapMarkers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }// endregion

    // region Override Methods

    @Override
    public void onResume() {
        super.onResume();
        if (this.mMapView != null) {
            // mMapView is null until onCreateView runs, so resume is forwarded only after the view
            // exists.
            this.mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (this.mMapView != null) {
            // Pauses the map before super.onPause, mirroring the resume order.
            this.mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (this.mMapView != null) {
            // The MapView is destroyed with the view; a later onCreateView inflates and
            // initialises a new one.
            this.mMapView.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that initMapView and the DataCache lookup in onCreateView have a context.
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup mRootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_task_details_map, container, false);

        // Must come before setTaskProfile, which calls getMapAsync on mMapView.
        initMapView(mRootView, savedInstanceState);

        // The cached profile is drawn as soon as the view exists. An empty data list draws nothing.
        TaskProfile taskProfile = DataCache.getTaskProfile(mContext);

        if (taskProfile != null) {
            if (taskProfile.getData() != null && !taskProfile.getData().isEmpty()
                    && taskProfile.getData().get(0) != null) {
                // setTaskProfile also reads getFields() of this entry, so that must be non-null as
                // well.
                setTaskProfile(mContext, taskProfile);
            }
        }
        return mRootView;
    }// endregion

    // region Public Methods

    public void setTaskProfile(Context context, TaskProfile taskProfile) {
        // Replaces the context and profile, copies the first entry's movement, history and
        // custom-field lists, then asks for the map. It needs onCreateView to have run so mMapView
        // exists, and a profile with a non-null first entry and fields.
        this.mContext = context;
        this.mTaskProfile = taskProfile;
        this.mListFleetMovement = this.mTaskProfile.getData().get(0)
                .getFleetMovement();
        this.mListTaskHistory = this.mTaskProfile.getData().get(0)
                .getTaskHistory();
        this.mListCustomField = this.mTaskProfile.getData().get(0).getFields()
                .getCustomField();
        // The map arrives asynchronously in onMapReady, so drawing happens after this returns, and
        // only if the fragment is still added then.
        this.mMapView.getMapAsync(this);
    }


// endregion

}
