/*
 * Declares typed array fields under a required id that SchemaData refers to. The field list starts
 * empty and each entry is written inline as gx:SimpleArrayField.
 */
package com.dradatro.android.util.kml.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Schema")
public class Schema {
    @Attribute(name="id")
    public String id;
    @Element(name="gx:SimpleArrayField")
    @ElementList(inline = true)
    public List<SimpleArrayField> simpleArrayField;

    public Schema(String id) {
        super();
        this.id = id;
        simpleArrayField = new ArrayList<SimpleArrayField>();
    }
}
