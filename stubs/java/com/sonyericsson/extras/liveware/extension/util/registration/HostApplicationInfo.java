/* Stand-in for Sony's SmartExtension utils (com.sonyericsson.extras.liveware), which no registry serves.
 * No Sony host application or watch exists on this host: no device is ever found. */
package com.sonyericsson.extras.liveware.extension.util.registration;

import java.util.ArrayList;
import java.util.List;

/** A host application with the watches it knows. */
public class HostApplicationInfo {
    private final List<DeviceInfo> devices = new ArrayList<DeviceInfo>();

    public List<DeviceInfo> getDevices() {
        return devices;
    }
}
