// Stand-in for Stripe's Android SDK Token, which cannot be had here.
package com.stripe.android.model;

/**
 * A card token. The stand-in client never issues one (no card is accepted), so only its shape is
 * here.
 */
public class Token {
    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
