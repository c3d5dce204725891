/*
 * Point geometry whose constructor takes latitude first but writes longitude first, e.g. (48.2,
 * 16.3) becomes 16.3,48.2 with no altitude.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Point {
    @Attribute(name = "id", required = false)
    public String id;
    @Element(name = "coordinates")
    public String coordinates;

    public Point(float latitude, float longitude) {
        super();
        this.coordinates = longitude + "," + latitude;
    }
}
