/*
 * Bound Android service that opens a PacketChannel over a USB accessory, or over
 * BluetoothController's streams when the bind intent asks for Bluetooth, and runs a PacketIoThread
 * on it. Packets read there come back to a Handler built in startDriver, which passes each one to
 * a LooperThread and to every registered MessageListener. When the reader loop ends, that Handler
 * stops the looper, notifies listeners, closes the file descriptor and stops the service. Clients
 * register listeners and send commands through DeviceConnectorBinder, and only the first bind
 * starts the driver.
 */
package com.lf.api.controller.usb;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.android.future.usb.UsbAccessory;
import com.android.future.usb.UsbManager;
import com.lf.api.EquipmentManager;
import com.lf.api.controller.bluetooth.BluetoothController;
import com.lf.api.listener.MessageListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Android Service which does the actual device communication.
 * 
 */
@SuppressLint("NewApi")
public class DeviceConnector extends Service {
	/**
	 * Set by onBind and cleared by shutdown.
	 */
	private static DeviceConnector instance;
	protected boolean started = false;
	protected DeviceConnectorBinder binder = new DeviceConnectorBinder();
	protected LooperThread looperThread;
	protected PacketIoThread packetIoThread;
	/**
	 * Keys are the random ints returned by registerListener; every access locks the map itself,
	 * not lock.
	 */
	protected HashMap<Integer, MessageListener> listeners = new HashMap<Integer, MessageListener>();
	protected Object lock = new Object();

	protected boolean closing = false;
	/**
	 * Holds the opened accessory; both USB streams share its descriptor until closeFileDescriptor.
	 */
	private ParcelFileDescriptor fileDescriptor;

    /** Signalizes if bluetooth or usb mode is selected */
    private boolean bluetoothMode = false;

	@Override
	public void onDestroy() {
		Log.e("console","DeviceConnector DESTROYED");
		// The looper's handler is created on its own thread and may not exist yet; what 1 makes
		// LooperThread quit.
		if (looperThread != null && looperThread.getHandler() != null) {
			Message windUp = looperThread.getHandler().obtainMessage();
			windUp.what = 1;
			windUp.sendToTarget();
		}
		closeFileDescriptor();
		super.onDestroy();
	}

	private void closeFileDescriptor() {
		try {
			if( fileDescriptor != null )
				fileDescriptor.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Cleared even if close failed, so a second call skips the close.
		fileDescriptor = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		instance = this;
		synchronized (lock) {
			if (!started) {
                // The extras are read only on the first bind; later binds get the running driver
                // whatever they pass.
                bluetoothMode = intent.getBooleanExtra("com.lf.api.controller.usb.IS_BLUETOOTH", false);
				startDriver(intent.getStringExtra("com.lf.api.controller.usb.ACCESSORY"));
				started = true;
			}
		}
		return binder;
	}

	private void startDriver(final String serial) {
        looperThread= new LooperThread(getContentResolver());
        looperThread.start();

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // what 0 carries a Packet read by PacketIoThread; what 1 is sent once its reader
                // loop has finished.
                switch (message.what) {
                    case 0:
                        broadcastCommand((Packet) message.obj);
                        break;
                    case 1:
                        // the reader loop has finished
                        // send stop message to looper
                        Message windUp = looperThread.getHandler().obtainMessage();
                        windUp.what = 1;
                        windUp.sendToTarget();

                        stopListeners();
                        closeFileDescriptor();

                        DeviceConnector.this.stopSelf();
                        // Resetting the flag lets a later bind start the driver again.
                        started = false;
                        break;
                }
            }
        };

        // API level 12 (HONEYCOMB_MR1) added android.hardware.usb; older devices go through the
        // com.android.future.usb add-on library instead.
        final boolean isUsbNewerThanGingerbread = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1;

        if(!bluetoothMode) {
            if (!isUsbNewerThanGingerbread) {
                final com.android.future.usb.UsbManager usbManager = com.android.future.usb.UsbManager
                        .getInstance(this);
                UsbAccessory acces = null;
                for (final UsbAccessory accessory : usbManager.getAccessoryList()) {
                    // the serial is compared, but the last accessory in the list is used
                    acces = accessory;
                    accessory.getSerial().equals(serial);
                }

                DebugLog.getInstance(null).log("Starting driver.");
                // Any exception while opening, including when no accessory was found, goes to
                // notifyError, and packetIoThread then stays unset.
                try {
                    packetIoThread = new PacketIoThread(this.openAccessory(acces),
                            handler);
                    packetIoThread.start();
                } catch (Exception e) {
                    EquipmentManager.getInstance().notifyError(e);
                }
            } else {
                final android.hardware.usb.UsbManager system = (android.hardware.usb.UsbManager) this.getSystemService(Context.USB_SERVICE);
                android.hardware.usb.UsbAccessory acces = null;
                final android.hardware.usb.UsbAccessory[] accessories = system.getAccessoryList();
                // A null accessory list becomes an empty array, so the loop runs zero times and
                // acces stays null.
                for (final android.hardware.usb.UsbAccessory accessory : accessories != null
                        ? accessories : new android.hardware.usb.UsbAccessory[0]) {
                    // the serial is compared, but the last accessory in the list is used
                    acces = accessory;
                    accessory.getSerial().equals(serial);
                }

                DebugLog.getInstance(null).log("Starting driver.");
                try {
                    packetIoThread = new PacketIoThread(this.openAccessory(acces),
                            handler);
                    packetIoThread.start();
                } catch (Exception e) {
                    EquipmentManager.getInstance().notifyError(e);
                }
            }
        } else {
            // open Bluetooth connection
            packetIoThread = new PacketIoThread(this.openBluetoothStream(), handler);
            packetIoThread.start();
        }
	}



	/**
	 * Both streams are built on the one descriptor from UsbManager.openAccessory; a null
	 * descriptor throws instead of returning a channel.
	 */
	private PacketChannel openAccessory(final UsbAccessory accessory) {
		final UsbManager usbManager = UsbManager.getInstance(this);
		DebugLog.getInstance(null).log(
				"Opening accessory: " + accessory.getDescription());
		this.fileDescriptor = usbManager.openAccessory(accessory);
		if (this.fileDescriptor != null
				&& this.fileDescriptor.getFileDescriptor() != null) {
			final FileInputStream fileInputStream = new FileInputStream(this.fileDescriptor.getFileDescriptor());
			final FileOutputStream fileOutputStream = new FileOutputStream(this.fileDescriptor.getFileDescriptor());
			return new PacketChannel(fileInputStream,fileOutputStream);

		} else {
			throw new RuntimeException("File descriptor is null");
		}

	}

	/**
	 * Same steps as the add-on variant above, but through the framework UsbManager system service.
	 */
	private PacketChannel openAccessory(final android.hardware.usb.UsbAccessory accessory) {
		final android.hardware.usb.UsbManager usbManager = (android.hardware.usb.UsbManager) this.getSystemService(Context.USB_SERVICE);
		DebugLog.getInstance(null).log(
				"Opening accessory: " + accessory.getDescription());
		this.fileDescriptor = usbManager.openAccessory(accessory);
		if (this.fileDescriptor != null
				&& this.fileDescriptor.getFileDescriptor() != null) {
			final FileInputStream fileInputStream = new FileInputStream(
					this.fileDescriptor.getFileDescriptor());
			final FileOutputStream fileOutputStream = new FileOutputStream(
					this.fileDescriptor.getFileDescriptor());
			return new PacketChannel(fileInputStream, fileOutputStream);

		} else {
			throw new RuntimeException("File descriptor is null");
		}
	}

	/**
	 * This method is deprecated; calling it is an error.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		throw new RuntimeException("This method is deprecated, its about time to stop using it.");
	}

	/**
	 * After a bind, started is true and a start request gets the default result; otherwise a
	 * RuntimeException is thrown, so the service works only through binding.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// See comment on the method onStart
		if(started) {
			return super.onStartCommand(intent, flags, startId);
		}
		started = true;
		if( started ) {
			throw new RuntimeException("Shouldb't be coming through onStartCommand.");
		} else {
			return START_STICKY;
		}
	}
	
	/**
	 * The packet is queued to the LooperThread, then delivered to each listener on this thread
	 * while holding the map lock, so register or unregister calls from other threads wait until
	 * all listeners have run.
	 */
	protected void broadcastCommand(Packet packet) {
		Message windUp = looperThread.getHandler().obtainMessage();
	    windUp.obj = packet;
	    windUp.what = 0;
	    windUp.sendToTarget();
		
		//listeners
		synchronized (listeners) {
			Collection<MessageListener> messageListeners = listeners.values(); 
			for (MessageListener messageListener : messageListeners) {
				messageListener.onPacket(packet);
			}
		}
	}
	
	/**
	 * Same locking as broadcastCommand; each listener learns that no more packets will arrive.
	 */
	protected void stopListeners() {
		//listeners that the io loop has stopped
		synchronized (listeners) {
			for (MessageListener messageListener : listeners.values()) {
				messageListener.onStop();
			}
		}
	}

    /**
     * Both streams are null unless BluetoothController is in state 2, and then a RuntimeException
     * is thrown.
     */
    private PacketChannel openBluetoothStream() {
        InputStream bluetoothInputStream = BluetoothController.getInstance().getInputStream();
        OutputStream bluetoothOutputStream = BluetoothController.getInstance().getOutputStream();
        if(bluetoothInputStream != null && bluetoothOutputStream != null) {
            return new PacketChannel(bluetoothInputStream, bluetoothOutputStream );
        } else {
            throw new RuntimeException("Bluetooth stream is null");
        }


    }

	public class DeviceConnectorBinder extends Binder  {
		
		/**
		 * Keys are random ints in the range 0 to 9,999,999, drawn again on collision; for example,
		 * Math.random() of 0.1234567 gives 1234567. The check and put share one lock, so two
		 * callers cannot get the same key.
		 */
		public int registerListener(MessageListener listener) {
			boolean free=false;
			int key=-1;
			while(!free) {
				key=new Double(Math.random()*10000000).intValue();
				synchronized (listeners) {
					if(!listeners.containsKey(key)) {
						listeners.put(key, listener);
						free=true;
					}
				}
			}
			return key;
		}
		
		/**
		 * Removing a key that is not present leaves the map unchanged.
		 */
		public void unregisterListener(int key) {
			synchronized (listeners) {
				listeners.remove(key);
			}
		}
		
		/**
		 * The packet is queued to the writer before the checks, so even a send after the last
		 * listener unregistered still goes out and only then calls forceStop and stopSelf; a null
		 * map, an empty map or a null listener all end the same way.
		 */
		public void sendCommand(Packet packet) {
			if (packetIoThread != null) {
				packetIoThread.sendCommand(packet);
			}
			if (listeners == null)  {
				Log.e("console","errorforce stop service");
				if(EquipmentManager.getInstance()!=null) {
					EquipmentManager.getInstance().forceStop();
				}

				DeviceConnector.this.stopSelf();
				return;
			}
			if (listeners.isEmpty()) {
				// no more listener, stop the DeviceConnector
				Log.e("console","errorforce stop service");
				if(EquipmentManager.getInstance()!=null) {
					EquipmentManager.getInstance().forceStop();
				}
				DeviceConnector.this.stopSelf();
				return;
			}
			try {
				Collection<MessageListener> listenerList;
				synchronized (listeners) {
					// Values are copied under the lock so the null check below runs without
					// holding it.
					listenerList = new ArrayList<MessageListener>(listeners.values());
				}
				for (MessageListener messageListener : listenerList) {
					if(messageListener == null) {
						Log.e("console","errorforce stop service");
						if(EquipmentManager.getInstance()!=null) {
							EquipmentManager.getInstance().forceStop();
						}

						DeviceConnector.this.stopSelf();
						return;
					}
				}
			}catch (Exception e) {
				Log.e("console","errorforce stop service");
				if(EquipmentManager.getInstance()!=null) {
					EquipmentManager.getInstance().forceStop();
				}
				DeviceConnector.this.stopSelf();
			}
		}
	}
	
	/**
	 * Clears instance before stopping, so getInstance returns null afterwards.
	 */
	public void shutdown() {
		DeviceConnector.instance = null;
		stopSelf();
	}

	public static DeviceConnector getInstance() {
		return DeviceConnector.instance;
	}
}
