/*
 * Firmware data naming the image file that FirmwareUpdater opens in external storage.
 */
package com.dradatro.android.btle.libra.data;

import com.dradatro.android.btle.api.FirmwareData;

public class LibraDeviceConfig extends FirmwareData {
	private String fileName = "";
	
	public String getFileName() {
		return fileName;
	}
}
