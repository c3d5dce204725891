/*
 * Manages one RFCOMM client connection to a Bluetooth device, found through a fixed service UUID.
 * connect starts a ConnectThread that blocks in socket.connect. On success it passes the socket to
 * connected, which wraps it in a ConnectedThread holding its streams; on failure it calls restart,
 * which returns to idle. State moves 0, 1, 2 under the object lock, and each change is posted to
 * handler. getInputStream and getOutputStream return streams only in state 2, and the static
 * helpers call BluetoothDevice pairing methods by name through reflection.
 */
package com.lf.api.controller.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothController {

	private static BluetoothController instance;

	private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * The remote device must publish a service record with this UUID for socket.connect to reach
	 * it.
	 */
	private static final UUID sppUuid = UUID.fromString("EFD2FC78-414F-4d55-B29E-BBD0FFD0CC47");
	private Handler handler;
	private ConnectThread connectThread;
	private ConnectedThread connectedThread;

	/**
	 * 0 means idle (after start or stop), 1 means connecting, and 2 means connected. Every change
	 * is posted to handler by setState.
	 */
	private int state;

	public static BluetoothController getInstance() {
		return instance;
	}

	/** pairs the given device via createBond() */
	public static void pairDevice(final BluetoothDevice dev) {
		try {
			Log.d("pairDevice()", "Start Pairing...");
			// A null parameter-type array selects the no-argument createBond. Every failure, from
			// lookup or invoke, is caught and printed, so callers get no error; the boolean result
			// is only logged.
			final Method m = dev.getClass().getMethod("createBond",(Class[]) null);
			final Object returnValue = m.invoke(dev, (Object[]) null);
			Log.d("pairDevice()", "Pairing finished." + returnValue);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/** unpairs the given device via removeBond() */
	public static void unpairDevice(final BluetoothDevice dev) {
		try {
			Log.d("unpairDevice()", "Start Un-Pairing...");
			final Method m = dev.getClass().getMethod("removeBond",(Class[]) null);
			m.invoke(dev, (Object[]) null);
			Log.d("unpairDevice()", "Un-Pairing finished.");
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/** confirms the the paring with the given device */
	public static void confirmPairing(final BluetoothDevice dev) {
		try {
			// The lookup uses the primitive boolean.class, and true is autoboxed when passed to
			// invoke.
			final Method m = dev.getClass().getMethod("setPairingConfirmation",boolean.class);
			m.invoke(dev, true);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	private synchronized void setState(final int state) {
		Log.d("BluetoothAccessoryServer", "setState() " + this.state + " -> "+ state);
		this.state = state;
		// The message has what 1, arg1 set to the new state and arg2 set to -1; because the method
		// is synchronized, the logged old state and the new state cannot interleave with another
		// change.
		handler.obtainMessage(1, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return state;
	}

	/**
	 * Cancels both threads and goes back to idle; restart reuses this after a failed connect.
	 */
	public synchronized void start() {
		Log.d("BluetoothAccessoryServer", "start");
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
		setState(0);
	}

	public synchronized void connect(final BluetoothDevice device) {
		Log.d("BluetoothAccessoryServer", "connect to: " + device);
		// A pending attempt is dropped only while connecting, but any live connection is always
		// torn down below.
		if (state == 1) {
			if (connectThread != null) {
				connectThread.cancel();
				connectThread = null;
			}
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
		connectThread = new ConnectThread(device);
		// The thread starts before setState(1), yet its failure path must take this object's lock,
		// which connect still holds, so restart cannot run until the state is already 1.
		connectThread.start();
		setState(1);
	}

	/**
	 * Runs on the ConnectThread after a successful connect; it takes the lock, replaces any older
	 * threads and checks that both streams exist.
	 */
	public synchronized void connected(final BluetoothSocket socket, final BluetoothDevice device) {
		Log.d("BluetoothAccessoryServer", "connected");
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
		connectedThread = new ConnectedThread(socket);
		// When either stream could not be obtained, the socket is closed and the state goes back
		// to 0 instead of 2.
		if (connectedThread.inputStream == null || connectedThread.outputStream == null) {
			connectedThread.cancel();
			connectedThread = null;
			setState(0);
			return;
		}
		setState(2);
	}

	public synchronized void stop() {
		Log.d("BluetoothAccessoryServer", "stop");
		if (connectThread != null) {
			connectThread.cancel();
			// Besides closing the socket, the thread is interrupted as well.
			connectThread.interrupt();
			connectThread = null;
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread.interrupt();
			connectedThread = null;
		}
		setState(0);
		// After this, getInstance returns null, so openBluetoothStream in DeviceConnector cannot
		// reach these streams.
		BluetoothController.instance = null;
	}


	/** Returns the input stream of the connection, or null when not connected. */
	public InputStream getInputStream() {
		// The lock keeps state and connectedThread consistent; connected sets connectedThread
		// before setState(2), and start and stop clear it in the same locked call that leaves
		// state 2.
		synchronized(this) {
			if(state == 2) {
				return connectedThread.inputStream;
			} else {
				return null;
			}
		}
	}

	/** Returns the output stream of the connection, or null when not connected. */
	public OutputStream getOutputStream() {
		synchronized(this) {
			if(state == 2) {
				return connectedThread.outputStream;
			} else {
				return null;
			}
		}
	}

	private void restart() {
		start();
	}

	private class ConnectThread extends Thread {

		private final BluetoothSocket socket;
		private final BluetoothDevice device;

		public ConnectThread(final BluetoothDevice device) {
			this.device = device;
			BluetoothSocket tmp = null;
			try {
				// If socket creation fails, socket stays null and handler gets a what 3 message;
				// run then throws at once and takes the failure path.
				tmp = device.createInsecureRfcommSocketToServiceRecord(sppUuid);
			} catch (final IOException e) {
				Log.e("BluetoothAccessoryServer","Socket create() failed", e);
				handler.obtainMessage(3).sendToTarget();
			}
			socket = tmp;
		}

		public void run() {
			Log.i("BluetoothAccessoryServer", "BEGIN mConnectThread");
			setName("ConnectThread");

			// Always cancel discovery because it will slow down a connection
			adapter.cancelDiscovery();
			// Make a connection to the BluetoothSocket
			try {
				// This is a blocking call and will only return on a
				// successful connection or an exception
				if (socket == null) throw new IOException("socket not created");
				socket.connect();
			} catch (final IOException e) {
				try {
					if (socket != null) socket.close();
				} catch (final IOException e2) {
					Log.e("BluetoothAccessoryServer","unable to close() socket during connection failure",e2);
				}
				synchronized (BluetoothController.this) {
					// Only the current attempt resets the state; an attempt replaced by a newer
					// connect finds connectThread changed and leaves the state alone.
					if (connectThread == this) BluetoothController.this.restart();
				}
				return;
			}

			// Reset the ConnectThread because we're done
			synchronized (BluetoothController.this) {
				// Cleared before connected, because connected cancels any connectThread it finds,
				// which would close the socket just handed to it.
				connectThread = null;
			}
			// Start the connected thread
			BluetoothController.this.connected(socket, device);
		}

		/**
		 * Closing the socket makes a blocked socket.connect throw, which is how start, stop and
		 * connect abort an attempt in progress.
		 */
		public void cancel() {
			try {
				if (socket != null) socket.close();
			} catch (final IOException e) {
				Log.e("BluetoothAccessoryServer", "close() of connect socket failed", e);
			}
		}
	}

	private class ConnectedThread extends Thread {

		private final BluetoothSocket socket;
		private final InputStream inputStream;
		private final OutputStream outputStream;

		public ConnectedThread(final BluetoothSocket socket) {
			Log.d("BluetoothAccessoryServer", "create ConnectedThread");
			this.socket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			// Get the BluetoothSocket input and output streams
			try {
				// If either call fails, the stream fields stay null, which connected checks before
				// going to state 2.
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (final IOException e) {
				Log.e("BluetoothAccessoryServer", "temp sockets not created", e);
			}
			inputStream = tmpIn;
			outputStream = tmpOut;
		}

		/**
		 * Only logs; data moves through the streams handed out by getInputStream and
		 * getOutputStream.
		 */
		public void run() {
			Log.i("BluetoothAccessoryServer", "BEGIN mConnectedThread");
		}

		/**
		 * Streams and socket are closed in separate try blocks so one failure does not skip the
		 * rest.
		 */
		public void cancel() {


			try {
				if (inputStream != null) inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if(outputStream!= null) outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (socket != null )socket.close();
			} catch (final IOException e) {
				Log.e("BluetoothAccessoryServer", "close() of connect socket failed", e);
			}
		}
	}

}
