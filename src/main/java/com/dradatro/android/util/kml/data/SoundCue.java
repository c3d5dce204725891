/*
 * Tour step that plays the audio at href; the non-strict root means unknown children are ignored
 * when the element is read.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "gx:SoundCue", strict = false)
public class SoundCue implements PlayListItem {
    @Element(name = "href")
    public String href;

    public SoundCue(String href) {
        super();
        this.href = href;
    }
}
