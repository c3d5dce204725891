package com.dradatro.android.sensor.location.filter;

/**
 * A point in a local plane, in metres: X east, Y north. CDFFilter projects WGS84 positions onto it.
 */
public class Coordinate {

    private double x;

    private double y;

    public Coordinate() {
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
