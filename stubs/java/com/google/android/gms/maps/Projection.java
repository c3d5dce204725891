// Stand-in for Google Play services maps (com.google.android.gms.maps.Projection): the Web Mercator
// projection of the stand-in map's camera onto its view (bearing and tilt not taken into account).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    /** Width of the whole world in dp at zoom 0. */
    static final double TILE_SIZE = 256;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double world;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.world = TILE_SIZE * density * Math.pow(2, camera.zoom);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = x(location.longitude, world) - x(camera.target.longitude, world);
        double dy = y(location.latitude, world) - y(camera.target.latitude, world);
        // The camera target goes to the middle of the whole view. The real map puts it in the
        // middle of the area left after setPadding.
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double px = x(camera.target.longitude, world) + point.x - width / 2.0;
        double py = y(camera.target.latitude, world) + point.y - height / 2.0;
        return new LatLng(latitude(py, world), longitude(px, world));
    }

    public VisibleRegion getVisibleRegion() {
        double cx = x(camera.target.longitude, world);
        double cy = y(camera.target.latitude, world);
        double north = latitude(Math.max(0, cy - height / 2.0), world);
        double south = latitude(Math.min(world, cy + height / 2.0), world);
        double west;
        double east;
        if (width >= world) {
            west = -180;
            east = 180;
        } else {
            west = longitude(cx - width / 2.0, world);
            east = longitude(cx + width / 2.0, world);
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    static double x(double longitude, double world) {
        return (longitude + 180.0) / 360.0 * world;
    }

    static double y(double latitude, double world) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    static double longitude(double x, double world) {
        return x / world * 360.0 - 180.0;
    }

    static double latitude(double y, double world) {
        return 90.0 - 360.0 * Math.atan(Math.exp((y / world - 0.5) * 2 * Math.PI)) / Math.PI;
    }
}
