/* Stand-in for Sony's SmartExtension utils (com.sonyericsson.extras.liveware), which no registry serves.
 * No Sony host application or watch exists on this host: no device is ever found. */
package com.sonyericsson.extras.liveware.extension.util.registration;

import java.util.ArrayList;
import java.util.List;

/** A watch known to a host application, with its displays. */
public class DeviceInfo {
    private final List<DisplayInfo> displays = new ArrayList<DisplayInfo>();

    public List<DisplayInfo> getDisplays() {
        return displays;
    }
}
