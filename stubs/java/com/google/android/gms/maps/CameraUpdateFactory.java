// Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdateFactory). Fitting a
// LatLngBounds computes the Web Mercator zoom that shows the whole box inside the view less padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return position;
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
            }
        });
    }

    /** Fits the bounds into the map view, leaving padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return fit(bounds, width, height, padding, density);
            }
        });
    }

    /** Fits the bounds into a view of the given size in pixels, leaving padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight, float density) {
                return fit(bounds, width, height, padding, density);
            }
        });
    }

    static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float density) {
        double world = Projection.TILE_SIZE * density;
        double west = Projection.x(bounds.southwest.longitude, world);
        double east = Projection.x(bounds.northeast.longitude, world);
        if (east < west) {
            east += world;
        }
        double north = Projection.y(bounds.northeast.latitude, world);
        double south = Projection.y(bounds.southwest.latitude, world);
        // A view that has not been laid out (0 pixels) still gets a zoom here, from an available
        // size of 1 pixel, where Google Maps throws for newLatLngBounds(bounds, padding) before
        // the map has its size.
        double availableWidth = Math.max(1, width - 2 * padding);
        double availableHeight = Math.max(1, height - 2 * padding);
        double spanX = Math.max(east - west, 1e-9);
        double spanY = Math.max(south - north, 1e-9);
        double zoom = Math.log(Math.min(availableWidth / spanX, availableHeight / spanY)) / Math.log(2);
        LatLng center = new LatLng(Projection.latitude((north + south) / 2, world),
                Projection.longitude((west + east) / 2, world));
        return new CameraPosition(center, (float) zoom, 0f, 0f);
    }
}
