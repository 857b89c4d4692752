/*
 * Abstract activity that connects a LocationFetcher to a subclass, which supplies a LocationConfig
 * and receives each fix through handleLocation. The fetcher is built in onCreate, started in
 * onResume and stopped in onPause, and it is fed the activity and permission results. The
 * fetcher's listener callbacks are answered here with toasts or dialogs whose buttons hand control
 * back to the fetcher. When the config is not repeating, the first fix stops updates for the rest
 * of the activity's life.
 */
package com.lordato.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lordato.common.dialog.AlertDialogBuilder;
import com.lordato.common.dialog.ButtonClickListener;
import com.lordato.locationlib.location.LocationConfig;
import com.lordato.locationlib.location.LocationFetcher;

public abstract class LocationActivity extends BaseActivity implements LocationFetcher.Listener {
    private LocationFetcher locationFetcher;
    /**
     * Cleared after the first fix in one-shot mode, which stops onResume from restarting updates.
     */
    private boolean isLocationUpdateAlways = true;

    protected abstract LocationConfig getLocationConfig();

    protected abstract void handleLocation(Location location);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fetcher sees the result before the superclass does.
        locationFetcher.onActivityResult(requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLocationConfig is called while the subclass's super.onCreate call is still running,
        // so a subclass must be able to return its config before the rest of its own onCreate
        // executes.
        locationFetcher = new LocationFetcher.Builder(this)
                .setCallback(this)
                .repeat(getLocationConfig().isRepeat())
                .allowMockLocations(getLocationConfig().isAllowMockLocations())
                .setInterval(getLocationConfig().getTimeInterval())
                .build();
    }

    @Override
    public void onError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFallBackToSystemSettings(DialogInterface.OnClickListener onClickListener) {
        // The dialog's OK button runs the listener the fetcher supplied, so the fetcher decides
        // what happens next.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Switch the Location On");
        alertDialog.setPositiveButton("Ok", onClickListener);
        alertDialog.show();
    }

    @Override
    public void onLocationPermissionPermanentlyDeclined(DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Permission Permanent Decline");
        alertDialog.setPositiveButton("Ok", onClickListener);
        alertDialog.show();
    }

    @Override
    public void onMockLocationsDetected() {
        Toast.makeText(this, "Mock Location Detected", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNeedLocationPermission() {
        locationFetcher.requestLocationPermission();
    }

    @Override
    public void onNeedLocationSettingsChange() {
        AlertDialogBuilder alertDialog = new AlertDialogBuilder(this);
        alertDialog.setMessage("You need to switch on the Location");
        alertDialog.setPositiveButton("Ok", new ButtonClickListener() {
            @Override
            public void onClick() {
                // The positive button hands control back to the fetcher to change the location
                // settings.
                locationFetcher.changeLocationSettings();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onNewLocationAvailable(Location location) {
        handleLocation(location);
        // This check comes after handleLocation, so the subclass still receives the fix that ends
        // a one-shot request.
        if (!getLocationConfig().isRepeat()){
            isLocationUpdateAlways = false;
            locationFetcher.stop();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locationFetcher != null) {
            // Updates stop whenever the activity leaves the foreground; onResume restarts them
            // only while isLocationUpdateAlways is true.
            locationFetcher.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go straight to the fetcher; the superclass handler is not called.
        locationFetcher.onPermissionsUpdated(requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (locationFetcher != null && isLocationUpdateAlways) {
            locationFetcher.start();
        }
    }
}
