/*
 * Line appearance with a color string and a pixel width; colorMode stays normal unless a caller
 * changes the field.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="LineStyle")
public class LineStyle {
	@Element(name="colorMode")
	public String colorMode = "normal";
	@Element(name="width")
	public int width;
	@Element(name="color")
	public String color;

	public LineStyle(String color, int width) {
		super();
		this.color = color;
		this.width = width;
	}
}
