/*
 * Tour step that applies its nested Update over duration seconds; the Update child may be left
 * out.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "gx:AnimatedUpdate")
public class AnimatedUpdate {
	@Element(name = "gx:duration")
	public float duration;
	@Element(name = "Update", required = false)
	public Update update;
}
