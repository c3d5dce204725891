/*
 * Tour step that pauses playback for duration seconds before the next item.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "gx:Wait")
public class Wait implements PlayListItem {
	@Element(name = "gx:duration")
	public float duration;

	public Wait(float duration) {
		super();
		this.duration = duration;
	}
}
