package com.lordato.callbacks;

/**
 * Tells the host screen whether a toggle request is still running.
 */
public interface ToggleCallback {
    void onToggled(boolean isInProgress);
}
