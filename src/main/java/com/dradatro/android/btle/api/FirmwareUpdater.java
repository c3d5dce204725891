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

    /**
     * Updaters that work over a BtleConnection take the firmware data and the connection
     * (setConnection) instead of a device and BleDeviceApi.
     */
    protected FirmwareData data;
    protected BtleConnection connection;

    public FirmwareUpdater(Context aContext, FirmwareData firmwareData) {
        this.context = aContext;
        this.data = firmwareData;
    }

    public void setConnection(BtleConnection connection) {
        this.connection = connection;
    }

    /**
     * start and startUpdate name the same step for the two kinds of updater; each updater
     * overrides one of them.
     */
    public void startUpdate() {
        start();
    }

    public void start() {
        startUpdate();
    }

}
