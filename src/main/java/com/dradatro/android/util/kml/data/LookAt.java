/*
 * Camera view given by the target's longitude and latitude, the heading, tilt and range, and an
 * altitudeMode; it serves as the destination of a FlyTo. The constructor does not set the optional
 * time span, which is written only when assigned.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LookAt")
public class LookAt {
    @Element(name = "longitude")
    public float longitude;
    @Element(name = "latitude")
    public float latitude;
    @Element(name = "heading")
    public float heading;
    @Element(name = "tilt")
    public int tilt;
    @Element(name = "range")
    public int range;
    @Element(name = "altitudeMode")
    public String altitudeMode;
    @Element(name = "gx:TimeSpan", required = false)
    public TimeSpan time;

    public LookAt(float longitude, float latitude, float heading, int tilt, int range, String altitudeMode) {
        super();
        this.longitude = longitude;
        this.latitude = latitude;
        this.heading = heading;
        this.tilt = tilt;
        this.range = range;
        this.altitudeMode = altitudeMode;
    }
}
