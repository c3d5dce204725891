/*
 * A point on the screen or on an overlay image, as KML's overlayXY, screenXY and size take it:
 * x and y with their units ("fraction", "pixels" or "insetPixels").
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Attribute;

public class XYPosition {
    @Attribute(name = "x")
    public float x;
    @Attribute(name = "y")
    public float y;
    @Attribute(name = "xunits")
    public String xunits;
    @Attribute(name = "yunits")
    public String yunits;

    /**
     * Both coordinates in the same unit.
     */
    public XYPosition(float x, float y, String units) {
        this(x, y, units, units);
    }

    public XYPosition(float x, float y, String xunits, String yunits) {
        this.x = x;
        this.y = y;
        this.xunits = xunits;
        this.yunits = yunits;
    }
}
