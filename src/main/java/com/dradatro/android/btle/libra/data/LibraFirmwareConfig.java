/*
 * Device info extended with a firmware file name, which LibraFirmwareUpdater opens relative to the
 * external storage directory.
 */
package com.dradatro.android.btle.libra.data;

import com.dradatro.android.btle.api.DeviceInfo2;

public class LibraFirmwareConfig extends DeviceInfo2 {

    private String fileName = "";

    public String getFileName() {
        return fileName;
    }
}
