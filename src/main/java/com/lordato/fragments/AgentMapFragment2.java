/*
 * Shows the agent's position as a custom marker on a styled Google Map. onCreateView asks the
 * child SupportMapFragment for the map asynchronously and reads the first fleet detail from the
 * cached AgentDetails. When onMapReady fires later, setupMap hides the toolbar and compass,
 * applies the raw map style and, if the detail has coordinates, adds the marker and centres the
 * camera on it. The marker is drawn only in setupMap, so the stored detail has to be in place when
 * the map becomes ready.
 */
package com.lordato.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.operationsteam.manager.R;
import com.lordato.models.agentdetails.AgentDetails;
import com.lordato.models.agentdetails.FleetDetail;
import com.lordato.session.DataCache;
import com.lordato.utils.AppUtils;

public class AgentMapFragment2 extends BaseFragment implements OnMapReadyCallback {
    private Context mContext;
    /**
     * Zoom level used for the camera position centred on the marker.
     */
    private static final float CAMERA_ZOOM = 13;
    private GoogleMap mMap;
    private FleetDetail mFleetDetails;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_agent_details_map, container, false);
        // The map is looked up as a child fragment of this layout; if it is not found, onMapReady
        // never runs and no marker appears.
        if(getActivity() != null) {
            SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map_fragment);
            if (supportMapFragment != null) {
                supportMapFragment.getMapAsync(this);
            }
        }
        AgentDetails agentDetails = DataCache.getAgentDetails();
        if (agentDetails != null) {
            setAgentDetails(agentDetails);
        }
        return v;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // The map can become ready after the fragment is detached, and setupMap needs mContext
            // for the style and icon.
            if (isAdded()) {
                mMap = googleMap;
                setupMap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupMap() {
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mContext, R.raw.map_style));

        // Non-numeric coordinate strings make Double.valueOf throw; onMapReady catches this,
        // leaving a styled map with no marker.
        if (mFleetDetails != null && !AppUtils.isNullOrEmpty(mFleetDetails.getLatitude()) && !AppUtils.isNullOrEmpty(mFleetDetails.getLongitude())) {
            LatLng latLng = new LatLng(Double.valueOf(mFleetDetails.getLatitude()),
                    Double.valueOf(mFleetDetails.getLongitude()));
            Bitmap bitmap = AppUtils.getBitmapFromDrawable(mContext, R.drawable.icon_agent_current_location);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            mMap.addMarker(markerOptions);
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(CAMERA_ZOOM).build()));
        }
    }

    public void setAgentDetails(AgentDetails agentDetails) {
        // Uses the first fleet detail, so the list must not be empty.
        mFleetDetails = agentDetails.getData().getFleetDetails().get(0);
        updateMapView();
    }

    private void updateMapView() {
    }
}
