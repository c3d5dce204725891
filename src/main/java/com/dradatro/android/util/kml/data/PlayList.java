/*
 * Ordered steps of a tour. items accepts FlyTo, Wait, SoundCue and AnimatedUpdate objects; the
 * union maps each class to its own element name, and each item is written inline in list order.
 */
package com.dradatro.android.util.kml.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

@Root(name = "gx:Playlist")
public class PlayList {

    @ElementListUnion(value={
        @ElementList(name="gx:FlyTo", inline=true, type=FlyTo.class),
        @ElementList(name="gx:Wait", inline=true, type=Wait.class),
        @ElementList(name="gx:SoundCue", inline=true, type=SoundCue.class),
        @ElementList(name="gx:AnimatedUpdate", inline=true, type=AnimatedUpdate.class)
    })
    public List<Object> items;

    public PlayList() {
        super();
        items = new ArrayList<Object>();
    }
}
