/*
 * Renders task items on a Google Map through the clustering library's default renderer. A group
 * becomes a cluster marker only when it holds two or more items. A single item gets its own icon,
 * title and snippet.
 */
package com.lordato.cluster;

import android.content.Context;

import com.google.android.gms.maps.model.MarkerOptions;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

/**
 * Draws plain markers.
 */
public class PlainMarkerRenderer extends com.google.maps.android.clustering.view.DefaultClusterRenderer<TaskClusterItem> {

    public PlainMarkerRenderer(Context context, com.google.android.gms.maps.GoogleMap map,
                               ClusterManager<TaskClusterItem> clusterManager) {
        super(context, map, clusterManager);
    }

    /**
     * Renders as a cluster only when it holds more than one item.
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster<TaskClusterItem> cluster) {
        return cluster.getSize() > 1;
    }

    /**
     * Uses the item's own icon when it has one and otherwise lets the base renderer apply its
     * default marker. Title and snippet are set in both cases, so the info window shows them.
     */
    @Override
    protected void onBeforeClusterItemRendered(TaskClusterItem person, MarkerOptions markerOptions) {

        if (person.getBitmapDescriptor() != null)
            markerOptions.icon(person.getBitmapDescriptor());
        else
            super.onBeforeClusterItemRendered(person, markerOptions);

        markerOptions.title(person.getTitle()).snippet(person.getSnippet());
    }
}
