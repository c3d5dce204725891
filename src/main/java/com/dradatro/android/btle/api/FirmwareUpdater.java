package com.dradatro.android.btle.api;

import android.content.Context;

/**
 * Base for device-specific firmware updaters; BleDeviceApi supplies itself through attach before
 * calling startUpdate.
 */
public abstract class FirmwareUpdater {

    protected Context context;
    protected DeviceInfo2 device;
    protected BleDeviceApi api = null;

    public FirmwareUpdater(Context aContext, DeviceInfo2 deviceInfo) {
        this.context = aContext;
        this.device = deviceInfo;
    }

    public void attach(BleDeviceApi api) {
        this.api = api;
    }

    public abstract void startUpdate();

}
