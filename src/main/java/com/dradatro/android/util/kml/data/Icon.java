/*
 * Image reference written as an Icon element with a single required href child.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Icon")
public class Icon {
	@Element(name = "href")
	public String href;

	public Icon(String href) {
		super();
		this.href = href;
	}
}
