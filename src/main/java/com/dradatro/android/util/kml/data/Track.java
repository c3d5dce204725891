/*
 * Time-stamped path. data mixes When and Coordinate objects in one inline list, written in
 * insertion order; the optional extendedData carries extra per-point arrays.
 */
package com.dradatro.android.util.kml.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

@Root(name="gx:Track")
public class Track {
    @Element(name="ExtendedData", required=false)
    public ExtendedData extendedData;
    @ElementListUnion(value={
        @ElementList(name="when", inline=true, type=When.class),
        @ElementList(name="gx:coord", inline=true, type=Coordinate.class)
    })
    public List<Object> data;

    public Track() {
        super();
        data = new ArrayList<Object>();
    }
}
