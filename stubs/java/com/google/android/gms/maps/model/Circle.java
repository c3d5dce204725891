// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Circle): a circle (centre,
// radius in metres) held by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle {
    private final Collection<Circle> owner;
    private LatLng center;
    private double radius;

    /** Made by the stand-in GoogleMap, which passes the collection that holds its circles. */
    public Circle(CircleOptions options, Collection<Circle> owner) {
        this.owner = owner;
        this.center = options.center;
        this.radius = options.radius;
        owner.add(this);
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void remove() {
        owner.remove(this);
    }
}
