package com.lordato.cluster;

import android.content.Context;
import android.view.LayoutInflater;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.f_2;
import com.google.maps.android.ui.IconGenerator;
import com.operationsteam.manager.R;

import d.d.b.a.e.a;
import d.d.b.a.e.c_2;

/**
 * Renders markers as clusters depending on the item count.
 *
 */
public class TaskClusterRenderer extends d.d.b.a.e.e.b_2<TaskClusterItem> {

    private final IconGenerator mIconGenerator;
    private final IconGenerator mClusterIconGenerator;
    private final c_2<TaskClusterItem> mClusterManager;

    public TaskClusterRenderer(Context context,
                               com.google.android.gms.maps.c_2 map,
                               final c_2<TaskClusterItem> clusterManager, LayoutInflater clusterInflater) {
        super(context, map, clusterManager);
        this.mClusterManager = clusterManager;
        mIconGenerator = new IconGenerator(context);
        mClusterIconGenerator = new IconGenerator(context);
        // Only the cluster icon generator gets the task_cluster layout as its content view.
        mClusterIconGenerator.setContentView(clusterInflater.inflate(R.layout.task_cluster, null));
    }

    private BitmapDescriptor getClusterIcon(a<TaskClusterItem> cluster) {
        // A new bitmap is made on each call, with the number as text, for example 12 gives "12".
        return BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.a())));
    }

    /**
     * Before rendering the cluster, sets an icon showing its item count.
     *
     * @param cluster       the cluster
     * @param markerOptions where we set options
     */
    @Override
    protected void N(a<TaskClusterItem> cluster, MarkerOptions markerOptions) {
        markerOptions.icon(getClusterIcon(cluster));
    }

    // Refreshes the count icon of an already drawn cluster.
    @Override
    protected void R(a<TaskClusterItem> cluster, f_2 marker) {
        marker.f(getClusterIcon(cluster));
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
        if (person.getBitmapDescriptor() != null) {
            markerOptions.icon(person.getBitmapDescriptor());
        } else
            super.M(person, markerOptions);

        // The item's own descriptor is set as the icon again after the fallback above.
        markerOptions.I(person.getTitle()).H(person.D()).icon(person.getBitmapDescriptor());
    }

    @Override
    protected void P(TaskClusterItem person, f_2 marker) {
        marker.f(person.getBitmapDescriptor());
    }
}
