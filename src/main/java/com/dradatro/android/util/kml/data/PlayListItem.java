/*
 * Marker type shared by FlyTo, Wait and SoundCue; it declares no methods.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Root;

@Root
public interface PlayListItem {
}
