package com.lordato.cluster;

import android.content.Context;

import com.google.android.gms.maps.model.MarkerOptions;

import d.d.b.a.e.a;
import d.d.b.a.e.c_2;

/**
 * Draws plain markers.
 */
public class PlainMarkerRenderer extends d.d.b.a.e.e.b_2<TaskClusterItem> {

    public PlainMarkerRenderer(Context context, com.google.android.gms.maps.c_2 map,
                               c_2<TaskClusterItem> clusterManager) {
        super(context, map, clusterManager);
    }

    /**
     * Renders as a cluster only when it holds more than one item.
     */
    @Override
    protected boolean S(a<TaskClusterItem> cluster) {
        return cluster.a() > 1;
    }

    @Override
    protected void M(TaskClusterItem person, MarkerOptions markerOptions) {

        // Falls back to the parent's default marker when the item has no icon.
        if (person.getBitmapDescriptor() != null)
            markerOptions.icon(person.getBitmapDescriptor());
        else
            super.M(person, markerOptions);

        // Title and snippet are set whichever icon was chosen.
        markerOptions.I(person.getTitle()).H(person.D());
    }
}
