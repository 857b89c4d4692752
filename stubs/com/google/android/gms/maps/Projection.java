// Stand-in for the Google Maps SDK (play-services-maps), which cannot be had here.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Turns points on the earth into pixels on the map view and back (Web Mercator, 256-pixel tiles).
 */
public final class Projection {

    static final double TILE_SIZE = 256.0;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final int centerX;
    private final int centerY;

    Projection(CameraPosition camera, int width, int height, int[] padding) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        // The camera target sits in the middle of the area left inside the map's padding.
        this.centerX = padding[0] + (width - padding[0] - padding[2]) / 2;
        this.centerY = padding[1] + (height - padding[1] - padding[3]) / 2;
    }

    static double worldX(double longitude, double zoom) {
        return (longitude + 180.0) / 360.0 * TILE_SIZE * Math.pow(2, zoom);
    }

    static double worldY(double latitude, double zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE_SIZE * Math.pow(2, zoom);
    }

    public Point toScreenLocation(LatLng location) {
        double size = TILE_SIZE * Math.pow(2, camera.zoom);
        double dx = worldX(location.longitude, camera.zoom) - worldX(camera.target.longitude, camera.zoom);
        // Take the shorter way round the world.
        if (dx > size / 2) dx -= size;
        if (dx < -size / 2) dx += size;
        double dy = worldY(location.latitude, camera.zoom) - worldY(camera.target.latitude, camera.zoom);
        return new Point((int) Math.round(centerX + dx), (int) Math.round(centerY + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = TILE_SIZE * Math.pow(2, camera.zoom);
        double x = worldX(camera.target.longitude, camera.zoom) + (point.x - centerX);
        double y = worldY(camera.target.latitude, camera.zoom) + (point.y - centerY);
        double longitude = x / size * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * y / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
