package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Shared style addressed by its required id attribute, which placemarks point to through styleUrl;
 * IconStyle is required and LineStyle is optional.
 */
@Root(name = "Style")
public class Style {
    @Attribute
    public String id;
    @Element(name = "IconStyle")
    public IconStyle iconStyle;
    @Element(name = "LineStyle", required = false)
    public LineStyle lineStyle;
}
