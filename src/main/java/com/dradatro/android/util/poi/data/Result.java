package com.dradatro.android.util.poi.data;

/**
 * A place found near a point: its name, its address in short ("vicinity") and its position.
 */
public class Result {

    public String name;
    public String vicinity;
    public Geometry geometry;

    public static class Geometry {
        public Location location;
    }

    public static class Location {
        public double lat;
        public double lng;
    }
}
