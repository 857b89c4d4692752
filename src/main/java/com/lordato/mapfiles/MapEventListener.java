package com.lordato.mapfiles;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

/**
 * Turns the touches on a TouchableMapFragment and the map's camera stops into four events:
 * touched (a finger went down; the map is unsettled from then on), released (the finger was
 * lifted) and settled (the camera stopped while no finger is on the map, also after a camera move
 * made in code).
 */
public abstract class MapEventListener implements TouchableMapFragment.TouchListener, GoogleMap.OnCameraIdleListener {

    private boolean mTouched;
    private boolean mSettled = true;
    private boolean mIdleWhileTouched;

    /**
     * Starts listening to the fragment's touches and the map's camera; context is the screen
     * showing the map.
     */
    public MapEventListener(GoogleMap map, TouchableMapFragment fragment, Context context) {
        if (fragment != null) {
            fragment.setTouchListener(this);
        }
        if (map != null) {
            map.setOnCameraIdleListener(this);
        }
    }

    public abstract void onMapTouched();

    public abstract void onMapReleased();

    public abstract void onMapUnsettled();

    public abstract void onMapSettled();

    @Override
    public void onTouchDown() {
        mTouched = true;
        mIdleWhileTouched = false;
        onMapTouched();
        if (mSettled) {
            mSettled = false;
            onMapUnsettled();
        }
    }

    @Override
    public void onTouchUp() {
        if (mTouched) {
            mTouched = false;
            onMapReleased();
            if (mIdleWhileTouched) {
                mIdleWhileTouched = false;
                mSettled = true;
                onMapSettled();
            }
        }
    }

    @Override
    public void onCameraIdle() {
        if (!mTouched) {
            mSettled = true;
            onMapSettled();
        } else {
            mIdleWhileTouched = true;
        }
    }
}
