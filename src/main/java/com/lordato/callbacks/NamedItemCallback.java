package com.lordato.callbacks;

/**
 * A text row was picked from a list.
 */
public interface NamedItemCallback {
    void onItemNamed(int position, String name);
}
