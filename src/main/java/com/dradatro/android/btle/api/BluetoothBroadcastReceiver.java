/*
 * Turns Bluetooth status broadcasts into calls on typed hooks. onReceive matches the intent's
 * action against a fixed set of action strings, reads that action's extras with defaults, and
 * calls the matching protected hook; every hook does nothing unless a subclass overrides it.
 * getIntentFilter lists the same seventeen actions, so a receiver registered with it gets exactly
 * the actions onReceive dispatches. The intent's "token" extra is stored before dispatch, so a
 * hook can read it through getToken while it handles that same intent. After dispatch, an intent
 * that carries an "exception" extra also reaches onException.
 */
package com.dradatro.android.btle.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dradatro.android.btle.gatt.GattConnectionManager.ConnectionState;
import com.dradatro.android.btle.libra.data.LibraMeasurement;

/** Base for Broadcast Receivers working in the Bluetooth package traffic
 *
 */
public abstract class BluetoothBroadcastReceiver extends BroadcastReceiver {

    protected static final boolean DEBUG = true;
    /**
     * Uses the runtime class's simple name, so log lines from each subclass carry that subclass's
     * name rather than this base class's name.
     */
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Holds -1 until the first intent arrives. It is overwritten by every accepted intent, so it
     * only ever describes the most recent one.
     */
    private long token = -1L;

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent with no action, or a null context, is dropped whole: its token and exception
        // are ignored, and the stored token keeps its previous value.
        if (context != null && intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            // Stored before any hook runs, so getToken called inside a hook returns this intent's
            // token. The value is -1 when the extra is absent.
            token = intent.getLongExtra("token", -1L);

            if (action.equals("stopScanning")) {
                onScanningStopped();

            } else if (action.equals("startScanning")) {
                onScanningStarted();

            } else if (action.equals("bleStackLockUp")) {
                // A missing source extra gives 0.
                int source = intent.getIntExtra("BLE_STACK_LOCK_UP_SOURCE", 0);
                onBleStackLockUp(source);

            } else if (action.equals("deviceFound")) {
                String foundDeviceName = intent.getStringExtra("foundDeviceName");
                String foundHwId = intent.getStringExtra("foundHwId");
                // getSerializableExtra returns null when the extra is absent. The cast is to the
                // Boolean object, not the boolean primitive, so isAssigned can reach the hook as
                // null without being unboxed here.
                Boolean isAssigned = (Boolean) intent.getSerializableExtra("isAssigned");
                // When the extras are absent, rssi defaults to -60 and deviceType to -1 (set on
                // the next line).
                int rssi = intent.getIntExtra("rssi", -60);
                LibraMeasurement advData = (LibraMeasurement) intent.getSerializableExtra("advData");
                int deviceType = intent.getIntExtra("deviceType", -1);
                onDeviceFound(foundDeviceName, foundHwId, isAssigned, rssi, advData, deviceType);

            } else if (action.equals("getBondedDevicesFinished")) {
                // Reads the same extras with the same defaults as "deviceFound", but hands them to
                // onGetBondedDevices instead.
                String foundDeviceName = intent.getStringExtra("foundDeviceName");
                String foundHwId = intent.getStringExtra("foundHwId");
                Boolean isAssigned = (Boolean) intent.getSerializableExtra("isAssigned");
                int rssi = intent.getIntExtra("rssi", -60);
                LibraMeasurement advData = (LibraMeasurement) intent.getSerializableExtra("advData");
                int deviceType = intent.getIntExtra("deviceType", -1);
                onGetBondedDevices(foundDeviceName, foundHwId, isAssigned, rssi, advData, deviceType);

            } else if (action.equals("setupFinish")) {
                String address = intent.getStringExtra("address");
                String name = intent.getStringExtra("name");
                onSetupFinish(address, name);

            } else if (action.equals("disconnected")) {
                onDisconnect();

            } else if (action.equals("getConnectionStateFinished")) {
                // The key is spelled "extraConnectionSate", matching what BtleService puts. The
                // two must stay identical, or state arrives as null.
                ConnectionState state = (ConnectionState) intent.getSerializableExtra("extraConnectionSate");
                onGetConnectionState(state);

            } else if (action.equals("connected")) {
                String address = intent.getStringExtra("address");
                onConnectionEstablished(address);

            } else if (action.equals("notConnected")) {
                String initialCommand = intent.getStringExtra("initialCommand");
                onNotConnected(initialCommand);

            } else if (action.equals("getBatteryStatus")) {
                // The level arrives as a decimal string. "87" gives 87. A missing extra, or text
                // such as "abc" that throws NumberFormatException, leaves 0. The hook is called in
                // every case.
                int batteryLevel = 0;
                try {
                    String getCharacteristicsCallback = intent.getStringExtra("getCharacteristicsCallback");
                    if (getCharacteristicsCallback != null) {
                        batteryLevel = Integer.parseInt(getCharacteristicsCallback);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                onGetBatteryStatus(batteryLevel);

            } else if (action.equals("getManufacturerName")) {
                String getCharacteristicsCallback = intent.getStringExtra("getCharacteristicsCallback");
                onGetManufacturerName(getCharacteristicsCallback);

            } else if (action.equals("getModelNumber")) {
                String getCharacteristicsCallback = intent.getStringExtra("getCharacteristicsCallback");
                onGetModelNumber(getCharacteristicsCallback);

            } else if (action.equals("getHardwareRevision")) {
                String getCharacteristicsCallback = intent.getStringExtra("getCharacteristicsCallback");
                onGetHardwareRevision(getCharacteristicsCallback);

            } else if (action.equals("getFirmwareRevision")) {
                String getCharacteristicsCallback = intent.getStringExtra("getCharacteristicsCallback");
                onGetFirmwareRevision(getCharacteristicsCallback);

            } else if (action.equals("getSoftwareVersion")) {
                // The action "getSoftwareVersion" is routed to onGetSoftwareRevision; the action
                // name and the hook name differ.
                String getCharacteristicsCallback = intent.getStringExtra("getCharacteristicsCallback");
                onGetSoftwareRevision(getCharacteristicsCallback);

            } else if (action.equals("getSystemId")) {
                String getCharacteristicsCallback = intent.getStringExtra("getCharacteristicsCallback");
                onGetSystemId(getCharacteristicsCallback);

            }

            // Checked after the branches and for every action, including actions that no branch
            // matches. For one intent, a hook and onException can therefore both run.
            Exception exception = (Exception) intent.getSerializableExtra("exception");
            if (exception != null) {
                onException(exception);
            }

        }
    }

    /** Default do nothing
     * called when a command was received while not connected
     */
    protected void onNotConnected(String initialCommand) {
    }

    /** Default do nothing
     */
    protected void onBLEConnectionError(String address, int status, int newState) {
    }

    /** An exception was passed along with the received intent
     * @param  e: Exception returned
     */
    protected void onException(Exception e) {
    }

    /**
     * called when "stopScanning" is received
     */
    protected void onScanningStopped() {
    }

    /**
     * called when "startScanning" is received
     */
    protected void onScanningStarted() {
    }

    /**
     * called when "bleStackLockUp" is received.
     *
     * @param source the lock up source
     */
    protected void onBleStackLockUp(int source) {
    }

    /**
     * called when a "deviceFound" signal is received
     *
     * @param deviceName - device name
     * @param hwId HW ID
     * @param isAssigned: whether the device is assigned
     * @param rssi: radio signal strength indicator
     * @param advertisemtData: advertisement data
     * @param type: device type
     */
    protected void onDeviceFound(String deviceName, String hwId, Boolean isAssigned, int rssi, LibraMeasurement advertisemtData, int type) {

    }

    /**
     * Gets the "address" and "name" extras of a "setupFinish" intent; either can be null when the
     * extra is absent.
     */
    protected void onSetupFinish(String address, String name) {
    }

    protected void onDisconnect() {
    }

    /**
     * state is null when the intent lacks the "extraConnectionSate" extra.
     */
    protected void onGetConnectionState(ConnectionState state) {
    }

    protected void onConnectionEstablished(String address) {
    }

    protected void onGetManufacturerName(String name) {
    }

    protected void onGetModelNumber(String modelNumber) {
    }

    protected void onGetHardwareRevision(String hardwareRevision) {
    }

    protected void onGetFirmwareRevision(String firmwareRevision) {
    }

    protected void onGetSoftwareRevision(String softwareRevision) {
    }

    protected void onGetSystemId(String systemId) {

    }

    /**
     * onReceive never passes null here; a missing or unparsable level arrives as 0.
     */
    protected void onGetBatteryStatus(Integer batteryLevel) {
    }

    /**
     * Takes the same arguments, with the same defaults, as onDeviceFound, for devices reported by
     * "getBondedDevicesFinished".
     */
    protected void onGetBondedDevices(String name, String hwId, Boolean isAssigned, int rssi, LibraMeasurement advertisemtData, int type) {
    }

    /**
     * @return a configured intent filter of the package defined actions
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();

        // This list must match the action branches in onReceive. An action added only here just
        // falls through to the exception check. An action added only to onReceive is never
        // delivered to a receiver registered with this filter.
        intentFilter.addAction("disconnected");
        intentFilter.addAction("setupFinish");
        intentFilter.addAction("connected");
        intentFilter.addAction("stopScanning");
        intentFilter.addAction("startScanning");
        intentFilter.addAction("bleStackLockUp");
        intentFilter.addAction("deviceFound");
        intentFilter.addAction("getConnectionStateFinished");
        intentFilter.addAction("getBondedDevicesFinished");
        intentFilter.addAction("notConnected");
        intentFilter.addAction("getBatteryStatus");
        intentFilter.addAction("getManufacturerName");
        intentFilter.addAction("getModelNumber");
        intentFilter.addAction("getHardwareRevision");
        intentFilter.addAction("getFirmwareRevision");
        intentFilter.addAction("getSoftwareVersion");
        intentFilter.addAction("getSystemId");

        return intentFilter;
    }

    /**
     * @return the token of the last received intent, -1 if it had none
     */
    protected long getToken() {
        return token;
    }

}
