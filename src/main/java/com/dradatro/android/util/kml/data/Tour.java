/*
 * Named tour whose constructor creates an empty PlayList, so steps can be appended to
 * playList.items right away.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="gx:Tour")
public class Tour {
    @Attribute(name="id")
    public String id;
    @Element(name="gx:Playlist")
    public PlayList playList;

    public Tour(String id) {
        super();
        this.id = id;
        this.playList = new PlayList();
    }
}
