/*
 * Looks up a street address for a latitude and longitude taken from the intent's extras, and
 * reports the outcome through the ResultReceiver passed in those extras. onHandleIntent stores the
 * receiver, resets the retry counter and calls getAddress, which asks MapHelper to reverse geocode
 * through a callback. On success the address string is wrapped in an Address with the coordinates.
 * On failure, whether from the callback or a thrown exception once retries run out, an error
 * message is sent instead.
 */
package com.lordato.locationlib.geocoder;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.android.gms.maps.model.LatLng;
import com.operationsteam.manager.R;
import com.lordato.session.AppManager;
import com.lordato.utils.MapHelper;
import com.lordato.callback.ResultCallback;

import java.util.Locale;

public class AddressFetchService extends IntentService {

    private static final int MAX_RETRY = 5;
    /**
     * This is set from each intent before getAddress runs, so deliverResult depends on
     * onHandleIntent having run first.
     */
    private ResultReceiver mResultReceiver;
    private int mRetryCount = 0;

    public AddressFetchService() {
        super(AddressFetchService.class.getSimpleName());
    }

    /**
     * Message and address are added only when they are non-null, so a success bundle holds just
     * the address and a failure bundle holds just the message.
     */
    private void deliverResult(int resultCode, String message, Address adr) {
        Bundle bundle = new Bundle();
        if (message != null)
            bundle.putString("INTENT_ERROR_MESSAGE", message);
        if (adr != null)
            bundle.putParcelable("INTENT_ADDRESS_OBJECT", adr);
        mResultReceiver.send(resultCode, bundle);
    }

    // Result codes: 101010 on success, 202020 on failure
    private void getAddress(double LATITUDE, double LONGITUDE) {
        try {
            MapHelper.reverseGeocode(AppManager.getInstance().getActivity(), new LatLng(LATITUDE, LONGITUDE), new ResultCallback<String>() {
                @Override
                public void onFailure(String errorMessage) {
                    deliverResult(202020, getResources().getString(R.string.error_no_address_found), null);
                }

                @Override
                public void onDataObtained(String address) {
                    Address adr = new Address(Locale.getDefault());
                    adr.setAddressLine(0, address);
                    adr.setLatitude(LATITUDE);
                    adr.setLongitude(LONGITUDE);
                    deliverResult(101010, null, adr);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Each exception retries the lookup by recursion. With MAX_RETRY at 5, the counter
            // goes from 0 to 5 across five retries, so the sixth consecutive exception delivers
            // the error.
            if (mRetryCount < MAX_RETRY) {
                mRetryCount++;
                getAddress(LATITUDE, LONGITUDE);
            } else {
                deliverResult(202020, getResources().getString(R.string.error_service_not_available), null);
            }

        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mResultReceiver = intent.getExtras().getParcelable("INTENT_ADDRESS_RESULT_RECEIVER");
        // The counter is reset here because the field outlives a single intent, which gives each
        // request its own retry budget.
        mRetryCount = 0;
        getAddress(intent.getExtras().getDouble("INTENT_LAT"), intent.getExtras().getDouble("INTENT_LNG"));
    }

}
