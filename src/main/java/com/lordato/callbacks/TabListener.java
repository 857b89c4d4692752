package com.lordato.callbacks;

/**
 * Events that the host screen passes to the task lists: a status tab was picked, a search text
 * was typed (fromSearch false) or submitted (fromSearch true), or the list must reload.
 */
public interface TabListener {
    void onTabSelected(int id);

    void onFilterApplied(String search, boolean fromSearch);

    void onRefresh();
}
