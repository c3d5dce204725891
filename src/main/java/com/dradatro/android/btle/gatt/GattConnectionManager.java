/*
 * Manages one Bluetooth LE link at a time. It scans and classifies advertising devices, connects,
 * and discovers services. It then enables notifications on the characteristic set it recognises
 * and relays reads, writes and notifications, reporting each step as a local broadcast. Every GATT
 * callback is reposted to the callbackHandler given to the constructor, while first connects,
 * recoveries, delayed broadcasts and lock-up timeouts run on the main looper. The volatile state
 * field drives every decision, moving from DISCONNECTED through SCANNING or CONNECTING,
 * SERVICE_DISCOVERING and CONNECTED. Recovery closes a broken GATT, refreshes its cache by
 * reflection and reconnects after a delay, and a 45-second timer flags a connect that stalls.
 */
package com.dradatro.android.btle.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.dradatro.android.btle.api.BtleService;
import com.dradatro.android.btle.advertising.AdvertisingParser;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

@SuppressLint("NewApi")
public final class GattConnectionManager {


    private static final String TAG = "BtleGattConnectionUtil";
    /**
     * Set by requestRefresh or when discoverCharacteristics finds no complete characteristic set.
     * The final-disconnect path in onConnectionStateChange then refreshes the GATT cache before
     * closing it. Any refreshGatt call whose invocation returns clears it.
     */
    private boolean refreshPending;
    private final Context context;
    /**
     * Gate for logInfo: info lines are dropped until logError has run once, and nothing in this
     * class sets the flag back to false.
     */
    private boolean errorOccurred = false;
    /**
     * Taken from the BluetoothManager in the constructor. The read, write and notification paths
     * treat null as not initialised and report failure instead of calling into the GATT.
     */
    private volatile BluetoothAdapter bluetoothAdapter;
    private final BluetoothManager bluetoothManager;
    /**
     * Upper-cased target address set by connect. onServicesDiscovered only proceeds for a device
     * whose address matches it ignoring case, and recoverConnection reconnects to it. The final
     * disconnect sets it to null, so later discovery results fail that match.
     */
    private volatile String deviceAddress;
    /**
     * The constructor sets STATE_DISCONNECTED, and every later write is an enum constant, so the
     * switch in disconnect never sees null once the object is built. It is written from the main
     * looper, the callback handler and callers' threads.
     */
    private volatile ConnectionState state = null;
    /**
     * Single slot for the pending read, notification or descriptor-write result.
     * onCharacteristicRead, onCharacteristicChanged and onDescriptorWrite all report through it,
     * and notifyFailure clears it after one failure call.
     */
    private com.dradatro.android.btle.gatt.CharacteristicCallback characteristicCallback = null;
    /**
     * Single slot for write completions. onCharacteristicWrite calls it only on success;
     * notifyFailure calls it with a null value and then clears it.
     */
    private CharacteristicListener writeCallback = null;
    /**
     * Receives every notification once setup is done. discoverCharacteristics replaces it when it
     * selects the Libra, heart rate or cadence set; the Orbit branch leaves it as it was.
     */
    private com.dradatro.android.btle.gatt.CharacteristicHandler characteristicHandler = null;
    /**
     * Every discovered characteristic, keyed by UUID.toString(), which is lower case. A UUID seen
     * again in a later service replaces the earlier entry.
     */
    private HashMap<String, BluetoothGattCharacteristic> characteristics = new HashMap<>();
    /**
     * Kept as Object and cast to ScanCallback where used, so stopDeviceScan can stop the same
     * instance that startDeviceScan started.
     */
    private Object scanCallback;
    /**
     * Classifies each advertisement and sends one deviceFound broadcast per result. The
     * Lollipop-and-later scan path forwards its results here too, so both scanner APIs share this
     * logic.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        public void onLeScan(BluetoothDevice device, int rssi, byte[] bytes) {
            // Devices without a cached name fall back to the local name parsed from the raw
            // advertisement, which may still be null and then matches no name test.
            String deviceName = device.getName();
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = parseLocalName(bytes);
            }
            String deviceAddress = device.getAddress();
            int deviceType = -1;
            boolean assigned = false;
            Intent intent = new Intent("deviceFound");
            // Names matched by isOrbitDevice or isMomentDevice get type 1. The assigned flag is a
            // non-zero byte at a fixed offset: 35 when isOrbit2Device matches and 23 otherwise.
            // For a 30-byte record, the second case reads byte 23, while the first gives false,
            // since 30 is not above 35.
            if (isOrbitDevice(deviceName) || isMomentDevice(deviceName)) {
                deviceType = 1;
                if (isOrbit2Device(deviceName)) {
                    assigned = bytes.length > 35 && bytes[35] != 0;
                } else {
                    assigned = bytes.length > 23 && bytes[23] != 0;
                }
            } else if (isLibraDevice(deviceName)) {
                deviceType = 2;

                // The parsed Libra advertisement travels with the intent, and the device counts as
                // assigned when its bit 2 is clear.
                com.dradatro.android.btle.libra.data.AdvertisementData libraAdvertisementData = advertisementData.parse(bytes);
                intent.putExtra("advData", libraAdvertisementData);
                assigned = !libraAdvertisementData.isBit2Set();

            } else if (hasHeartRateService(bytes)) {
                deviceType = 3;
            } else if (hasCadenceService(bytes)) {
                deviceType = 4;
            }
            intent.putExtra("foundDeviceName", deviceName);
            intent.putExtra("foundHwId", deviceAddress);
            intent.putExtra("isAssigned", assigned);
            intent.putExtra("rssi", rssi);
            intent.putExtra("deviceType", deviceType);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    };
    /**
     * All GATT callbacks are reposted to this handler, so they run one after another on its thread
     * rather than on the thread that delivered them.
     */
    private Handler callbackHandler;
    private com.dradatro.android.btle.libra.AdvertisementParser advertisementData;
    /**
     * Current GATT client. Each connect or recovery replaces it with a new connectGatt result
     * after passing the old one to closeGatt.
     */
    private volatile BluetoothGatt gatt;
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // Three cases are handled: a successful connect while CONNECTING, a disconnect with an
        // accepted status, and any other error status. Anything else falls through and is ignored.
        // For example, a successful connect reported after disconnect() has already moved the
        // state away from CONNECTING changes nothing.
        public void onConnectionStateChange(BluetoothGatt gatt, int result, int newState) {
            callbackHandler.post(new Runnable() {
                public void run() {
                    logInfo(TAG, "onConnectionStateChange: " + Thread.currentThread().getName());

                    // A connection is only accepted while CONNECTING. The lock-up timer is
                    // cancelled and the state moves to SERVICE_DISCOVERING before discovery
                    // starts.
                    if (result == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED && state == ConnectionState.STATE_CONNECTING) {
                        cancelLockUpTimeout();
                        final String address = gatt.getDevice().getAddress();
                        final String name = gatt.getDevice().getName();
                        logInfo(TAG, "onConnectionStateChange: success connecting to " + address);
                        state = ConnectionState.STATE_SERVICE_DISCOVERING;
                        // Service discovery and the connected broadcast run 20 ms later on the
                        // main looper, using the address and name captured above.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                gatt.discoverServices();
                                Intent intent = new Intent("connected");
                                intent.putExtra("address", address);
                                intent.putExtra("name", name);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }, 20);
                    } else if ((result == BluetoothGatt.GATT_SUCCESS || result == 8 || (result == 19 && state == ConnectionState.STATE_CONNECTED)) && newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // Reached for disconnects with status GATT_SUCCESS or 8, or with 19 while
                        // CONNECTED. During connect or discovery they trigger recovery, which is
                        // not counted against the retry limit. In any other state they end the
                        // session.
                        logInfo(TAG, "onConnectionStateChange: device disconnected " + deviceAddress + "\t connectionState = " + String.valueOf(state));
                        if (state == ConnectionState.STATE_CONNECTING || state == ConnectionState.STATE_SERVICE_DISCOVERING) {
                            cancelLockUpTimeout();
                            logError(TAG, "onConnectionStateChange: Disconnect during Connecting or Sevice discovering CONNECTION STATE = " + String.valueOf(state) + "-> recover connection");
                            recoverConnection(gatt, newState);
                        } else {
                            // The pending refresh runs before closeGatt, so it acts on this GATT
                            // while it is still open.
                            if (refreshPending) {
                                refreshGatt(gatt);
                            }
                            closeGatt(gatt);
                            deviceAddress = null;
                            // Stops BtleService, then the state becomes DISCONNECTED, and the
                            // disconnected broadcast follows 20 ms later on the main looper.
                            context.stopService(new Intent(context, BtleService.class));
                            state = ConnectionState.STATE_DISCONNECTED;
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent("disconnected");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }
                            }, 20);
                        }
                    } else if (result != BluetoothGatt.GATT_SUCCESS) {
                        logError(TAG, "GATT error - result = " + result + "\t connectionState = " + String.valueOf(state) + " new State = " + newState);
                        // Errors after a full disconnect are ignored. Status 19 always ends in a
                        // disconnect, with no retry.
                        if (state == ConnectionState.STATE_DISCONNECTED) {
                            return;
                        } else if (result == 19) {
                            disconnect();
                            return;
                        }
                        // Only an active connection is retried. reconnectAttempts is static and
                        // reset by connect, so the limit of 10 covers every recovery in this
                        // branch since the last connect. With attempts 0 to 9, each error recovers
                        // and increments the count. The eleventh error sees 10, broadcasts
                        // bleStackLockUp with source 3 and disconnects. An error while SCANNING
                        // does nothing.
                        if (state == ConnectionState.STATE_CONNECTING || state == ConnectionState.STATE_SERVICE_DISCOVERING || state == ConnectionState.STATE_CONNECTED) {
                            logInfo(TAG, "connection state: " + state + "\tbtle gatt connection mess / or timeout  -> recovering connection");
                            cancelLockUpTimeout();
                            if (reconnectAttempts < GattConnectionManager.RECONNECTION_LIMIT) {
                                recoverConnection(gatt, newState);
                                reconnectAttempts++;
                            } else {
                                final Intent bleStackLockUpIntent = new Intent("bleStackLockUp");
                                bleStackLockUpIntent.putExtra("BLE_STACK_LOCK_UP_SOURCE", 3);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(bleStackLockUpIntent);
                                logInfo(TAG, "Maximum number of retries reached, do disconnect");
                                disconnect();
                            }
                        }
                    }
                }
            });
        }

        // Discovery only continues for the device in deviceAddress. Both callback slots are
        // cleared first, so only the callback that discoverCharacteristics installs can receive
        // the setup result.
        public void onServicesDiscovered(BluetoothGatt gatt, int result) {
            callbackHandler.post(new Runnable() {
                public void run() {
                    final String name = gatt.getDevice().getName();
                    if (result == BluetoothGatt.GATT_SUCCESS && gatt.getDevice().getAddress().equalsIgnoreCase(deviceAddress)) {
                        logInfo(TAG, "onGattServicesDiscovered: " + deviceAddress);
                        characteristicCallback = null;
                        writeCallback = null;
                        // This is the only place the state becomes CONNECTED. It fires when the
                        // chosen family's notification setup reports back through its wrapper,
                        // then clears both slots and broadcasts setupFinish with the stored
                        // address.
                        discoverCharacteristics(gatt, new com.dradatro.android.btle.gatt.CharacteristicCallback() {
                            public void onResult(byte[] value, BluetoothGattCharacteristic characteristic) {
                                state = ConnectionState.STATE_CONNECTED;
                                characteristicCallback = null;
                                writeCallback = null;
                                Intent intent = new Intent("setupFinish");
                                intent.putExtra("address", deviceAddress);
                                intent.putExtra("name", name);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }

                            public void onCleared() {
                            }
                        });
                    } else if (state == ConnectionState.STATE_SERVICE_DISCOVERING && gatt.getDevice().getAddress().equalsIgnoreCase(deviceAddress)) {
                        // A failed discovery drops the link; the disconnect callback recovers it.
                        gatt.disconnect();
                    }
                }
            });

        }

        // Read results go to characteristicCallback only on GATT_SUCCESS. A failed read produces
        // no callback at all, and a successful one does not clear the slot.
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int result) {
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (result == BluetoothGatt.GATT_SUCCESS) {
                        byte[] value = characteristic.getValue();
                        if (null != characteristicCallback) {
                            characteristicCallback.onResult(value, characteristic);
                        }
                    }
                }
            });
        }

        // Each notification goes to both characteristicCallback and characteristicHandler when
        // they are set, with no status check.
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            callbackHandler.post(new Runnable() {
                public void run() {
                    byte[] value = characteristic.getValue();
                    if (characteristicCallback != null) {
                        characteristicCallback.onResult(value, characteristic);
                    }

                    if (null != characteristicHandler) {
                        characteristicHandler.handleCharacteristic(value, characteristic);
                    }
                }
            });
        }

        // Write completions reach writeCallback only on GATT_SUCCESS. During Libra setup, this is
        // the step that completes the setup.
        public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int result) {
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (result == BluetoothGatt.GATT_SUCCESS) {
                        byte[] value = characteristic.getValue();
                        if (null != writeCallback) {
                            writeCallback.onWriteResult(value, characteristic);
                        }
                    }
                }
            });
        }

        // The status is not checked. Any descriptor write reports a null value with its owning
        // characteristic, which is how the Orbit, heart rate and cadence setups complete.
        public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, int result) {
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != characteristicCallback) {
                        characteristicCallback.onResult(null, descriptor.getCharacteristic());
                    }
                }
            });
        }
    };
    /**
     * Static, so every instance shares the handler made by the most recent constructor. It carries
     * the delayed broadcasts, first connects, recoveries and notification setups.
     */
    private static Handler mainHandler;
    /**
     * Also static. scheduleLockUpTimeout and cancelLockUpTimeout act on whichever handler the last
     * constructor created, and do nothing before the first construction.
     */
    private static LockUpHandler lockUpHandler;
    /**
     * Utility class for managing a connection to a GATT server. Handles setting up the connection and writing to, reading from the characteristics.
     *
     * @param context The application context
     */
    @SuppressLint("ServiceCast")
    public GattConnectionManager(Context context, Handler callbackHandler) {
        // Only the application context is kept, so broadcasts and service stops never go through
        // the caller's context.
        this.context = context.getApplicationContext();
        this.advertisementData = new com.dradatro.android.btle.libra.AdvertisementParser();
        // sets up the local BluetoothAdapter via BluetoothManager
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // after fetching the BluetoothAdapter set the current state to disconnected
        state = ConnectionState.STATE_DISCONNECTED;
        this.callbackHandler = callbackHandler;
        mainHandler = new Handler(Looper.getMainLooper());
        lockUpHandler = new LockUpHandler(context);
    }

    /**
     * Requires a non-null address, which is upper-cased because checkBluetoothAddress accepts only
     * upper-case hex. An invalid address returns without connecting but stays stored in
     * deviceAddress, and the retry count is reset even then.
     */
    public synchronized void connect(String deviceAddress) {
        this.deviceAddress = deviceAddress.toUpperCase(Locale.US);
        reconnectAttempts = 0;
        if (!BluetoothAdapter.checkBluetoothAddress(this.deviceAddress)) {
            return;
        }

        // We want to directly connect to the device, so we are setting the 'autoConnect' parameter to false.
        if (state == ConnectionState.STATE_DISCONNECTED) {
            if (null != bluetoothManager) {
                // This loop only logs. An existing GATT connection to the same device does not
                // prevent the new connectGatt below.
                List<BluetoothDevice> devices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                for (BluetoothDevice device : devices) {
                    logInfo(TAG, "Connected device : " + device.getAddress());
                    if (this.deviceAddress.equalsIgnoreCase(device.getAddress())) {
                        logInfo(TAG, "We are already connected to this device");
                    }
                }
            }
            final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(this.deviceAddress);
            // From DISCONNECTED, four steps run later on the main looper: the state change, the
            // close of any old GATT, connectGatt with autoConnect false, and the 45-second lock-up
            // timer. The state reads DISCONNECTED until that runnable runs.
            mainHandler.post(new Runnable() {
                public void run() {
                    state = ConnectionState.STATE_CONNECTING;
                    closeGatt(gatt);
                    gatt = device.connectGatt(context, false, gattCallback);
                    scheduleLockUpTimeout();
                }
            });
        } else {
            logError(TAG, "Called connect() in wrong state: " + state);
            // A call while CONNECTED is only logged. From any other state, the old GATT is torn
            // down and connectGatt is called at once on the caller's thread. A GATT still
            // discovering services is refreshed and disconnected before it is closed.
            if (state != ConnectionState.STATE_CONNECTED) {
                logInfo(TAG, "Try a reconnect");
                if (state == ConnectionState.STATE_SCANNING) {
                    stopScan();
                }
                if (state == ConnectionState.STATE_SERVICE_DISCOVERING) {
                    refreshGatt(gatt);
                    gatt.disconnect();
                    closeGatt(gatt);
                } else {
                    closeGatt(gatt);
                }
                final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(this.deviceAddress);
                state = ConnectionState.STATE_CONNECTING;
                gatt = device.connectGatt(context, false, gattCallback);
            }
        }
    }

    public void discoverBondedDevices() {
        if (state == ConnectionState.STATE_DISCONNECTED) {
            reportBondedDevices();
        } else {
            logError(TAG, "Called discoverBondedDevices() in wrong connection state: " + state);
        }
    }

    /**
     * The startScanning broadcast goes out before the scan starts; startDeviceScan then sets
     * SCANNING.
     */
    public void startScan() {
        if (state == ConnectionState.STATE_DISCONNECTED) {
            Intent intent = new Intent("startScanning");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            startDeviceScan();
        } else {
            logError(TAG, "Called startScan() in wrong connection state: " + state);
        }
    }

    /**
     * Valid only while SCANNING. The stopScanning broadcast precedes stopDeviceScan, which returns
     * the state to DISCONNECTED.
     */
    public void stopScan() {
        if (state == ConnectionState.STATE_SCANNING) {
            Intent intent = new Intent("stopScanning");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            stopDeviceScan();
        } else {
            logError(TAG, "Called stopScan() in wrong connection state: " + state);
        }
    }

    /**
     * SCANNING runs stopScan and falls through into CONNECTING, so both cancel the timer, close
     * the GATT, become DISCONNECTED and broadcast disconnected at once. SERVICE_DISCOVERING
     * becomes DISCONNECTED and falls through to CONNECTED's gatt.disconnect(). The resulting
     * callback then takes the final-disconnect path, which stops the service and sends the
     * broadcast.
     */
    public synchronized void disconnect() {
        switch (state) {
            case STATE_SCANNING:
                stopScan();
            case STATE_CONNECTING:
                cancelLockUpTimeout();
                closeGatt(gatt);
                state = ConnectionState.STATE_DISCONNECTED;
                Intent intent = new Intent("disconnected");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            case STATE_SERVICE_DISCOVERING:
                cancelLockUpTimeout();
                state = ConnectionState.STATE_DISCONNECTED;
            case STATE_CONNECTED:
                if (null != gatt) {
                    gatt.disconnect();
                }
                break;
            // In DISCONNECTED, only a leftover GATT is closed, and no broadcast is sent.
            case STATE_DISCONNECTED:
                closeGatt(gatt);
                break;
            default:
                break;
        }
    }

    /**
     * Closes the GATT only when its internal callback field is still set, read by reflection, so a
     * GATT that is already closed is not closed twice. Any reflection failure is logged and the
     * GATT is closed anyway.
     */
    private synchronized void closeGatt(final BluetoothGatt gatt) {
        if (null != gatt) {
            try {
                Field field = BluetoothGatt.class.getDeclaredField("mCallback");
                field.setAccessible(true);
                boolean isNullField = field.get(gatt) == null;
                if (!isNullField) {
                    gatt.close();
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
                gatt.close();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Invokes BluetoothGatt's refresh() by reflection. refreshPending is cleared whenever the
     * invocation returns, whatever its boolean result, while any exception leaves the flag set for
     * a later attempt.
     */
    private synchronized void refreshGatt(final BluetoothGatt gatt) {
        if (null != gatt)
            try {
                Method method = gatt.getClass().getMethod("refresh");
                if (method != null) {
                    boolean refreshed = ((Boolean) method.invoke(gatt)).booleanValue();
                    logInfo(TAG, "Refreshing result: " + refreshed);
                    refreshPending = false;
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Only sets the flag; the refresh itself runs when the link is next closed through
     * onConnectionStateChange.
     */
    public void requestRefresh() {
        refreshPending = true;
    }

    /**
     * Searches for new BLE devices.
     */
    @SuppressWarnings("deprecation")
    private void startDeviceScan() {
        // SCANNING is set first, whichever scanner API is then used.
        state = ConnectionState.STATE_SCANNING;
        // On Lollipop and later with a scanner available, a low-latency scan without filters
        // reports each result at once (report delay 0). Otherwise the legacy startLeScan delivers
        // straight to leScanCallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && bluetoothAdapter.getBluetoothLeScanner() != null) {
            ScanSettings scanSettings = new ScanSettings.Builder().setReportDelay(0).setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            scanCallback = new ScanCallback() {

                public void onScanFailed(int errorCode) {
                    logError(TAG, "onScanFailed: " + errorCode);
                    // Only error code 2 is escalated, as a bleStackLockUp broadcast with source 1;
                    // other codes are just logged.
                    if (errorCode == 2) {
                        Intent intent = new Intent("bleStackLockUp");
                        intent.putExtra("BLE_STACK_LOCK_UP_SOURCE", 1);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }

                public void onScanResult(int callbackType, ScanResult scanResult) {
                    // New-API results are funnelled through the legacy callback, so classification
                    // happens in one place. Results without a scan record are skipped.
                    if (scanResult.getScanRecord() == null) {
                        return;
                    }
                    leScanCallback.onLeScan(scanResult.getDevice(), scanResult.getRssi(), scanResult.getScanRecord().getBytes());
                }
            };
            bluetoothAdapter.getBluetoothLeScanner().startScan(null, scanSettings, (ScanCallback) scanCallback);
        } else {
            bluetoothAdapter.startLeScan(leScanCallback);
        }
        // Devices already connected over GATT are reported straight away as assigned, with rssi 0
        // and no deviceType extra.
        if (null != bluetoothManager) {
            List<BluetoothDevice> devices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
            for (BluetoothDevice device : devices) {
                logInfo(TAG, "Connected device ID: " + device.getName() + " " + device.getAddress());
                Intent intent = new Intent("deviceFound");
                intent.putExtra("foundDeviceName", device.getName());
                intent.putExtra("foundHwId", device.getAddress());
                intent.putExtra("isAssigned", true);
                intent.putExtra("rssi", 0);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void stopDeviceScan() {
        try {
            if (bluetoothAdapter != null) {
                // Stopping is attempted only while the adapter is STATE_ON. The same API test as
                // in startDeviceScan chooses which callback to stop.
                if (bluetoothAdapter.getState() == android.bluetooth.BluetoothAdapter.STATE_ON)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && bluetoothAdapter.getBluetoothLeScanner() != null) {
                        bluetoothAdapter.getBluetoothLeScanner().stopScan((ScanCallback) scanCallback);
                    } else {
                        bluetoothAdapter.stopLeScan(leScanCallback);
                    }
            }
        } catch (IllegalStateException | NullPointerException e) {
            // ignored
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The state returns to DISCONNECTED even when stopping was skipped or threw.
        state = ConnectionState.STATE_DISCONNECTED;
    }

    /**
     * Sends one getBondedDevicesFinished broadcast per bonded device, and nothing for an empty
     * set. Names matched by isBasisPeakDevice get type 3, all others -1, and each device is marked
     * assigned.
     */
    private void reportBondedDevices() {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        // If there are paired devices
        if (pairedDevices.size() > 0) {
            // Loop through paired devices
            for (BluetoothDevice device : pairedDevices) {
                String deviceBTName = device.getName();
                String deviceHardwareAddress = device.getAddress();
                int deviceType = -1;
                Intent intent = new Intent("getBondedDevicesFinished");
                if (isBasisPeakDevice(deviceBTName)) {
                    deviceType = 3;
                }
                intent.putExtra("foundDeviceName", deviceBTName);
                intent.putExtra("foundHwId", deviceHardwareAddress);
                intent.putExtra("isAssigned", true);
                intent.putExtra("deviceType", deviceType);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    /**
     * This and the three methods below delegate unchanged to connect, discoverBondedDevices,
     * startScan and stopScan.
     */
    public void connect2(String deviceAddress) {
        connect(deviceAddress);
    }

    public void discoverBondedDevices2() {
        discoverBondedDevices();
    }

    public void startScan2() {
        startScan();
    }

    public void stopScan2() {
        stopScan();
    }

    public ConnectionState getState() {
        return state;
    }


    /**
     * An explicit disconnect is sent only when newState is neither 0 nor 1. The cache is refreshed
     * and the GATT closed at once. The new connectGatt waits 500 ms on the main looper and is
     * skipped if disconnect() has set DISCONNECTED meanwhile. The state keeps its old value during
     * the wait.
     */
    void recoverConnection(BluetoothGatt brokenGatt, int newState) {
        logInfo(TAG, "btle gatt connection mess - dropping connection");
        if (newState != 0 && newState != 1) {
            brokenGatt.disconnect();
        }
        refreshGatt(brokenGatt);
        closeGatt(brokenGatt);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == ConnectionState.STATE_DISCONNECTED) {
                    return;
                }
                final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
                state = ConnectionState.STATE_CONNECTING;
                gatt = device.connectGatt(context, false, gattCallback);
                // Each reconnect arms a fresh 45-second lock-up timer, which the next successful
                // connect cancels.
                scheduleLockUpTimeout();
            }
        }, 500L);

    }

    /**
     * Stores every characteristic in characteristics and, for each family, counts matches against
     * its BtleUuids set while remembering that family's notify (and, for Libra, write)
     * characteristic. Exactly one family's setup is then started, or the link is dropped.
     */
    void discoverCharacteristics(BluetoothGatt gatt, final com.dradatro.android.btle.gatt.CharacteristicCallback callback) {
        List<BluetoothGattService> list = gatt.getServices();
        if (list != null) {
            int orbitCharacteristicsFound = 0;
            BluetoothGattCharacteristic orbitNotifyCharacteristic = null;
            BluetoothGattCharacteristic libraNotifyCharacteristic = null;
            BluetoothGattCharacteristic libraWriteCharacteristic = null;
            BluetoothGattCharacteristic heartRateNotifyCharacteristic = null;
            BluetoothGattCharacteristic cadenceNotifyCharacteristic = null;
            int libraCharacteristicsFound = 0;
            int heartRateCharacteristicsFound = 0;
            int cadenceCharacteristicsFound = 0;
            for (BluetoothGattService service : list) {
                String serviceUuid = service.getUuid().toString();
                List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : chars) {
                    String uuid = characteristic.getUuid().toString();
                    characteristics.put(uuid, characteristic);
                    logInfo(TAG, "Characteristic discovered & added: " + uuid + " of service: " + serviceUuid);

                    if (BtleUuids.OrbitUuids.getUuids().contains(uuid)) {
                        if (uuid.equals("6e400004-b5a3-f393-e0a9-e50e24dcca9e")) {
                            orbitNotifyCharacteristic = characteristic;
                        }
                        orbitCharacteristicsFound++;
                    }
                    if (BtleUuids.LibraUuids.getUuids().contains(uuid)) {
                        if (uuid.equals("0000ffe1-0000-1000-8000-00805f9b34fb")) {
                            libraNotifyCharacteristic = characteristic;
                        } else if (uuid.equals("0000ffe2-0000-1000-8000-00805f9b34fb")) {
                            libraWriteCharacteristic = characteristic;
                        }
                        libraCharacteristicsFound++;
                    }

                    if (BtleUuids.HeartRateUuids.getUuids().contains(uuid)) {
                        if (uuid.equals("00002a37-0000-1000-8000-00805f9b34fb")) {
                            heartRateNotifyCharacteristic = characteristic;
                        }
                        heartRateCharacteristicsFound++;
                    }

                    if (BtleUuids.CadenceUuids.getUuids().contains(uuid)) {
                        if (uuid.equals("00002a5b-0000-1000-8000-00805f9b34fb")) {
                            cadenceNotifyCharacteristic = characteristic;
                        }
                        cadenceCharacteristicsFound++;
                    }
                }
            }

            // Families are tried in order: Orbit, Libra, heart rate, cadence. Example: if the
            // Orbit set holds n UUIDs and all n appear once, the count is n. With its notify
            // characteristic present, Orbit is then chosen even when a later family also matches.
            if ((orbitCharacteristicsFound == BtleUuids.OrbitUuids.getUuids().size()) && null != orbitNotifyCharacteristic) {
                setOrbitNotification(orbitNotifyCharacteristic, new com.dradatro.android.btle.gatt.CharacteristicCallback() {
                    public void onResult(byte[] t, BluetoothGattCharacteristic characteristic) {
                        callback.onResult(null, characteristic);
                        logInfo(TAG, "Orbit setup Bluetooth finished");
                    }

                    public void onCleared() {
                    }
                });
            } else if (libraCharacteristicsFound == BtleUuids.LibraUuids.getUuids().size()) {
                setLibraNotification(libraNotifyCharacteristic, libraWriteCharacteristic, new CharacteristicListener() {
                    public void onWriteResult(byte[] value, BluetoothGattCharacteristic characteristic) {
                        callback.onResult(null, characteristic);
                        logInfo(TAG, "Libra setup Bluetooth finished");
                    }
                });
                characteristicHandler = new com.dradatro.android.btle.libra.LibraCharacteristicHandler(context, this, libraNotifyCharacteristic);
            } else if (heartRateCharacteristicsFound == BtleUuids.HeartRateUuids.getUuids().size() && null != heartRateNotifyCharacteristic) {
                setHeartRateNotification(heartRateNotifyCharacteristic, new com.dradatro.android.btle.gatt.CharacteristicCallback() {
                    public void onResult(byte[] t, BluetoothGattCharacteristic characteristic) {
                        callback.onResult(null, characteristic);
                        logInfo(TAG, "heart rate setup Bluetooth finished");
                    }

                    public void onCleared() {
                    }
                });
                characteristicHandler = new com.dradatro.android.btle.heartrate.HeartRateNotificationListener(context, heartRateNotifyCharacteristic);
            } else if (cadenceCharacteristicsFound == BtleUuids.CadenceUuids.getUuids().size() && null != cadenceNotifyCharacteristic) {
                setCadenceNotification(cadenceNotifyCharacteristic, new com.dradatro.android.btle.gatt.CharacteristicCallback() {
                    public void onResult(byte[] t, BluetoothGattCharacteristic characteristic) {
                        callback.onResult(null, characteristic);
                        logInfo(TAG, "cadence setup Bluetooth finished");
                    }

                    public void onCleared() {
                    }
                });
                characteristicHandler = new com.dradatro.android.btle.cadence.CadenceNotificationListener(context, cadenceNotifyCharacteristic);
            } else {
                // When no family matches fully, a refresh is requested and the link dropped. With
                // the state still SERVICE_DISCOVERING, the disconnect callback goes to
                // recoverConnection, which refreshes the cache and reconnects.
                refreshPending = true;
                gatt.disconnect();

                // Logs each family's count against its required size, showing how far each fell
                // short.
                logError(TAG, "Found Libra bt chars: " + libraCharacteristicsFound + " needed: " + BtleUuids.LibraUuids.getUuids().size());
                logError(TAG, "Found Orbit bt chars: " + orbitCharacteristicsFound + " needed: " + BtleUuids.OrbitUuids.getUuids().size());
                logError(TAG, "Found Heart Rate bt chars: " + heartRateCharacteristicsFound + " needed: " + BtleUuids.HeartRateUuids.getUuids().size());
                logError(TAG, "Found Cadence bt chars: " + cadenceCharacteristicsFound + " needed: " + BtleUuids.CadenceUuids.getUuids().size());
            }
        }
    }

    /**
     * Replaces any pending callback. There is one slot, so a second request in flight takes over
     * the first caller's results.
     */
    public void setNotificationCallback(com.dradatro.android.btle.gatt.CharacteristicCallback callback) {
        this.characteristicCallback = callback;
    }

    /**
     * Same single-slot rule for write completions.
     */
    public void setWriteCallback(CharacteristicListener listener) {
        this.writeCallback = listener;
    }

    public boolean isBluetoothEnabled() {
        return null != bluetoothAdapter && bluetoothAdapter.isEnabled();
    }

    /**
     * The UUID must be in the lower-case form produced by UUID.toString(), since the lookup is an
     * exact string match. If the read cannot be issued, notifyFailure runs at once, possibly with
     * a null characteristic. Otherwise the value arrives later via onCharacteristicRead.
     */
    public void readCharacteristic(String characteristicUUID) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(characteristicUUID);
        // Check if there is an active connection.
        boolean result = false;
        if (bluetoothAdapter == null || gatt == null || characteristic == null) {
            logError(TAG, "BluetoothAdapter not initialized");
        } else {
            result = gatt.readCharacteristic(characteristic);
        }
        if (!result) {
            notifyFailure(characteristic);
        }
    }

    /**
     * Sets the value on the cached characteristic and issues the write. Completion arrives through
     * onCharacteristicWrite to writeCallback. If the write cannot be issued, notifyFailure runs at
     * once instead.
     */
    public void writeCharacteristic(String characteristicUUID, byte[] value) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(characteristicUUID);
        boolean result = false;
        if (bluetoothAdapter == null || gatt == null || characteristic == null) {
            logError(TAG, "BluetoothAdapter not initialized");
        } else {
            characteristic.setValue(value);
            result = gatt.writeCharacteristic(characteristic);
        }
        if (!result) {
            notifyFailure(characteristic);
        }
    }

    /**
     * Each set slot is called once with a null value and then cleared, the write slot first, so a
     * listener registered in both is told twice.
     */
    private void notifyFailure(BluetoothGattCharacteristic characteristic) {
        if (null != writeCallback) {
            writeCallback.onWriteResult(null, characteristic);
            writeCallback = null;
        }
        if (null != characteristicCallback) {
            characteristicCallback.onResult(null, characteristic);
            characteristicCallback = null;
        }
    }

    /**
     * The callback is stored at once, but the work runs 100 ms later through a new main-looper
     * handler. Only the Orbit notify UUID also gets its descriptor written with
     * ENABLE_NOTIFICATION_VALUE, whatever enabled says. That write completes through
     * onDescriptorWrite.
     */
    public void setNotification(final BluetoothGattCharacteristic characteristic, final boolean enabled, final com.dradatro.android.btle.gatt.CharacteristicCallback callback) {
        characteristicCallback = callback;

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                boolean result = false;
                if (bluetoothAdapter != null && gatt != null) {
                    result = gatt.setCharacteristicNotification(characteristic, enabled);
                    // special handling for ORBIT
                    if (result && "6e400004-b5a3-f393-e0a9-e50e24dcca9e".equals(characteristic.getUuid().toString())) {
                        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        result = gatt.writeDescriptor(descriptor);
                    }
                } else {
                    logError(TAG, "BluetoothAdapter not initialized");
                }
                if (!result) {
                    notifyFailure(characteristic);
                }
            }
        }, 100L);
    }

    /**
     * The parameter holds a characteristic UUID string, matched exactly against the keys stored by
     * discoverCharacteristics.
     */
    private BluetoothGattCharacteristic findCharacteristic(String serviceUUID) {
        return characteristics.get(serviceUUID);
    }

    /**
     * Orbit setup goes through setNotification, so it is delayed 100 ms and finishes when
     * onDescriptorWrite reports back.
     */
    private void setOrbitNotification(BluetoothGattCharacteristic orbitNotifyCharacteristic, com.dradatro.android.btle.gatt.CharacteristicCallback notifyCallback) {
        logInfo(TAG, "setOrbitNotificationCharacteristic: " + orbitNotifyCharacteristic.getUuid().toString());
        setNotification(orbitNotifyCharacteristic, true, notifyCallback);
    }

    /**
     * Enables notifications on both Libra characteristics, then writes the bytes F6 01 to the
     * notify characteristic. Completion comes through onCharacteristicWrite to the write callback.
     * If that write is rejected, the failure is reported here.
     */
    private void setLibraNotification(BluetoothGattCharacteristic libraNotifyCharacteristic, BluetoothGattCharacteristic libraWriteCharacteristic, CharacteristicListener characteristicListener) {
        logInfo(TAG, "setLibraNotificationCharacteristic: " + libraNotifyCharacteristic.getUuid().toString() + ", " + libraWriteCharacteristic.getUuid().toString());

        // The listener is installed before any call, so both onCharacteristicWrite and
        // notifyFailure can reach it.
        writeCallback = characteristicListener;

        boolean result = false;
        if (bluetoothAdapter == null || gatt == null) {
            logError(TAG, "BluetoothAdapter not initialized");
        } else {
            result = gatt.setCharacteristicNotification(libraNotifyCharacteristic, true);
            // Each step runs only if the previous one returned true, so the first false skips the
            // rest and is reported as a failure.
            if (result) {
                result = gatt.setCharacteristicNotification(libraWriteCharacteristic, true);
                if (result) {
                    libraNotifyCharacteristic.setValue(new byte[] { (byte) 0xF6, 0x01 });
                    result = gatt.writeCharacteristic(libraNotifyCharacteristic);
                }
            }
        }
        if (!result) {
            notifyFailure(libraNotifyCharacteristic);
        }
    }

    /**
     * Unlike the Orbit path, this runs at once, with no 100 ms delay. The descriptor is written
     * only when the characteristic's UUID string equals the one discoverCharacteristics selected
     * it by.
     */
    private void setHeartRateNotification(BluetoothGattCharacteristic heartRateNotifyCharacteristic, com.dradatro.android.btle.gatt.CharacteristicCallback notifyCallback) {
        logInfo(TAG, "setHeartRateNotificationCharacteristics: " + heartRateNotifyCharacteristic.getUuid().toString());
        characteristicCallback = notifyCallback;
        boolean result = false;
        if (bluetoothAdapter == null || gatt == null) {
            logError(TAG, "BluetoothAdapter not initialized");
        } else {
            result = gatt.setCharacteristicNotification(heartRateNotifyCharacteristic, true);
            if (result && "00002a37-0000-1000-8000-00805f9b34fb".equals(heartRateNotifyCharacteristic.getUuid().toString())) {
                BluetoothGattDescriptor descriptor = heartRateNotifyCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                result = gatt.writeDescriptor(descriptor);
            }
        }
        if (!result) {
            notifyFailure(heartRateNotifyCharacteristic);
        }
    }

    /**
     * Same sequence as setHeartRateNotification, applied to the cadence characteristic and its
     * fixed UUID.
     */
    private void setCadenceNotification(BluetoothGattCharacteristic cadenceNotifyCharacteristic, com.dradatro.android.btle.gatt.CharacteristicCallback notifyCallback) {
        logInfo(TAG, "setCadenceNotificationCharacteristics: " + cadenceNotifyCharacteristic.getUuid().toString());
        characteristicCallback = notifyCallback;
        boolean result = false;
        if (bluetoothAdapter == null || gatt == null) {
            logError(TAG, "BluetoothAdapter not initialized");
        } else {
            result = gatt.setCharacteristicNotification(cadenceNotifyCharacteristic, true);
            if (result && "00002a5b-0000-1000-8000-00805f9b34fb".equals(cadenceNotifyCharacteristic.getUuid().toString())) {
                BluetoothGattDescriptor descriptor = cadenceNotifyCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                result = gatt.writeDescriptor(descriptor);
            }
        }
        if (!result) {
            notifyFailure(cadenceNotifyCharacteristic);
        }
    }

    /**
     * True only for a non-null characteristic equal to the cached entry for the Orbit notify UUID;
     * false when that UUID was never discovered.
     */
    public boolean isOrbitCharacteristic(BluetoothGattCharacteristic characteristic) {
        BluetoothGattCharacteristic orbitNotifyCharacteristic = findCharacteristic("6e400004-b5a3-f393-e0a9-e50e24dcca9e");
        if (characteristic == null || !characteristic.equals(orbitNotifyCharacteristic))
            return false;
        else {
            return true;
        }
    }

    /**
     * Checks whether the given device name is an orbit 2 device.
     *
     * @param deviceName The name which should be checked.
     * @return {@code true} if the given name is an orbit 2 device.
     */
    public static boolean isOrbit2Device(String deviceName) {
        // Only the three listed spellings are matched, as substrings, so "Orbit2-A" matches but
        // "oRbit2" does not.
        return !TextUtils.isEmpty(deviceName) && (deviceName.contains("orbit2") || deviceName.contains("Orbit2") || deviceName.contains("ORBIT2"));
    }

    /**
     * Checks whether the given device name is a orbit.
     *
     * @param deviceName The name which should be checked.
     * @return {@code true} if the given name is an orbit.
     */
    public static boolean isOrbitDevice(String deviceName) {
        // Whole-name match ignoring case: "ORBIT" and "OrbitDFU" match, while "orbit2" does not.
        return !TextUtils.isEmpty(deviceName) && (deviceName.equalsIgnoreCase("orbit") || deviceName.equalsIgnoreCase("orbitdfu"));
    }

    /**
     * Checks whether the given device name is an moment sensor device.
     *
     * @param deviceName The name which should be checked.
     * @return {@code true} if the given name is an moment sensor device.
     */
    public static boolean isMomentDevice(String deviceName) {
        // Substring match in three spellings, so any name containing "Moment" matches, but mixed
        // case such as "mOment" does not.
        return !TextUtils.isEmpty(deviceName) && (deviceName.contains("moment") || deviceName.contains("Moment") || deviceName.contains("MOMENT"));
    }

    /**
     * Checks whether the given device name is an libra sensor device.
     *
     * @param deviceName The name which should be checked.
     * @return {@code true} if the given name is an libra sensor device.
     */
    public static boolean isLibraDevice(String deviceName) {
        return !TextUtils.isEmpty(deviceName) && (deviceName.contains("libra") || deviceName.contains("Libra") || deviceName.contains("LIBRA"));
    }

    /**
     * Checks if the given advertisement data contains the heart rate service. Should be called when scanning bluetooth devices.
     *
     * @param advertisement The advertisement data.
     * @return {@code true} if the heart rate service is present.
     */
    public boolean hasHeartRateService(byte[] advertisement) {
        // Both service checks pass a fixed four-character hex string to
        // AdvertisingParser.containsServiceUuid, which performs the search.
        return AdvertisingParser.containsServiceUuid(advertisement, "0d18");
    }

    /**
     * Checks if the given advertisement data contains the cycling speed and cadence service. Should be called when scanning bluetooth devices.
     *
     * @param advertisement The advertisement data.
     * @return {@code true} if the cadence service is present.
     */
    public boolean hasCadenceService(byte[] advertisement) {
        return AdvertisingParser.containsServiceUuid(advertisement, "1618");
    }

    /**
     * Case-sensitive substring match; in this class it is used only when reporting bonded devices.
     */
    public boolean isBasisPeakDevice(String deviceName) {
        return !TextUtils.isEmpty(deviceName) && (deviceName.contains("Basis Peak"));
    }

    /**
     * Walks length-prefixed records, where each length byte counts the type byte plus data. A zero
     * length or running off the end returns null. Example: in 02 01 06 05 09 41 42 43 44, the
     * first record is skipped (offset 1 + 2 = 3). Type 9 with length 5 then decodes the four bytes
     * at offset 5 as "ABCD".
     */
    public static String parseLocalName(byte[] eir) {
        int offset = 0;
        while (offset < eir.length) {
            int fieldLength = eir[offset] & 0xFF;
            if (fieldLength == 0) {
                break;
            }
            offset++;
            if (offset >= eir.length) {
                break;
            }
            byte fieldName = eir[offset];
            fieldLength -= 1; // exclude the type byte from length
            if (fieldName == 9 || fieldName == 8) {
                offset++;
                return decodeName(eir, offset, fieldLength);
            } else {
                offset += fieldLength + 1;
            }
        }
        return null;
    }

    /**
     * A length reaching past the buffer, as from a truncated record, makes the String constructor
     * throw IndexOutOfBoundsException, and the method returns null.
     */
    public static String decodeName(byte[] buf, int offset, int len) {
        try {
            return new String(buf, offset, len, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Unable to convert the complete local name to UTF-8", e);
            return null;
        } catch (IndexOutOfBoundsException e) {
            // If the length does not match with the number of bytes of the name in the packet
            Log.e(TAG, "Error when reading complete local name", e);
            return null;
        }
    }

    private void logInfo(String tag, String text) {
        if (errorOccurred) {
            Log.i(tag, text);
        }
    }

    private void logError(String tag, String text) {
        Log.e(tag, text);
        errorOccurred = true;
    }


    /**
     * STATE_DISCONNECTED is set by the constructor, stopDeviceScan, disconnect and the
     * final-disconnect path of onConnectionStateChange. STATE_CONNECTED is set only by the setup
     * callback in onServicesDiscovered.
     */
    public static enum ConnectionState {
        /**
         * The bluetooth device is scanning for devices.
         */
        STATE_SCANNING,
        /**
         * The bluetooth device is connecting to to the remote GATT server.
         */
        STATE_CONNECTING,
        /**
         * The bluetooth device is connected to the remote GATT server. Then discovering services.
         */
        STATE_SERVICE_DISCOVERING,
        /**
         * The ble device is fully connected and discovered all services, wrote the initial characteristics. Now it's ready to receive events of the GATT server.
         */
        STATE_CONNECTED,
        /**
         * The initial connection state.
         */
        STATE_DISCONNECTED,
    }

    /*************************************************/
    //Reconnection
    /*************************************************/

    private static final int RECONNECTION_LIMIT = 10;
    /**
     * Static, so shared by all instances. connect resets it, and only the error branch of
     * onConnectionStateChange increments it.
     */
    private static int reconnectAttempts = 0;

    /*************************************************/
    //Lockup mechanism
    /*************************************************/

    /**
     * Schedules the timeout for a bluetooth lockup.
     */
    public static void scheduleLockUpTimeout() {
        // Message 0 fires after 45000 ms on the main looper unless cancelled. Each call queues
        // another message, while cancelLockUpTimeout removes all of them at once.
        if (lockUpHandler != null) {
            lockUpHandler.sendEmptyMessageDelayed(0, 45000L);
        }
    }

    /**
     * Cancels any pending timeout for a bluetooth lockup.
     */
    public static void cancelLockUpTimeout() {
        if (lockUpHandler != null) {
            lockUpHandler.removeMessages(0);
        }
    }

    /**
     * Handler for bluetooth lockup timouts.
     */
    private static class LockUpHandler extends Handler {
        private final Context appContext;

        public LockUpHandler(Context context) {
            super(Looper.getMainLooper());
            this.appContext = context.getApplicationContext();
        }

        @Override
        public void handleMessage(Message msg) {
            // A fired timeout sends a bleStackLockUp broadcast with source 2 and leaves the
            // connection itself untouched.
            Intent intent = new Intent("bleStackLockUp");
            intent.putExtra("BLE_STACK_LOCK_UP_SOURCE", 2);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
    }
}
