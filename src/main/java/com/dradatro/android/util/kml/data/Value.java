/*
 * Single array entry, written as the text of a gx:value element.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name="gx:value")
public class Value {
	
	@Text
	public String value;

	public Value(String value) {
		super();
		this.value = value;
	}	
}
