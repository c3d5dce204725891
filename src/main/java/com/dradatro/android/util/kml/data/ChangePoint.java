/*
 * Point change aimed by targetId at an existing point, replacing its coordinates text; both the
 * targetId attribute and the coordinates element are required.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Point")
public class ChangePoint {

	@Attribute(name = "targetId")
	public String targetId;
	@Element(name = "coordinates")
	public String coordinates;

	public ChangePoint(String targetId, String coordinates) {
		super();
		this.targetId = targetId;
		this.coordinates = coordinates;
	}	
}
