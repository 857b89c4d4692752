/*
 * Passes the outcome of an address lookup, delivered as a ResultReceiver result, on to the screen:
 * a resolved Address goes to the AddressCallback, and an error text is shown as a short toast.
 */
package com.lordato.location;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.lordato.callbacks.AddressCallback;

/**
 * Receives the answer of AddressFetchService: on success (101010) the address goes to the
 * callback; on failure (202020) the service's message is shown to the user.
 */
public class AddressResultReceiver extends ResultReceiver {

    public static final int RESULT_SUCCESS = 101010;
    public static final int RESULT_FAILURE = 202020;

    private final Context mContext;
    private final AddressCallback mCallback;

    public AddressResultReceiver(Context context, Handler handler, AddressCallback callback) {
        // The handler decides which thread onReceiveResult runs on, and so which thread the
        // callback and the toast run on.
        super(handler);
        mContext = context;
        mCallback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // A result without a bundle carries neither an address nor a message, so nothing happens
        // for either code.
        if (resultData == null) {
            return;
        }
        // Any code other than the two constants is ignored.
        if (resultCode == RESULT_SUCCESS) {
            Address address = resultData.getParcelable("INTENT_ADDRESS_OBJECT");
            if (address != null && mCallback != null) {
                mCallback.onAddressResolved(address);
            }
        } else if (resultCode == RESULT_FAILURE) {
            String message = resultData.getString("INTENT_ERROR_MESSAGE");
            if (message != null && mContext != null) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
