package com.lordato.callbacks;

import android.location.Address;

/**
 * Receives the address that a reverse geocoding lookup resolved.
 */
public interface AddressCallback {
    void onAddressResolved(Address address);
}
