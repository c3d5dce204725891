/*
 * Holds the replacement parts of a KML Update's Change block. Every child is optional, so a change
 * usually sets only the element it alters, as DigitOverlayManager does with changeScreenOverlay.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Change")
public class Change {
    @Element(name = "ScreenOverlay", required = false)
    public ScreenOverlay changeScreenOverlay;
    @Element(name = "IconStyle", required = false)
    public ChangeIconStyle changeIconStyle;
    @Element(name = "Point", required = false)
    public ChangePoint changePoint;
    @Element(name = "Placemark", required = false)
    public Placemark changePlaceMark;
}
