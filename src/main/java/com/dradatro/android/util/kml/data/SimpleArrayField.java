/*
 * One typed field of a Schema. name and type are attributes, and displayName is written as CDATA,
 * so it may hold markup; all three are required.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="gx:SimpleArrayField")
public class SimpleArrayField {
    @Attribute(name = "name")
    public String name;
    @Attribute(name = "type")
    public String type;
    @Element(name = "displayName", data = true)
    public String displayName;

    public SimpleArrayField(String name, String type, String displayName) {
        super();
        this.name = name;
        this.type = type;
        this.displayName = displayName;
    }
}
