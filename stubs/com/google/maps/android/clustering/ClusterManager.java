// Stand-in for android-maps-utils (com.google.maps.android), which cannot be had here.
package com.google.maps.android.clustering;

import android.content.Context;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups items that lie close together at the map's current zoom and hands the groups to its
 * renderer. Grouping runs on cluster(), as in the library; callers call it when the camera
 * settles.
 */
public class ClusterManager<T extends ClusterItem> {

    /** Items closer than this (dp on screen) fall into one cluster. */
    private static final int MAX_DISTANCE_DP = 100;

    private final Context context;
    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private ClusterRenderer<T> renderer;
    private boolean animate = true;

    public ClusterManager(Context context, GoogleMap map) {
        this.context = context;
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public boolean addItem(T item) {
        return items.add(item);
    }

    public ClusterRenderer<T> getRenderer() {
        return renderer;
    }

    public void setRenderer(ClusterRenderer<T> renderer) {
        this.renderer = renderer;
        this.renderer.setAnimation(animate);
    }

    public void setAnimation(boolean animate) {
        this.animate = animate;
        renderer.setAnimation(animate);
    }

    /**
     * Groups the items (each item joins the first cluster whose first item lies within the
     * distance on screen) and has the renderer draw the result.
     */
    public void cluster() {
        Projection projection = map.getProjection();
        float maxDistance = MAX_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        List<StaticCluster<T>> clusters = new ArrayList<>();
        List<Point> centres = new ArrayList<>();
        for (T item : items) {
            Point p = projection.toScreenLocation(item.getPosition());
            StaticCluster<T> home = null;
            for (int i = 0; i < clusters.size(); i++) {
                Point c = centres.get(i);
                if (Math.hypot(p.x - c.x, p.y - c.y) <= maxDistance) {
                    home = clusters.get(i);
                    break;
                }
            }
            if (home == null) {
                home = new StaticCluster<>(item.getPosition());
                clusters.add(home);
                centres.add(p);
            }
            home.items.add(item);
        }
        renderer.onClustersChanged(new LinkedHashSet<>(clusters));
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        private final Set<T> items = new LinkedHashSet<>();

        StaticCluster(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return Collections.unmodifiableSet(items);
        }

        @Override
        public int getSize() {
            return items.size();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof StaticCluster && ((StaticCluster<?>) o).items.equals(items);
        }

        @Override
        public int hashCode() {
            return items.hashCode();
        }
    }
}
