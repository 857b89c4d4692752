// Stand-in for Stripe's Android SDK TokenCallback, which cannot be had here.
package com.stripe.android;

import com.stripe.android.model.Token;

/**
 * Result of {@link Stripe#createToken}: exactly one of the two is called, on the main thread.
 */
public interface TokenCallback {
    void onError(Exception error);

    void onSuccess(Token token);
}
