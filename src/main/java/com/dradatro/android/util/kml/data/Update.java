/*
 * Update block for tour animation. targetHref is always written; Change, Delete and Create are
 * each optional, and DigitOverlayManager fills only Change.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Element;

public class Update {
	@Element(name="targetHref")
	public String targetHref = "";
	@Element(name="Change", required=false)
	public Change change;
	@Element(name="Delete", required=false)
	public Delete delete;
	@Element(name="Create", required=false)
	public Create create;
}
