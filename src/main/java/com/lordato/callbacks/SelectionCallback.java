package com.lordato.callbacks;

/**
 * Events that the host screen passes to the agents list: a status tab was picked, or a search
 * text was typed (fromSearch false) or submitted (fromSearch true).
 */
public interface SelectionCallback {
    void onPositionSelected(int position);

    void onValueConfirmed(String value, boolean fromSearch);
}
