/*
 * Values of one named schema field for a track, in point order. The list starts empty and is
 * package-private; each addValue call appends one gx:value element, written inline.
 */
package com.dradatro.android.util.kml.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="gx:SimpleArrayData")
public class SimpleArrayData {
    @Attribute(name="name")
    public String name;
    @Element(name="gx:value")
    @ElementList(inline=true)
    List<Value> values;
    
    public SimpleArrayData(String name)
    {
        super();
        this.name = name;
        values = new ArrayList<Value>();
    }
    
    public void addValue(String value)
    {
        values.add(new Value(value));
    }
}
