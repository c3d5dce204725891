/*
 * Tour step that moves the camera to lookAt over duration seconds, in the mode named by flyToMode;
 * all three are required.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="gx:FlyTo")
public class FlyTo implements PlayListItem {
	@Element(name="gx:flyToMode")
	public String flyToMode;
	@Element(name="gx:duration")
	public float duration;
	@Element(name="LookAt")
	public LookAt lookAt;
}
