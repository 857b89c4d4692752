/*
 * Callbacks for a shown message: one when its link is opened, receiving the URL, and one when it
 * is dismissed.
 */
package com.lordato.fcm;

public interface MessageListener {
    void onLinkOpened(String url);

    void onDismissed();
}
