/*
 * Runs Bluetooth LE scanning through the platform adapter for the base discovery class. The
 * constructor takes the adapter from the system BluetoothManager. Start and cancel both go through
 * scanLeDevice, which starts or stops an LE scan using one shared callback, and every scan result
 * is handed to the inherited onDeviceDiscoverd.
 */
package com.dradatro.android.ble.android.api18;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import com.dradatro.android.ble.AbstractBluetoothLEDeviceDiscovery;
import com.dradatro.android.ble.BluetoothLEConnectionFactory;
import com.dradatro.android.ble.IBluetoothLEDiscoveryWatcher;

import java.util.UUID;

@SuppressLint("NewApi")
public class AndroidDeviceDiscovery extends AbstractBluetoothLEDeviceDiscovery {
    private static final String TAG = "AndroidDeviceDiscovery";
    private BluetoothAdapter mBluetoothAdapter;

    @SuppressLint("NewApi")
	public AndroidDeviceDiscovery(IBluetoothLEDiscoveryWatcher listener, Context context, UUID services[]) {
        super( listener, context, services );

        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A null or disabled adapter is only logged. The constructor still completes, and later
        // scans use whatever value is stored here.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported and enabled on the device.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Log.e(TAG, "Error enable BT Low Energy!");
            return;
        }
    }


    @Override
    public void startBluetoothLeDiscovery() {
        scanLeDevice(true);
    }

    @Override
    public void cancelBluetoothLeDiscovery() {
        scanLeDevice(false);
    }

	private void scanLeDevice(final boolean enable) {
        if (enable) {
        	// When the factory reports the manufacturer as "Samsung" (case ignored), the scan
        	// starts with no service UUID filter, so every advertiser reaches the callback.
        	// Otherwise only devices advertising one of this.services are reported.
        	if ( BluetoothLEConnectionFactory.getManufacturer().equalsIgnoreCase("Samsung") ) {
        		mBluetoothAdapter.startLeScan(mLeScanCallback);
        	}
        	else {
        		mBluetoothAdapter.startLeScan(this.services, mLeScanCallback);
        	}
        } else {
            // Stopping must pass the same callback instance that started the scan, which is why it
            // is kept in a field.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            mBluetoothAdapter.cancelDiscovery();
            this.onDiscoveryStopped();
        }
    }

	
    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        	// Each advertisement report is forwarded, so the same device can be reported many
        	// times during one scan.
        	onDeviceDiscoverd( device );
        }
    };    

}
