/*
 * Shows one location on a map with a marker, plus the job id of the cached task profile. onCreate
 * reads the point from a parcelable extra whose key is the value of the R.string.latlong resource,
 * then sets up the header. It also requests the map asynchronously. When the map is ready,
 * onMapReady places a marker on that point and centres the camera on it at zoom 17. The back
 * container closes the screen through ActivityNavigator.
 */
package com.lordato.activities;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.operationsteam.manager.R;
import com.lordato.enums.TaskStatus;
import com.lordato.models.taskProfile.TaskProfile;
import com.lordato.session.AppManager;
import com.lordato.session.DataCache;
import com.lordato.utils.ActivityNavigator;

import androidx.core.content.ContextCompat;

public class MapViewActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    private GoogleMap googleMap;
    private LatLng latlong;
    private View mapView;
    private Marker currentMarker;
    /**
     * Loaded from DataCache in onCreate; only its first data entry is used, for the header.
     */
    private TaskProfile taskProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_view_layout);
        Bundle extras = getIntent().getExtras();
        if(extras!=null)
        {
            // The key is the text of a string resource, so the caller must put the point under
            // that same resource value.
            latlong=extras.getParcelable(getResources().getString(R.string.latlong));
        }

        TextView tv_job_id=(TextView)findViewById(R.id.task_details_tv_job_id);
        taskProfile=DataCache.getTaskProfile(this);
        // Every link is checked before use; if any is missing the job id view keeps its layout
        // text. Example: a first entry with job id 42 shows "#42".
        if(taskProfile!=null&&taskProfile.getData()!=null&&!taskProfile.getData().isEmpty()&&taskProfile.getData().get(0)!=null)
        {
            tv_job_id.setText("#"+taskProfile.getData().get(0).getJobId() );
        }

        LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_container_backbtn);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivity(MapViewActivity.this);
            }
        });


        SupportMapFragment mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.google_map);
        // With no fragment found, getMapAsync is never called and onMapReady does not run.
        if (mMapFragment != null) {
            mapView = mMapFragment.getView();
            mMapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap mMap)
    {
        this.googleMap =mMap;
        if (googleMap != null)
        {
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(false);
            // The my-location layer is enabled only when the permission check returns true; a
            // SecurityException is caught and logged.
            if (requestLocationPermission())
            {
                try
                {
                    googleMap.setMyLocationEnabled(true);
                }
                catch (SecurityException e)
                {
                    e.printStackTrace();
                }
            }
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(true);
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // The marker and the camera both use the latlong read in onCreate; marker taps come to
            // onMarkerClick below.
            currentMarker = googleMap.addMarker(new MarkerOptions().position(latlong));
            googleMap.setOnMarkerClickListener(this);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlong, 17));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's own handling: the camera centres on the marker.
        return false;
    }

    /**
     * Same permission set and request code 1 as the address picker screen, with the same rationale
     * text.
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
}
