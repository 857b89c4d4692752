// Stand-in for Stripe's Android SDK Stripe client, which cannot be had here.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;

/**
 * Card tokenisation client. Stripe's servers cannot be reached from here, so no card is ever
 * accepted: every request ends in {@link TokenCallback#onError}, posted to the main thread as the
 * real client does.
 */
public class Stripe {
    private final String publishableKey;

    public Stripe(Context context, String publishableKey) {
        this.publishableKey = publishableKey;
    }

    public void createToken(final Card card, final TokenCallback callback) {
        final Exception error;
        if (publishableKey == null || !publishableKey.startsWith("pk_")) {
            error = new IllegalArgumentException("Invalid publishable key: a Stripe publishable key starts with pk_");
        } else if (card == null || !card.validateCard()) {
            error = new IllegalArgumentException("Your card's details are invalid");
        } else {
            error = new IllegalStateException("Card payments are not available: the payment service cannot be reached");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
