// Stand-in for android-maps-utils (com.google.maps.android), which cannot be had here.
package com.google.maps.android.clustering.view;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Set;

/**
 * Draws the clusters a ClusterManager works out.
 */
public interface ClusterRenderer<T extends ClusterItem> {

    void onClustersChanged(Set<? extends Cluster<T>> clusters);

    void setAnimation(boolean animate);
}
