/*
 * Renders task items on the map. Groups of two or more are drawn as one cluster marker whose icon
 * shows the item count, drawn from an inflated task_cluster layout. Single items get their own
 * icon, title and snippet. The base renderer calls the onBefore hooks when a marker is first
 * created and the onUpdated hooks when an existing marker is reused, so the icon is set on both
 * paths.
 */
package com.lordato.cluster;

import android.content.Context;
import android.view.LayoutInflater;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.ui.IconGenerator;
import com.operationsteam.manager.R;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

/**
 * Renders markers as clusters depending on the item count.
 *
 */
public class TaskClusterRenderer extends com.google.maps.android.clustering.view.DefaultClusterRenderer<TaskClusterItem> {

    private final IconGenerator mIconGenerator;
    /**
     * Holds the inflated task_cluster view; each makeIcon call renders the given text into that
     * view and returns a bitmap of it.
     */
    private final IconGenerator mClusterIconGenerator;
    private final ClusterManager<TaskClusterItem> mClusterManager;

    public TaskClusterRenderer(Context context,
                               com.google.android.gms.maps.GoogleMap map,
                               final ClusterManager<TaskClusterItem> clusterManager, LayoutInflater clusterInflater) {
        super(context, map, clusterManager);
        this.mClusterManager = clusterManager;
        mIconGenerator = new IconGenerator(context);
        mClusterIconGenerator = new IconGenerator(context);
        // Inflated with a null parent, so the view is detached and the IconGenerator owns it as
        // its content.
        mClusterIconGenerator.setContentView(clusterInflater.inflate(R.layout.task_cluster, null));
    }

    private BitmapDescriptor getClusterIcon(Cluster<TaskClusterItem> cluster) {
        // Draws a fresh bitmap on each call, so a cluster of 12 items gets an icon showing "12".
        return BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize())));
    }

    /**
     * Before rendering the cluster, sets an icon showing its item count.
     *
     * @param cluster       the cluster
     * @param markerOptions where we set options
     */
    @Override
    protected void onBeforeClusterRendered(Cluster<TaskClusterItem> cluster, MarkerOptions markerOptions) {
        markerOptions.icon(getClusterIcon(cluster));
    }

    // Refreshes the count icon of an already drawn cluster.
    @Override
    protected void onClusterUpdated(Cluster<TaskClusterItem> cluster, Marker marker) {
        marker.setIcon(getClusterIcon(cluster));
    }

    /**
     * Renders as a cluster only when it holds more than one item.
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster<TaskClusterItem> cluster) {
        return cluster.getSize() > 1;
    }

    /**
     * Passes the options to the base renderer only when the item has no icon of its own. Title and
     * snippet are added in both cases.
     */
    @Override
    protected void onBeforeClusterItemRendered(TaskClusterItem person, MarkerOptions markerOptions) {
        if (person.getBitmapDescriptor() != null) {
            markerOptions.icon(person.getBitmapDescriptor());
        } else
            super.onBeforeClusterItemRendered(person, markerOptions);

        markerOptions.title(person.getTitle()).snippet(person.getSnippet()).icon(person.getBitmapDescriptor());
    }

    /**
     * Runs when an existing marker is reused for an item, so the icon is refreshed there as well
     * as when the marker is created.
     */
    @Override
    protected void onClusterItemUpdated(TaskClusterItem person, Marker marker) {
        marker.setIcon(person.getBitmapDescriptor());
    }
}
