// Stand-in for the Google Maps SDK (play-services-maps), which cannot be had here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Makes camera changes.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate((map, current) ->
                new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((map, current) ->
                new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate((map, current) -> cameraPosition);
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate((map, current) ->
                new CameraPosition(current.target, current.zoom + amount, current.tilt, current.bearing));
    }

    /**
     * Centres the bounds and takes the highest zoom at which they fit inside the map, less the
     * padding (pixels) on each side and the map's own padding.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        // Before layout the view size falls back to 512 pixels in this stub, where Maps throws
        // IllegalStateException for a map not yet laid out.
        return new CameraUpdate((map, current) -> {
            int width = map.getViewWidth() - 2 * padding - map.getPaddingLeft() - map.getPaddingRight();
            int height = map.getViewHeight() - 2 * padding - map.getPaddingTop() - map.getPaddingBottom();
            double x1 = Projection.worldX(bounds.southwest.longitude, 0);
            double x2 = Projection.worldX(bounds.northeast.longitude, 0);
            double spanX = x2 >= x1 ? x2 - x1 : x2 + Projection.TILE_SIZE - x1;
            double spanY = Projection.worldY(bounds.southwest.latitude, 0)
                    - Projection.worldY(bounds.northeast.latitude, 0);
            double zoomX = spanX <= 0 ? GoogleMap.MAX_ZOOM : log2(Math.max(1, width) / spanX);
            double zoomY = spanY <= 0 ? GoogleMap.MAX_ZOOM : log2(Math.max(1, height) / spanY);
            float zoom = (float) Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, Math.min(zoomX, zoomY)));
            // Keeps the current tilt and bearing, unlike Maps, which sets both to 0.
            return new CameraPosition(bounds.getCenter(), zoom, current.tilt, current.bearing);
        });
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
