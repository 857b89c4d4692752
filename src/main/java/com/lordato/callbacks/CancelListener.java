package com.lordato.callbacks;

/**
 * Tells the host screen that the user cancelled an edit.
 */
public interface CancelListener {
    void onCancelled();
}
