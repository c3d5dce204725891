/*
 * One gx:coord text value, built as longitude, latitude and altitude separated by spaces, e.g.
 * 16.3 48.2 120.0.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name="gx:coord")
public class Coordinate {
	@Text
	public String coord;

	public Coordinate(float longitude, float latitude, float altitude) {
		super();
		this.coord = longitude + " " + latitude + " " + altitude;
	}
}
