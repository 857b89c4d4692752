package com.lordato.callbacks;

/**
 * Search field events; tag tells which field sent them.
 */
public interface ItemActionListener {
    void onItemAdded(int tag);

    void onItemDeleted(int tag);

    void onItemUpdated(int tag, String text);
}
