package com.lordato.callbacks;

/**
 * Marks the dashboard fragments that take search results from their host screen.
 */
public interface MarkerCallback {
}
