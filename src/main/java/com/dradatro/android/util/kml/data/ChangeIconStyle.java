/*
 * IconStyle change aimed by targetId at an existing style, carrying only the new heading; both
 * values are required when written.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="IconStyle")
public class ChangeIconStyle {
	@Attribute(name="targetId")
	public String targetId;
	@Element(name="heading")
	public int heading;
	
	public ChangeIconStyle(String targetId, int heading) {
		super();
		this.targetId = targetId;
		this.heading = heading;
	}
}
