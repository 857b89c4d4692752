// Stand-in for android-maps-utils (com.google.maps.android), which cannot be had here.
package com.google.maps.android.clustering.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Draws a cluster of more than a few items as one marker showing its size, and other items as
 * their own markers. Markers of clusters and items that stay on the map from one clustering to
 * the next are kept and updated; the rest are removed. Subclasses change the look through the
 * protected hooks.
 */
public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

    private static final int MIN_CLUSTER_SIZE = 4;

    private final Context context;
    private final GoogleMap map;
    private final Map<Object, Marker> markers = new HashMap<>();

    /**
     * The clusterManager argument is ignored in this stub, unlike the library's renderer, which
     * keeps it.
     */
    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.context = context;
        this.map = map;
    }

    /**
     * The stand-in places markers at once, with or without animation.
     */
    @Override
    public void setAnimation(boolean animate) {
    }

    /**
     * Runs at once on the calling thread; the library's renderer works out marker changes on a
     * background thread and applies them later.
     */
    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        Map<Object, Marker> kept = new HashMap<>();
        Set<Marker> onMap = new HashSet<>(map.getMarkers());
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                Object key = new HashSet<>(cluster.getItems());
                Marker marker = live(markers.get(key), onMap);
                if (marker != null) {
                    onClusterUpdated(cluster, marker);
                } else {
                    MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                    onBeforeClusterRendered(cluster, options);
                    marker = map.addMarker(options);
                    onClusterRendered(cluster, marker);
                }
                kept.put(key, marker);
            } else {
                for (T item : cluster.getItems()) {
                    Marker marker = live(markers.get(item), onMap);
                    if (marker != null) {
                        onClusterItemUpdated(item, marker);
                    } else {
                        MarkerOptions options = new MarkerOptions().position(item.getPosition());
                        onBeforeClusterItemRendered(item, options);
                        marker = map.addMarker(options);
                        onClusterItemRendered(item, marker);
                    }
                    kept.put(item, marker);
                }
            }
        }
        for (Map.Entry<Object, Marker> old : new ArrayList<>(markers.entrySet())) {
            if (kept.get(old.getKey()) != old.getValue()) {
                old.getValue().remove();
            }
        }
        markers.clear();
        markers.putAll(kept);
    }

    /** A marker still on the map (GoogleMap.clear() may have taken it off), else null. */
    private static Marker live(Marker marker, Set<Marker> onMap) {
        return marker != null && onMap.contains(marker) ? marker : null;
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= MIN_CLUSTER_SIZE;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        if (item.getTitle() != null && item.getSnippet() != null) {
            markerOptions.title(item.getTitle());
            markerOptions.snippet(item.getSnippet());
        } else if (item.getTitle() != null) {
            markerOptions.title(item.getTitle());
        } else if (item.getSnippet() != null) {
            markerOptions.title(item.getSnippet());
        }
    }

    /**
     * This stub's cluster icon is one blue disc showing the exact count; the library's default
     * shows buckets such as "10+" for larger clusters and shades the disc by size.
     */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(makeClusterIcon(cluster.getSize())));
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
    }

    /**
     * Empty in this stub, so a kept item marker is not moved or retitled; the library's version
     * updates its position, title and snippet when they change.
     */
    protected void onClusterItemUpdated(T item, Marker marker) {
    }

    protected void onClusterUpdated(Cluster<T> cluster, Marker marker) {
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(makeClusterIcon(cluster.getSize())));
    }

    /** A blue disc with the item count in white. */
    private Bitmap makeClusterIcon(int size) {
        float density = context.getResources().getDisplayMetrics().density;
        int diameter = Math.round(40 * density);
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF1E5AA8);
        canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        String text = String.valueOf(size);
        canvas.drawText(text, diameter / 2f, diameter / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }
}
