/*
 * Single instant holding a required When element named when.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "gx:TimeStamp")
public class Timestamp implements TimePrimitive {
    @Element(name = "when")
    When when;

    public Timestamp(When when) {
        this.when = when;
    }
}
