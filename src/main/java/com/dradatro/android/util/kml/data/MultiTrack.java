/*
 * Groups several tracks under one altitudeMode. The tracks list starts empty and each Track is
 * written inline as a gx:Track child; interpolate stays 0 unless set.
 */
package com.dradatro.android.util.kml.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class MultiTrack {
    @Element(name = "altitudeMode")
    public String altitudeMode;
    @Element(name = "interpolate")
    public int interpolate;
    @Element(name = "gx:Track")
    @ElementList(inline = true)
    public List<Track> tracks;

    public MultiTrack(String altitudeMode) {
        super();
        this.altitudeMode = altitudeMode;
        this.tracks = new ArrayList<Track>();
    }
}
