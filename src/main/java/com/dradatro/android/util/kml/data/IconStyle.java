/*
 * Icon style with a scale and an image; the constructor builds the Icon from href, while the
 * optional id stays null unless set.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="IconStyle")
public class IconStyle {
	@Attribute(name="id", required=false)
	public String id;
	@Element(name="scale")
	public float scale;
	@Element(name="Icon")
	public Icon icon;

	public IconStyle(float scale, String href) {
		super();
		this.scale = scale;
		this.icon = new Icon(href);
	}
}
