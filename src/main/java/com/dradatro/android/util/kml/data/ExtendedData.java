/*
 * Wraps one required SchemaData element that holds a track's typed per-point values.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="ExtendedData")
public class ExtendedData {
	@Element(name="SchemaData")
	public SchemaData schemaData;
}
