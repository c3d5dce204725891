/*
 * Delete block of a KML Update: the screen overlays to remove, each named by its targetId.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

@Root(name = "Delete")
public class Delete {
    @ElementList(inline = true, required = false)
    public List<ScreenOverlay> screenOverlays = new ArrayList<>();
}
