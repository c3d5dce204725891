/*
 * KML placemark that may carry a multi-track, line string or point geometry and an optional time
 * span. The four-argument constructor builds a new placemark; the targetId constructor builds a
 * reference for use inside an Update Change.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Placemark")
public class Placemark {
    @Attribute(name = "id", required = false)
    public String id;
    @Attribute(name = "targetId", required = false)
    public String targetId;
    @Element(name = "name", required = false)
    public String name;
    /**
     * Written as a CDATA section, so the description may hold markup without escaping.
     */
    @Element(data=true,name = "description", required = false)
    public String description;
    @Element(name = "styleUrl", required = false)
    public String styleUrl;
    /**
     * Visible by default with the balloon hidden; both are primitive ints and so are never null
     * when written.
     */
    @Element(name = "visibility", required = false)
    public int visibility = 1;
    @Element(name = "gx:balloonVisibility", required = false)
    public int balloonVisibility = 0;
    @Element(name = "gx:TimeSpan", required = false)
    public TimeSpan time;
    @Element(name = "gx:MultiTrack", required = false)
    public MultiTrack multiTrack;
    @Element(name = "LineString", required = false)
    public LineString lineString;
    @Element(name = "Point", required = false)
    public Point point;

    public Placemark(String id, String name, String description, String styleUrl) {
        super();
        this.id = id;
        this.name = name;
        this.description = description;
        this.styleUrl = styleUrl;
    }

    public Placemark(String targetId) {
        super();
        this.targetId = targetId;
    }
}
