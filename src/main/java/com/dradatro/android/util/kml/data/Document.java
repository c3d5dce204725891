/*
 * KML Document holding styles, schemas, placemarks, screen overlays and an optional tour. Both
 * constructors start every list empty, so callers can add items at once, while tour stays null
 * unless set. The id, name and description constructor builds a new document; the targetId one
 * builds a reference for use in Update blocks.
 */
package com.dradatro.android.util.kml.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class Document {
    @Attribute(name = "id", required = false)
    public String id;
    @Element(name = "name", required = false)
    public String name;
    @Element(name = "description", required = false)
    public String description;
    @Attribute(name = "targetId", required = false)
    public String targetId;
    /**
     * Each list is written inline, as repeated Style, Schema, Placemark or ScreenOverlay children
     * directly under Document with no wrapper element.
     */
    @Element(name = "Style", required = false)
    @ElementList(inline = true)
    public List<Style> styles;
    @Element(name = "Schema", required = false)
    @ElementList(inline = true)
    public List<Schema> schemas;
    @Element(name = "Placemark", required = false)
    @ElementList(inline = true)
    public List<Placemark> placemarks;
    @Element(name = "ScreenOverlay", required = false)
    @ElementList(inline = true)
    public List<ScreenOverlay> screenOverlays;
    @Element(name = "gx:Tour", required = false)
    public Tour tour;

    public Document(String id, String name, String description) {
        super();
        this.id = id;
        this.name = name;
        this.description = description;
        styles = new ArrayList<Style>();
        schemas = new ArrayList<Schema>();
        placemarks = new ArrayList<Placemark>();
        screenOverlays = new ArrayList<ScreenOverlay>();
    }

    public Document(String targetId) {
        super();
        this.targetId = targetId;
        styles = new ArrayList<Style>();
        schemas = new ArrayList<Schema>();
        placemarks = new ArrayList<Placemark>();
        screenOverlays = new ArrayList<ScreenOverlay>();
    }
}
