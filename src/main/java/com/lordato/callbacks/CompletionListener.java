package com.lordato.callbacks;

/**
 * Tells a listener that a piece of work has finished, e.g. a pushed update was applied.
 */
public interface CompletionListener {
    void onComplete();
}
