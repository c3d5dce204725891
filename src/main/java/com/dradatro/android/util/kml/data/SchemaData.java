/*
 * Per-track values for the Schema named by schemaUrl. It holds one inline gx:SimpleArrayData per
 * field; the list starts empty and the element may be left out.
 */
package com.dradatro.android.util.kml.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="SchemaData")
public class SchemaData {
    @Attribute(name="schemaUrl")
    public String schemaUrl;
    @Element(name="gx:SimpleArrayData", required = false)
    @ElementList(inline = true)
    public List<SimpleArrayData> data;

    public SchemaData(String schemaUrl) {
        super();
        this.schemaUrl = schemaUrl;
        data = new ArrayList<SimpleArrayData>();
    }
}
