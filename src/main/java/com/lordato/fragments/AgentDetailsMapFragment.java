/*
 * Shows the customer's saved location as one marker on a styled map. onCreateView takes the first
 * customer entry from DataCache and asks the child SupportMapFragment for its map. When the map is
 * ready, onMapReady keeps it and calls showLocation with that entry's latitude and longitude
 * strings. The customer entry has to be read before the map callback arrives, because showLocation
 * has no other source of coordinates.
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
import com.lordato.models.CustomerDetails;
import com.lordato.session.DataCache;
import com.lordato.utils.AppUtils;

public class AgentDetailsMapFragment extends BaseFragment
        implements OnMapReadyCallback {

    /**
     * Fixed zoom level applied each time the camera is placed on the marker.
     */
    private static final float CAMERA_ZOOM = 13f;
    private GoogleMap mMap;
    private Context mContext;
    private CustomerDetails customerDetails;

    /**
     * The UI settings and map style are applied even when no coordinates exist, so an empty map
     * still looks the same. The marker is added only when both strings are non-empty. For example,
     * "12.97" and "77.59" become LatLng(12.97, 77.59). Text that is not numeric makes
     * Double.valueOf throw, and the catch in onMapReady handles it.
     */
    private void showLocation(String lat, String lng) {
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        // The style is loaded from a raw resource through mContext, so this needs the context
        // stored in onAttach.
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mContext,
                R.raw.map_style));
        if (!AppUtils.isNullOrEmpty(lat)
                && !AppUtils.isNullOrEmpty(lng)) {
            LatLng position = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
            Bitmap bitmap = AppUtils.getBitmapFromDrawable(mContext, R.drawable.icon_set_location);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(position);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            mMap.addMarker(markerOptions);
            // moveCamera jumps straight to the target with no animation, centred on the marker at
            // CAMERA_ZOOM.
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(position).zoom(CAMERA_ZOOM).build()));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // The map is used only while isAdded() is true. Any error, such as missing customer
            // details, is only printed.
            if (isAdded()) {
                mMap = googleMap;
                showLocation(customerDetails.getLatitude(), customerDetails.getLongitude());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_details_map,
                container, false);
        // Guards against a missing cached response and against a null or empty customer list. Only
        // the first entry is used.
        if (DataCache.getCustomerDetails() != null
                && DataCache.getCustomerDetails().getData().getCustDetails() != null
                && !DataCache.getCustomerDetails().getData().getCustDetails().isEmpty()) {
            customerDetails = DataCache.getCustomerDetails().getData().getCustDetails().get(0);
        }
        if (getActivity() != null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map_fragment);
            if (mapFragment != null) {
                // Registers this fragment, so onMapReady runs once the child map is available.
                mapFragment.getMapAsync(this);
            }
        }

        return view;
    }

}
