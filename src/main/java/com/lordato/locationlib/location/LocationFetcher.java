package com.lordato.locationlib.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.operationsteam.manager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the device location from the platform's GPS and network providers and hands each fix
 * to the listener, once or repeatedly. It asks the listener to get the location permission or to
 * have location switched on when either is missing, and refuses mock locations unless allowed.
 * <p>
 * The screen passes its permission results and activity results back through
 * onPermissionsUpdated and onActivityResult.
 */
public class LocationFetcher {

    /**
     * Request code of the location permission request.
     */
    public static final int PERMISSION_REQUEST_CODE = 1201;
    /**
     * Request code of the system location settings screen.
     */
    public static final int SETTINGS_REQUEST_CODE = 1202;

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * What the fetcher tells its screen.
     */
    public interface Listener {
        void onNewLocationAvailable(Location location);

        void onError(String error);

        /**
         * Location is off and can only be switched on in the system settings; the listener opens
         * them when clicked.
         */
        void onFallBackToSystemSettings(DialogInterface.OnClickListener onClickListener);

        /**
         * The user refused the permission for good; the listener opens the app's settings.
         */
        void onLocationPermissionPermanentlyDeclined(DialogInterface.OnClickListener onClickListener);

        void onMockLocationsDetected();

        void onNeedLocationPermission();

        void onNeedLocationSettingsChange();
    }

    public static class Builder {

        private final Context context;
        private Listener listener;
        private boolean repeat;
        private boolean allowMockLocations;
        private long interval;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCallback(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder repeat(boolean repeat) {
            this.repeat = repeat;
            return this;
        }

        public Builder allowMockLocations(boolean allowMockLocations) {
            this.allowMockLocations = allowMockLocations;
            return this;
        }

        /**
         * Shortest time between two fixes, in milliseconds.
         */
        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public LocationFetcher build() {
            return new LocationFetcher(this);
        }
    }

    private final Context mContext;
    private final Listener mListener;
    private final boolean mRepeat;
    private final boolean mAllowMockLocations;
    private final long mInterval;
    private final LocationManager mLocationManager;
    private boolean mUpdating;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (mUpdating && enabledProviders().isEmpty()) {
                stop();
                mListener.onNeedLocationSettingsChange();
            }
        }
    };

    private LocationFetcher(Builder builder) {
        mContext = builder.context;
        mListener = builder.listener;
        mRepeat = builder.repeat;
        mAllowMockLocations = builder.allowMockLocations;
        mInterval = Math.max(0, builder.interval);
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean hasPermission() {
        for (String permission : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    private List<String> enabledProviders() {
        List<String> providers = new ArrayList<>();
        if (mLocationManager == null) {
            return providers;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (mLocationManager.isProviderEnabled(provider)) {
                    providers.add(provider);
                }
            } catch (IllegalArgumentException e) {
                // The device has no such provider.
            }
        }
        return providers;
    }

    /**
     * Starts fetching: the newest fix the providers already hold comes first, then fresh ones.
     * Without the permission or with location off, the listener is asked to sort that out.
     */
    @SuppressLint("MissingPermission")
    public void start() {
        if (mUpdating) {
            return;
        }
        if (!hasPermission()) {
            mListener.onNeedLocationPermission();
            return;
        }
        List<String> providers = enabledProviders();
        if (providers.isEmpty()) {
            mListener.onNeedLocationSettingsChange();
            return;
        }
        mUpdating = true;
        Location lastKnown = null;
        for (String provider : providers) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
        }
        for (String provider : providers) {
            mLocationManager.requestLocationUpdates(provider, mInterval, 0f, mLocationListener, Looper.getMainLooper());
        }
        if (lastKnown != null) {
            deliver(lastKnown);
        }
    }

    public void stop() {
        mUpdating = false;
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    private void deliver(Location location) {
        if (!mUpdating) {
            return;
        }
        if (!mAllowMockLocations && isMock(location)) {
            mListener.onMockLocationsDetected();
            return;
        }
        if (!mRepeat) {
            stop();
        }
        mListener.onNewLocationAvailable(location);
    }

    @SuppressWarnings("deprecation")
    private static boolean isMock(Location location) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return location.isMock();
        }
        return location.isFromMockProvider();
    }

    /**
     * Asks the user for the location permission; the answer comes to onPermissionsUpdated.
     */
    public void requestLocationPermission() {
        if (mContext instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) mContext, LOCATION_PERMISSIONS, PERMISSION_REQUEST_CODE);
        } else {
            mListener.onError(mContext.getString(R.string.please_grant_permission_location_text));
        }
    }

    /**
     * Location can only be switched on in the system settings here: the listener is given the
     * way there.
     */
    public void changeLocationSettings() {
        mListener.onFallBackToSystemSettings(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                } else {
                    mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
    }

    /**
     * Back from the location settings: fetching starts if location is on now.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode != SETTINGS_REQUEST_CODE) {
            return;
        }
        if (enabledProviders().isEmpty()) {
            mListener.onError(mContext.getString(R.string.location_switched_off));
        } else {
            start();
        }
    }

    /**
     * The answer to the permission request: fetching starts once granted. A refusal the user asked
     * not to be asked about again leads to the app's settings.
     */
    public void onPermissionsUpdated(int requestCode, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        if (hasPermission()) {
            start();
            return;
        }
        boolean askAgain = false;
        if (mContext instanceof Activity) {
            for (String permission : LOCATION_PERMISSIONS) {
                askAgain |= ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permission);
            }
        }
        if (askAgain || grantResults == null || grantResults.length == 0) {
            mListener.onError(mContext.getString(R.string.please_grant_permission_location_text));
        } else {
            mListener.onLocationPermissionPermanentlyDeclined(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", mContext.getPackageName(), null));
                    if (!(mContext instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
