/*
 * Time interval whose begin and end strings are written verbatim as elements; both are required
 * and package-private.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "gx:TimeSpan")
public class TimeSpan implements TimePrimitive {
    @Element(name = "begin")
    String begin;
    @Element(name = "end")
    String end;

    public TimeSpan(String begin, String end) {
        this.begin = begin;
        this.end = end;
    }
}
