/*
 * Immutable map item holding a position, title, snippet and optional marker icon. The clustering
 * library reads position, title and snippet through the ClusterItem methods, and the renderers
 * read the icon.
 */
package com.lordato.cluster;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

/**
 * Task location info is used by the Cluster manager to display markers.
 *
 */
public class TaskClusterItem implements com.google.maps.android.clustering.ClusterItem {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor bitmapDescriptor;

    /**
     * The LatLng is built once from the raw coordinates. The icon may be null, and
     * PlainMarkerRenderer then falls back to the default marker.
     */
    public TaskClusterItem(double lat, double lng, String title, String snippet, BitmapDescriptor bitmapDescriptor) {
        position = new LatLng(lat, lng);
        this.title = title;
        this.snippet = snippet;
        this.bitmapDescriptor = bitmapDescriptor;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    /**
     * Not part of the ClusterItem interface; the renderers call it to pick a custom marker icon.
     */
    public BitmapDescriptor getBitmapDescriptor() {
        return bitmapDescriptor;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }
}
