/*
 * Keeps one GATT link to a remote device and relays its events to an IBluetoothLEWatcher on a
 * private handler thread. connect() recreates the HandlerThread and Handler, resolves the device
 * from btAdress and posts MSG_CONNECT, whose handling opens the link. gattCallback, called by the
 * Bluetooth stack, starts service discovery, reads the configured descriptor and then writes the
 * enable value. It forwards reads and notifications as MSG_* messages, which the handler turns
 * into listener calls. disconnect() drops the handler and thread and writes the disable value;
 * completion of that write closes the GATT.
 */
package com.dradatro.android.ble.android.api18;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.dradatro.android.ble.AbstractBluetoothLEConnection;
import com.dradatro.android.ble.BluetoothLEProfileConfiguration;
import com.dradatro.android.ble.IBluetoothLEWatcher;
import com.dradatro.android.ble.util.BluetoothLeUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLEConnection extends AbstractBluetoothLEConnection {

	
    private final static String TAG = BluetoothLEConnection.class.getSimpleName();
    /**
     * Message codes only need to be distinct from each other; handleMessage maps each one to a
     * connect action or a listener call.
     */
    private static final int MSG_CONNECT= 0;
    private static final int MSG_STATE_CONNECTED=1;
    private static final int MSG_STATE_GATT_SERVICES_DISCOVERED=2;
    private static final int MSG_STATE_DISCONNECTED=3;
    private static final int MSG_MANUFATURE_NAME=4;
    private static final int MSG_FIRMWARE_REVISION=5;
    private static final int MSG_DEVICE_NAME=6;
    private static final int MSG_BATTERY = 7;
    private static final int MSG_ON_CHARACTERISTIC_CHANGED = 8;
    
    private BluetoothLEProfileConfiguration config;
    private HandlerThread callbackThread;
    /**
     * Volatile because GATT callbacks read it while connect() and disconnect() replace it. Each
     * callback copies it to a local, so the null check and the send use the same instance.
     */
    private volatile Handler callbackHandler;
    /**
     * Set after the first disconnected report and cleared on every new connection, so repeated
     * STATE_DISCONNECTED callbacks for one link produce a single MSG_STATE_DISCONNECTED.
     */
    private volatile boolean ignoreGattDisconnects;
    /**
     * Cached from device.getName() in connect(). It is delivered to the listener when services are
     * discovered and by readDeviceName().
     */
    private volatile String deviceName;

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private volatile BluetoothDevice device;
    private IBluetoothLEWatcher listener=null;
    

    
    
    // Implements callback methods for GATT events that the app cares about.  For example,
    // connection change and services discovered.
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            final Handler callbackHandler = BluetoothLEConnection.this.callbackHandler;
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                Log.i(TAG, "Connected to Gatt.  Starting service discovery.");
                ignoreGattDisconnects = false;
                // Discovery is requested before the connected message is posted. Its result
                // arrives later in onServicesDiscovered.
                bluetoothGatt.discoverServices();
                if ( callbackHandler != null ) {
                	callbackHandler.sendEmptyMessage(MSG_STATE_CONNECTED);
                }
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                Log.e(TAG, "disconnect issued");
                if ( ignoreGattDisconnects ) {
                	return;
                }
                ignoreGattDisconnects = true;
                // The GATT is closed and nulled before the listener hears of the disconnect, so
                // reads issued from onDisconnected return early.
                disconnectGatt();
                if ( callbackHandler != null ) {
                	callbackHandler.sendEmptyMessage(MSG_STATE_DISCONNECTED);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i(TAG, "On Services Discovered.");
            final Handler callbackHandler = BluetoothLEConnection.this.callbackHandler;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "On Services Discovered. GATT_SUCCESS");
                // Starts the notification chain: enableHRNotification reads the configured
                // descriptor, and onDescriptorRead then writes the enable value.
                enableHRNotification(device);
                if ( callbackHandler != null ) {
                	callbackHandler.sendEmptyMessage(MSG_STATE_GATT_SERVICES_DISCOVERED);
                }
            }
        }
        
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        	Log.i(TAG, "On Characteristic Read.");
            final Handler callbackHandler = BluetoothLEConnection.this.callbackHandler;
            // Reads that finish after disconnect() cleared the handler are dropped, as are failed
            // reads.
            if ( callbackHandler == null ) {
            	return;
            }

            if (status != BluetoothGatt.GATT_SUCCESS) return;

            UUID uuid = characteristic.getUuid();
            if (MANUFATURE_NAME.equals(uuid)) {
            	String value = getStringValueFromCharacteristic( characteristic );
            	if ( value != null ) {
	            	Log.d(TAG, "Manufacturer Name: " + value );
	            	Message msg = Message.obtain();
	            	msg.what = MSG_MANUFATURE_NAME;
	            	msg.obj = value;
	            	callbackHandler.sendMessage(msg);
            	}
            }
            else if (FIRMWARE_REVISION.equals(uuid)) {
            	String value = getStringValueFromCharacteristic( characteristic );
            	if ( value != null ) {
	            	Log.d(TAG, "Firmware Version: " + value );
	            	Message msg = Message.obtain();
	            	msg.what = MSG_FIRMWARE_REVISION;
	            	msg.obj = value;
	            	callbackHandler.sendMessage(msg);
            	}
            }
            else if (BATTERY.equals(uuid)) {
            	// The battery level is one unsigned byte at offset 0, so a value byte of 0x64 is
            	// reported as 100.
            	Integer value = characteristic.getIntValue( BluetoothGattCharacteristic.FORMAT_UINT8, 0 );
            	if ( value != null ) {
            		Log.d(TAG, "Battery Status: " + value );
            		Message msg = Message.obtain();
            		msg.what = MSG_BATTERY;
            		msg.obj = value;
            		callbackHandler.sendMessage(msg);
            	}
            }
        }        
        
        private String getStringValueFromCharacteristic( BluetoothGattCharacteristic characteristic ) {
 
        	byte[] value = characteristic.getValue();
        	// The raw bytes pass through BluetoothLeUtils.cutZeroValuesOfArray before being
        	// decoded as UTF-8.
        	byte[] sa = BluetoothLeUtils.cutZeroValuesOfArray( value );

			try {
				String name = new String(sa, "UTF-8" );
				Log.e(TAG, "Name: " + name);
				return name;
			} catch (UnsupportedEncodingException e) {
			}
			// Null is returned only when the UTF-8 decode throws; callers then send no message.
			return null;
        }

        
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic ) {
        	final Handler callbackHandler = BluetoothLEConnection.this.callbackHandler;
        	if ( callbackHandler == null ) {
        		return;
        	}
        	// The value is forwarded unparsed; the listener's onCharacteristicChanged interprets
        	// the bytes.
        	byte[] value = characteristic.getValue();
        	
        	Message msg = Message.obtain();
        	msg.what = MSG_ON_CHARACTERISTIC_CHANGED;
        	msg.obj = value;
        	callbackHandler.sendMessage(msg);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status ) {

			// Second step of the enable chain. The read status is not checked, so the enable write
			// follows any descriptor read.
			BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
			setCharacteristicNotification( characteristic, true );

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        	
        	byte[] value = descriptor.getValue();

        	// Only the first two bytes of the written value are compared. Writing the enable value
        	// needs no further step. Writing the disable value is the end of disconnect(), so the
        	// GATT is closed here.
        	if ( (value[0] == BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0]) &&
        		(value[1] == BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[1]) ) {
        		
        	}
        	else if ( value[0] == BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE[0] &&
        		 value[1] == BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE[1] ) {
        		
        		disconnectGatt();
        	}
        	
        	super.onDescriptorWrite(gatt, descriptor, status);
        }

    };
    
    /**
     * Synchronized because both the stack's callbacks and the handler thread call it. Nulling the
     * field makes later calls no-ops and makes methods that check bluetoothGatt return early.
     */
    private synchronized void disconnectGatt() {
    	if ( bluetoothGatt != null ) {
	    	bluetoothGatt.disconnect();
	    	bluetoothGatt.close();
	    	bluetoothGatt = null;
    	}
    }

	public BluetoothLEConnection( String btAddressExtra, Context context, BluetoothLEProfileConfiguration configuration, Handler callbackHandler ) {
		super(btAddressExtra, context,callbackHandler);
        this.config = configuration;
		
        // The field is always null in a new instance, so the system service is always fetched. On
        // either early return the adapter stays null, and connect() then stops after creating its
        // handler.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return;
        }
	}

	
    @Override
    public void connect() {

    	// The previous handler and thread are torn down first, dropping their pending messages so
    	// events queued for an earlier link are never delivered.
    	if ( callbackHandler != null ) {
	    	callbackHandler.removeCallbacksAndMessages(null);
	    	callbackHandler = null;
    	}
    	if ( callbackThread != null ) {
			callbackThread.quit();
			callbackThread = null;
    	}
		
		callbackThread = new HandlerThread(TAG, 1 );
		callbackThread.start();
		
		callbackHandler = new Handler( callbackThread.getLooper(), new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// With no listener, every message, MSG_CONNECT included, is consumed and ignored.
				// registerWatcher must therefore be called before connect() for the link to open
				// at all.
				if ( listener == null ) {
					return true;
				}
				if ( msg.what == MSG_DEVICE_NAME ) {
					final String dn = (String)msg.obj;
	            	listener.onDeviceNameRead( dn );
				}
				else if ( msg.what == MSG_CONNECT ) {
					// Closes any stale GATT and clears the flag, so the new link's first
					// disconnect is reported.
					disconnectGatt();
					ignoreGattDisconnects = false;
					// autoConnect is false, so this is a single direct connection attempt. Its
					// outcome arrives in onConnectionStateChange.
					bluetoothGatt = device.connectGatt(context, false, gattCallback);
				}
				else if ( msg.what == MSG_STATE_CONNECTED ) {
					listener.onConnected();
				}
				else if ( msg.what == MSG_STATE_GATT_SERVICES_DISCOVERED ) {
	            	listener.onDeviceNameRead( deviceName );
				}
				else if ( msg.what == MSG_STATE_DISCONNECTED ) {
	            	listener.onDisconnected();
				}
				else if ( msg.what == MSG_MANUFATURE_NAME ) {
					listener.onManufacturerNameRead( (String)msg.obj );
				}
				else if ( msg.what == MSG_FIRMWARE_REVISION ) {
					listener.onFirmwareVersionRead( (String)msg.obj );
				}
				else if ( msg.what == MSG_BATTERY ) {
					
					listener.onBatteryStatusRead( (Integer)msg.obj );
				}
				else if ( msg.what == MSG_ON_CHARACTERISTIC_CHANGED ) {
					listener.onCharacteristicChanged( (byte[])msg.obj );
				}
				
				return true;
			}
		} );        	
		
        // The handler already exists when this returns, so readDeviceName() can still post
        // messages even though no link is made.
        if (bluetoothAdapter == null || btAdress == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return;
        }


        device = bluetoothAdapter.getRemoteDevice(btAdress);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
        }
        else {
        	deviceName = device.getName();
        	// The GATT connection is opened on the handler thread rather than on the caller's
        	// thread.
        	callbackHandler.sendEmptyMessage( MSG_CONNECT );
        }
    }

    @Override
    public void disconnect() {
    	
    	// The handler is cleared first, so the disconnect callback that follows posts nothing. An
    	// explicit disconnect() therefore never calls the listener's onDisconnected.
    	if ( callbackHandler != null ) {
	    	callbackHandler.removeCallbacksAndMessages(null);
	    	callbackHandler = null;
    	}
    	if ( callbackThread != null ) {
			callbackThread.quit();
			callbackThread = null;
    	}

    	if (bluetoothAdapter == null || bluetoothGatt == null) {
    		Log.w(TAG, "BluetoothAdapter not initialized");
    		return;
    	}
    	Log.w(TAG, "Disable notification");
    	// If notifications were enabled, this writes the disable value and onDescriptorWrite
    	// closes the GATT. Otherwise disableNotification closes it at once.
    	disableNotification( device );
    }
    
    @Override
	public synchronized void registerWatcher( IBluetoothLEWatcher listener ) {
		this.listener = listener;
	}
    
    @Override
    public void readManufacturerName() {
    	// The value comes back asynchronously in onCharacteristicRead and reaches the listener as
    	// onManufacturerNameRead.
    	readDeviceInformationCharacteristic( MANUFATURE_NAME, DEVICE_INFORMATION_SERVICE );
    }
    
    @Override
    public void readFirmwareVersion() {
    	readDeviceInformationCharacteristic( FIRMWARE_REVISION, DEVICE_INFORMATION_SERVICE );
    }
    
    @Override
    public void readBatteryStatus() {
    	readDeviceInformationCharacteristic( BATTERY, BATTERY_SERVICE );
    }
    
    @Override
    public void readDeviceName() {
    	// No radio traffic is needed. The cached name is queued so the listener receives it on the
    	// handler thread like every other event.
    	if ( deviceName != null && callbackHandler != null ) {
    		Message msg = Message.obtain();
    		msg.what = MSG_DEVICE_NAME;
    		msg.obj = deviceName;
    		callbackHandler.sendMessage(msg);
    	}
    }
    
    /**
     * Returns silently when there is no link, when services are not yet discovered, or when the
     * characteristic is absent; the listener is then never called.
     */
    private void readDeviceInformationCharacteristic( UUID charakteristic, UUID service ) {
    	if ( bluetoothGatt == null ) return;
    	
        BluetoothGattService ser = bluetoothGatt.getService( service );
        if (ser == null) return;

        BluetoothGattCharacteristic ch = ser.getCharacteristic(charakteristic);
        if (ch == null) return;
        bluetoothGatt.readCharacteristic( ch );    	
    }
    
    
    /**
     * First step of enabling notifications on the service, characteristic and descriptor named by
     * config. A missing piece, or a refused descriptor read, closes the GATT instead.
     */
    public synchronized void enableHRNotification(BluetoothDevice device) {
    	Log.i(TAG, "enableNotification ");

        BluetoothGattService service = bluetoothGatt.getService( config.getService() );
        if (service == null) {
            Log.e(TAG, "service not found!");
            disconnectGatt();
            return;
        }
        BluetoothGattCharacteristic charac = service.getCharacteristic( config.getServiceCharacteristic() );
        if (charac == null) {
            Log.e(TAG, "charateristic not found!");
            disconnectGatt();
            return;
        }

        BluetoothGattDescriptor descriptor = charac.getDescriptor( config.getServiceCharacteristicDescriptor() );
        if ( descriptor == null ) {
            Log.e(TAG, "CCC for charateristic not found!");
            disconnectGatt();
            return;
        }
        if (bluetoothGatt.readDescriptor(descriptor) == false) {
            Log.e(TAG, "readDescriptor() is failed");
            disconnectGatt();
            return;
        }
		
	}
    
    /**
     * setCharacteristicNotification only changes local delivery. Writing the descriptor tells the
     * remote device, and completion of that write arrives in onDescriptorWrite.
     */
    public synchronized void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
    	
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }

        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        // Uses the same descriptor UUID as enableHRNotification, taken from config.
        BluetoothGattDescriptor cccDescriptor = characteristic.getDescriptor( config.getServiceCharacteristicDescriptor() );

        if (enabled) {
        	Log.i(TAG, "enable notification");
            cccDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            cccDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        bluetoothGatt.writeDescriptor(cccDescriptor);
	}
    
    public synchronized void disableNotification(BluetoothDevice device) {
		
        BluetoothGattService service = bluetoothGatt.getService( config.getService() );
        if (service == null) {
            Log.e(TAG, "service not found!");
            disconnectGatt();
            return;
        }
        BluetoothGattCharacteristic charac = service.getCharacteristic( config.getServiceCharacteristic() );
        if (charac == null) {
            Log.e(TAG, "charateristic not found!");
            disconnectGatt();
            return;
        }

        BluetoothGattDescriptor descriptor = charac.getDescriptor( config.getServiceCharacteristicDescriptor() );
        if ( descriptor == null ) {
            Log.e(TAG, "CCC for charateristic not found!");
            disconnectGatt();
            return;
        }
        
        // Only the first byte of the locally held descriptor value is checked. A null value, or
        // any value other than enable, closes the GATT directly without writing.
        byte[] descrVal = descriptor.getValue();
        if ( descrVal != null && descrVal[0] == BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0]) {
        	setCharacteristicNotification( charac, false );
        }
        else {
            disconnectGatt();
        }
		
	}
    
    
	@Override
	public void setSensorType(BleSensorType sensorType) {
		
	}
	
	
}
