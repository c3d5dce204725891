/*
 * Line geometry whose coordinates string is left null by the constructor and must be set before
 * writing, since that element is required; altitudeMode defaults to clampToGround.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LineString")
public class LineString {
    @Element(name = "extrude")
    public int extrude;
    @Element(name = "tessellate")
    public int tessellate;
    @Element(name = "altitudeMode")
    public String altitudeMode = "clampToGround";
    @Element(name = "coordinates")
    public String coordinates;

    public LineString(int extrude, int tessellate) {
        super();
        this.extrude = extrude;
        this.tessellate = tessellate;
    }
}
