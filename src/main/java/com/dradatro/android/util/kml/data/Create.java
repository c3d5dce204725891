/*
 * Wraps a Document for a KML Update's Create block; the Document child is required when written.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Create")
public class Create {
	@Element(name = "Document")
	public Document document;

	public Create(Document document) {
		super();
		this.document = document;
	}
}
