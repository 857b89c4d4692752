package com.lordato.callbacks;

import com.lordato.models.fleetdetailmanager.Fleet;

import java.util.ArrayList;

/**
 * Selection events of the selectable team/tag/agent/merchant lists.
 */
public interface FleetCallback {
    /**
     * A row of the list of the given type was selected (isAdded true) or unselected.
     */
    void onRangeUpdated(int type, int index, boolean isAdded);

    void onFleetsLoaded(ArrayList<Fleet> fleetArrayList);
}
