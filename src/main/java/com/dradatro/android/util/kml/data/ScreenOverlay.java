/*
 * Image pinned to the screen, placed by overlayXY and screenXY; all children are optional and
 * drawOrder defaults to 0. id names an overlay when it is created, while targetId addresses an
 * existing overlay from a Change.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ScreenOverlay")
public class ScreenOverlay {
    @Attribute(name = "id", required = false)
    public String id;
    @Attribute(name = "targetId", required = false)
    public String targetId;
    @Element(name = "drawOrder", required = false)
    public int drawOrder;
    @Element(name = "Icon", required = false)
    public Icon icon;
    @Element(name = "overlayXY", required = false)
    public XYPosition overlayXY;
    @Element(name = "screenXY", required = false)
    public XYPosition screenXY;
    @Element(name = "size", required = false)
    public XYPosition size;

    /**
     * Builds a change that names only the target and the new draw order, e.g. ("d7", 2); icon and
     * positions stay null, so they are left out.
     */
    public static ScreenOverlay createDrawOrderUpdate(String targetId, int drawOrder) {
        ScreenOverlay result = new ScreenOverlay();
        result.targetId = targetId;
        result.drawOrder = drawOrder;
        return result;
    }
}
