/*
 * A KML instant: the time text, e.g. "2014-05-01T10:15:30Z", written as the element's content.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "when")
public class When {
    @Text
    public String when;

    public When(String time) {
        this.when = time;
    }
}
