// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Polygon): an area held by
// the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polygon {
    private final Collection<Polygon> owner;
    private final List<LatLng> points;
    private final int fillColor;
    private boolean visible = true;

    /** Made by the stand-in GoogleMap, which passes the collection that holds its areas. */
    public Polygon(PolygonOptions options, Collection<Polygon> owner) {
        this.owner = owner;
        this.points = new ArrayList<LatLng>(options.points);
        this.fillColor = options.fillColor;
        owner.add(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public int getFillColor() {
        return fillColor;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        owner.remove(this);
    }
}
