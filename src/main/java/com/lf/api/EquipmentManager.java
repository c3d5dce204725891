/*
 * Connects an app to an exercise console over a USB accessory or Bluetooth, runs as an Android
 * service, and passes console events on to registered ConsoleListener observers. On the USB path,
 * connect() calls setupAccessory to pick the first accessory and register the USB receiver, then
 * checks permission. Once permission is granted, bindDeviceService binds DeviceConnector, and
 * onServiceConnected registers this object as the packet listener. Incoming packets reach
 * onPacket, which routes them by type. Preset requests are answered from the cached presets list,
 * stream packets become StreamData, and file chunks are reassembled into a WorkoutSummary. On the
 * Bluetooth path, pairing goes through connectBluetooth, the bond receiver and bluetoothHandler,
 * and when simulationEnabled is set, WorkoutSimulator plays the same observer callbacks without
 * hardware.
 */
package com.lf.api;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.usb.UsbAccessory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.android.future.usb.UsbManager;
import com.lf.api.controller.ChunkBuffer;
import com.lf.api.controller.bluetooth.BluetoothController;
import com.lf.api.model.StreamData;
import com.lf.api.model.WorkoutPreset;
import com.lf.api.model.WorkoutSummary;
import com.lf.api.listener.MessageListener;
import com.lf.api.controller.usb.DeviceConnector;
import com.lf.api.controller.usb.DebugLog;
import com.lf.api.controller.usb.Packet;
import com.lf.api.controller.usb.ProtocolCommand;
import com.lf.api.controller.usb.Frame;
import com.lf.api.exceptions.DeviceNotAttachedException;
import com.lf.api.exceptions.InvalidLicenseException;
import com.lf.api.exceptions.InvalidProtocolException;
import com.lf.api.util.Codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentSkipListSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@SuppressLint("NewApi")
public class EquipmentManager extends Service implements MessageListener {
	
	/**
	 * Read only in the constructor, so it must be set before the system creates the service for
	 * the simulator thread to start.
	 */
	public static boolean simulationEnabled = false;
	
	private static long retryDelayMs = 1500;
	
	/**
	 * Carries no methods; onBind returns it only so that a client can bind.
	 */
	private class LocalBinder extends Binder {
	}
	
	private LocalBinder binder = new LocalBinder();

	/**
	 * Set in the constructor and cleared in forceStop, so getInstance returns null before the
	 * service exists and after a forced stop.
	 */
	private static EquipmentManager instance;
	
	/**
	 * Holds the workout file currently being received: label comes from the type 9 packet, rows
	 * holds one slot per chunk, and count is the number of distinct chunks filled so far.
	 */
	private Frame dataFile = null;
	
	/**
	 * First taken from the accessory's version string in setupAccessory, then overwritten as
	 * "a.b.c" when a type 16 reply arrives.
	 */
	private String consoleVersion = "";
	
	public volatile boolean active = true;
	
	/**
	 * Created in setupAccessory; when the user answers the request, it is delivered to usbReceiver
	 * with the USB_PERMISSION action.
	 */
	private PendingIntent permissionIntent;
	/**
	 * Guarded by the usbReceiver lock; set when a permission request is sent and cleared when the
	 * answer arrives, so repeated connect() calls do not stack permission dialogs.
	 */
	boolean permissionPending;
	
	/**
	 * Supplies the random speeds of the simulated workout.
	 */
	private Random random  = new Random();
	private volatile int age = 30;
	private volatile double height = 173;
	private volatile int weight = 60;
	/**
	 * goalType and goalValue are filled from the first preset in simulation; 1 means a time goal,
	 * 2 a distance goal and 3 a calorie goal.
	 */
	private volatile int goalType = 0;
	private volatile double goalValue = 0;

	/**
	 * The 16-bit value from the console's preset list request; sendPresetFile writes it into each
	 * preset's device-type element. It stays 0 until such a request arrives.
	 */
	private Integer deviceTypeId = 0;
	UsbAccessory accessory;
	com.android.future.usb.UsbAccessory compatAccessory;
	/**
	 * Result of the latest scan in connect(); true only if the remembered accessory is still in
	 * the system's current accessory list.
	 */
	private boolean accessoryAttached;
	private android.hardware.usb.UsbManager usbManager;
	private UsbManager compatUsbManager;
	private volatile boolean presetRequestFailed = false;
	private long lastTimestamp = 0;
	/**
	 * Tracks whether a pause has been posted: workout state 2 sets it and state 1 clears it, so
	 * each pause or resume is reported once per change.
	 */
	private boolean inHeartRateZone = false;
	/**
	 * When true, bindDeviceService requests the Bluetooth transport instead of passing an
	 * accessory serial; connect() resets it to false.
	 */
	private boolean bluetoothMode = false;
	/**
	 * Address of the device being paired; the Bluetooth receivers ignore events for any other
	 * device, and it is cleared when the bond falls back to none.
	 */
	private String bluetoothAddress;
	
	public static EquipmentManager getInstance() {
		return instance;
	}
	
	/**
	 * The Bluetooth receiver is registered for the whole service lifetime and is unregistered in
	 * onDestroy; the USB receiver is registered later, by setupAccessory.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter bluetoothFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		bluetoothFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		registerReceiver(bluetoothReceiver, bluetoothFilter);
	}
	
	/**
	 * Publishes the instance as soon as the object is built, even before onCreate runs.
	 */
	public EquipmentManager() {
		instance = this;
		if (simulationEnabled) {
			new WorkoutSimulator().start();
		}
	}
	
	/**
	 * Plays a scripted session on its own thread, so observers are called off the main thread:
	 * init, connected, an optional preset, one stream update per second until the goal is met, a
	 * summary, then disconnected.
	 */
	private class WorkoutSimulator extends Thread {
		@Override
		public void run() {
			super.run();
			
			try {
				sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The sleeps only pace the callbacks so that observers see a timeline like a real
			// console's.
			notifyInit();
			
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			notifyConnected();
			
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

            try {
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

			// Presets come from the observers themselves; only the first one is used to set the
			// goal.
			List<WorkoutPreset> presets = getWorkoutPresets();
			
			if (presets != null && presets.size() > 0) {
				WorkoutPreset p = presets.get(0);

				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The preset file is Base64-encoded XML; goal-type and goal-value are read from
				// its first workout-preset element. On an IOException the goal keeps its previous
				// values.
				byte[] decoded = Base64.decode(p.getPresetFile(), Base64.NO_WRAP);
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				try {
					Element eElement = (Element) dbFactory.newDocumentBuilder().parse(new ByteArrayInputStream(decoded))
							.getElementsByTagName("workout-preset").item(0);
					goalType = Integer.parseInt(getElementText(eElement, "goal-type"));
					goalValue = Double.parseDouble(getElementText(eElement, "goal-value"));
				} catch (IOException e1) {
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				}

				// presetIndex is -1 here unless an earlier console file request has set it.
				notifyWorkoutPresetSent(presetIndex);
			}
			
			double totalDistance = 0;
			double totalCalories = 0;
			
			int time = 0;
			
			ArrayList<Double> speedList = new ArrayList<Double>();
			
			StreamData lastData = null;

			// lastData is null on the first pass, so the loop always runs at least once.
			while (shouldContinueSimulation(lastData)) {
				StreamData d = new StreamData();
				
				// Targets use the same scales as the accumulated values below; distance is
				// multiplied by 100 on both sides. With any other goal type no target is set, and
				// shouldContinueSimulation keeps returning true.
				switch (goalType) {
					case 1:
						d.setTargetSeconds(goalValue);
						break;
					case 2:
						d.setTargetDistance(goalValue * 100);
						break;
					case 3:
						d.setTargetCalories(goalValue);
						break;
				}
				
				// nextInt(7) gives 0 to 6, so the speed is 50 to 110 in steps of 10; for example,
				// 2 gives (2 + 5) * 10 = 70.
				double speed = (random.nextInt(7) + 5) * 10;
				speedList.add(speed);
				
				// Each one-second tick adds speed / 36000; a speed of 70 adds about 0.00194, which
				// is reported as 0.194 after the ×100 below.
				totalDistance += (speed / 60 / 60 / 10);
				
				// A fixed 0.2 per tick, so a calorie goal of 10 is reached after 50 ticks.
				totalCalories += 0.2;
				
				d.setCurrentSpeed(speed);
				
				d.setAccumulatedDistance(100 * totalDistance);
				d.setAccumulatedCalories(totalCalories);
				
				// time is incremented after the update is sent, so the first update reports 0.
				// With a time goal of 5, updates report 0 through 5, the loop stops when 5 < 5
				// fails, and time ends at 6.
				d.setElapsedSeconds((double) time);
				
				notifyStreamReceived(lastData = d);
				
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				time++;
				
			}

			try {
				sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			for (double aSpeedList : speedList) {
				// the recorded speeds are not used; the summary reports an average speed of 0
			}

			WorkoutSummary workoutSummary = new WorkoutSummary();
			// The summary is built with an average speed of 0.0, and time is the number of ticks
			// sent.
			String workoutSummaryXml = buildWorkoutSummaryXml(totalCalories, time, totalDistance, 0.0, goalType, goalValue);
			workoutSummary.parseXml(workoutSummaryXml);
			
			notifyWorkoutResultReceived(workoutSummary);

			try {
				sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			notifyDisconnected();
		}
	}
	
	/**
	 * Returns the text of the first child of the first descendant with that tag, or null when no
	 * such element exists.
	 */
	private String getElementText(Element eElement, String value) {
		NodeList nodeList = eElement.getElementsByTagName(value);
		if (nodeList != null && nodeList.getLength() > 0) {
			return ((Element) nodeList.item(0)).getFirstChild().getNodeValue();
		}
		
		return null;
		
	}
	
	/**
	 * Unlike removeObserver, this performs no license check; a listener equal to one already
	 * present is not added again.
	 */
	public void addObserver(ConsoleListener l) {
		observers.add(l);
		Log.i("EquipmentManager", "observer added... new size:" + observers.size() + "toString" + observers.toString());
	}
	
	/**
	 * With an invalid license, the listener stays registered and all observers get an
	 * InvalidLicenseException instead.
	 */
	public void removeObserver(ConsoleListener l) {
		if (!LicenseManager.getInstance().isValid()) {
			notifyError(new InvalidLicenseException("Invalid developer license. Please contact https://help.example/web/guest/home"));
			return;
		}
		
		observers.remove(l);
	}
	
	/**
	 * A concurrent sorted set, so notify loops can iterate while other threads add or remove
	 * listeners. Equal listeners compare as 0, and all others are ordered by identity hash. This
	 * order also sets the order of presets returned by getWorkoutPresets.
	 */
	private ConcurrentSkipListSet<ConsoleListener> observers = new ConcurrentSkipListSet<ConsoleListener>(new Comparator() {

		@Override
		public int compare(Object o1, Object o2) {
			return compareObservers((ConsoleListener)o1, (ConsoleListener)o2);
		}

		public int compareObservers(ConsoleListener aObserver1, ConsoleListener aObserver2) {
			if (aObserver1.equals(aObserver2)) {
				return 0;
			}

			return System.identityHashCode(aObserver1) < System.identityHashCode(aObserver2) ? -1 : 1;
		}
	});

	private volatile boolean pauseNotified = false;
	/**
	 * Bound to the looper of the thread that built the service, so posting pauseNotifier runs
	 * notifyWorkoutPaused on that thread rather than on the packet thread.
	 */
	private Handler handler = new Handler();
	private Runnable pauseNotifier = new Runnable() {
		public void run() {
			notifyWorkoutPaused();
		}
	};
	
	/**
	 * Reads the accessory extra from every intent before checking its action, so both a permission
	 * answer and a detach update the remembered accessory.
	 */
	private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			DebugLog.getInstance((EditText) null).log("Broadcast received");
			String action = intent.getAction();
			// The compatibility library reads the accessory on older platform levels, and the
			// framework class reads it on newer ones.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
				compatAccessory = UsbManager.getAccessory(intent);
			} else {
				accessory = (UsbAccessory) intent.getParcelableExtra(android.hardware.usb.UsbManager.EXTRA_ACCESSORY);
			}
			
			if ("com.lf.api.controller.usb.USB_PERMISSION".equals(action)) {
				// Locks the receiver object itself, the same monitor connect() takes through
				// synchronized (usbReceiver), so permissionPending is read and written under one
				// lock.
				synchronized (this) {
					if (intent.getBooleanExtra(android.hardware.usb.UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						
						DebugLog.getInstance((EditText) null).log("Permission granted, connecting");
						onPermissionGranted();
					} else {
						DebugLog.getInstance((EditText) null).log("permission denied for accessory ");
					}
					
					permissionPending = false;
				}
			} else if (android.hardware.usb.UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
				// A detached accessory is forgotten before observers hear of the disconnect, so a
				// later connect() has to find it again.
				clearAccessory();
				notifyDisconnected();
			} else {
				DebugLog.getInstance((EditText) null).log("ACCESSORY ELSE");
			}
		}
	};
	
	/**
	 * Called from a thread that has its own Looper (see onPacket), so listeners run off the main
	 * thread.
	 */
	private void notifyAutoLoginRequest() {
		if (observers == null || observers.size() == 0) {
			return;
		}
		
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			l.onAutoLoginRequest();
		}
		
	}
	
	private void notifyDisplaySettingsRequest() {
		if (observers == null || observers.size() == 0) {
			return;
		}
		
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			l.onDisplaySettingsRequest();
		}
		
	}

	private void notifyInit() {
		if (observers == null || observers.size() == 0) {
			return;
		}
		
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			l.onInit();
		}
		
	}
	
	private void notifyConnection() {
		if (observers == null || observers.size() == 0) {
			return;
		}
		
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			l.onConnection();
		}
		
	}
	
	void notifyConnected() {
		if (observers == null || observers.size() == 0) {
			return;
		}
		
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			l.onConnected();
		}
		
	}
	
	/**
	 * A null exception is ignored; otherwise each listener gets the same exception object.
	 */
	public void notifyError(Exception exc) {
		if (exc == null || observers == null || observers.size() == 0) {
			return;
		}
		
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			l.onError(exc);
		}
		
	}
	
	/**
	 * Gathers presets from all listeners in set order. Each listener's onSendingWorkoutPreset is
	 * called twice, once for the null check and once to add the list. An empty list is returned
	 * when there are no observers.
	 */
	public List<WorkoutPreset> getWorkoutPresets() {
		List<WorkoutPreset> workoutPresets = new ArrayList<WorkoutPreset>();
		
		if (observers == null || observers.size() == 0) {
			return workoutPresets;
		}
		
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			if (l.onSendingWorkoutPreset() != null) {
				workoutPresets.addAll(l.onSendingWorkoutPreset());
			}
			
		}
		
		return workoutPresets;
	}
	
	/**
	 * Public so that the simulator, usbReceiver, onStop and outside callers can all report a
	 * disconnect.
	 */
	public void notifyDisconnected() {
		if (observers == null || observers.size() == 0) {
			return;
		}
		
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			l.onDisconnected();
		}
		
	}
	
	private void notifyWorkoutPresetSent(int index) {
		if (observers == null || observers.size() == 0) {
			return;
		}
		
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			l.onWorkoutPresetSent(index);
		}
		
	}
	
	/**
	 * A null StreamData, for example one from a failed parse, is dropped without notifying anyone.
	 */
	private void notifyStreamReceived(StreamData data) {
		if (data == null || observers == null || observers.size() == 0) {
			return;
		}

		Log.d("lfopen", "march3: obserservers with size:" + observers.size());
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			l.onStreamReceived(data);
		}
		
	}
	
	/**
	 * Reached through the handler post in parseStreamPacket; unlike most notifiers it has no empty
	 * check, which is harmless because iterating an empty set does nothing.
	 */
	private void notifyWorkoutPaused() {
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			l.onWorkoutPaused();
		}
	}
	
	/**
	 * Called directly on the packet thread, not through the handler as pauses are.
	 */
	private void notifyWorkoutResumed() {
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			l.onWorkoutResume();
			
		}
	}
	
	/**
	 * Used both by the simulator and by handleFileChunk once a workout file is fully assembled.
	 */
	private void notifyWorkoutResultReceived(WorkoutSummary data) {
		if (data == null) {
			return;
		}
		
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			l.onWorkoutResultReceived(data);
		}
	}
	
	/**
	 * Set in onServiceConnected and cleared in unbindDeviceService; sendToDevice and the packet
	 * handlers send through it, so they depend on the service being bound.
	 */
	DeviceConnector.DeviceConnectorBinder deviceConnector;
	/**
	 * The handle returned by registerListener, passed back when unregistering.
	 */
	int connectionId;
	
	/**
	 * The transport travels as an intent extra: a Bluetooth flag, or else the accessory's serial.
	 * The binder arrives later in connection.onServiceConnected.
	 */
	@SuppressLint("NewApi")
	void bindDeviceService() {
		// Bind to the device connector, passing the transport to use
		Intent intent = new Intent(EquipmentManager.this, DeviceConnector.class);
		if (bluetoothMode) {
			intent.putExtra("com.lf.api.controller.usb.IS_BLUETOOTH", true);
		}
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			if (compatAccessory != null) {
				intent.putExtra("com.lf.api.controller.usb.ACCESSORY", compatAccessory.getSerial());
			}
		} else {
			// On newer levels the framework accessory is tried first, and the compatibility
			// accessory is used if the framework class is missing at run time.
			try {
				if (accessory != null) {
					intent.putExtra("com.lf.api.controller.usb.ACCESSORY", accessory.getSerial());
				}
			} catch (java.lang.NoClassDefFoundError e) {
				if (compatAccessory != null) {
					intent.putExtra("com.lf.api.controller.usb.ACCESSORY", compatAccessory.getSerial());
				}
			}
		}

		bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
	
	private void onPermissionGranted() { 
		bindDeviceService();
	}
	
	/**
	 * Forgets both the framework and the compatibility accessory.
	 */
	void clearAccessory() {
		try {
			compatAccessory = null;
			accessory = null;
		} catch (java.lang.NoClassDefFoundError e) {
			accessory = null;
		}
	}
	
	/**
	 * Broadcasts the disconnect before tearing down, and ignores any failure to unregister.
	 * unbindService throws when the service was never bound, which is why each caller wraps this
	 * call in a try block.
	 */
	void unbindDeviceService() throws Exception {
		sendBroadcast(new Intent("com.lf.api.FILTER_KEY_CONSOLE_DISCONNECTED"));
		if (deviceConnector != null) {
			try {
				deviceConnector.unregisterListener(connectionId);
			} catch (Exception e) {

			}
			deviceConnector = null;
			
			Log.e("BLUETOOTHLOGIN", "BINDER SET TO NULL");
		}
		// Shuts down the DeviceConnector singleton as well as releasing the binding.
		DeviceConnector.getInstance().shutdown();
		unbindService(connection);
	}
	
	/**
	 * Sends a protocol command to the console through the bound device connector.
	 */
	void sendToDevice(ProtocolCommand command) {
		// Wraps the command's code and data into a Packet; this needs deviceConnector, so it only
		// works after onServiceConnected.
		deviceConnector.sendCommand(new Packet(command.command, command.data));
	}

	/**
	 * Order matters here: the binder is stored and this object is registered before observers hear
	 * "connected", so a listener reacting to onConnected can already send commands.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				deviceConnector = (DeviceConnector.DeviceConnectorBinder) service;
				// From this point, incoming packets reach onPacket; the version reply comes back
				// as packet type 16.
				connectionId = deviceConnector.registerListener(EquipmentManager.this);
				
				getInstance().notifyConnected();
				
				if(bluetoothMode){
					sendBroadcast(new Intent("com.lf.api.FILTER_KEY_CONSOLE_BLUETOOTH_CONNECTED"));
				}
				
				// ask the console for its version
				deviceConnector.sendCommand(new Packet((byte) 15, new int[]{}));
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.e("console", "deviceDriver unbound");
		}
	};
	
	/**
	 * Each bind reports onConnection to whichever observers are registered at that moment.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		notifyConnection();
		return binder;
	}
	
	@Override
	public void onDestroy() {
		Log.e("BLUETOOTHLOGIN", "EQUIPMENTMANAGER DESTROYED");
		// Each receiver is unregistered separately and the errors are ignored, because usbReceiver
		// is only registered if connect() has run.
		try {
			unregisterReceiver(bluetoothReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(usbReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	public void removeAllObservers() {
		if (observers != null) {
			observers.clear();
		}
	}
	
	/**
	 * Tears down in a fixed order: clear the observers, stop the Bluetooth controller, unpair the
	 * saved device, forget the accessories, drop the USB receiver, unbind, then clear the instance
	 * and stop the service.
	 */
	public void forceStop() {
		Log.e("BLUETOOTHLOGIN", "euipqmanager force stopped");
		presetRequestFailed = false;
		// Observers are removed first, so they hear nothing from the teardown steps that follow.
		removeAllObservers();
		if (BluetoothController.getInstance() != null) {
			BluetoothController.getInstance().stop();
		}
		connectBluetooth(null);
		compatAccessory = null;
		accessory = null;
		try {
			unregisterReceiver(usbReceiver);
		} catch (Exception e) {
		}
		try {
			unbindDeviceService();
		} catch (Exception e) {
			e.printStackTrace();
		}
		instance = null;
		stopSelf();
	}
	
	/**
	 * streamCounter only numbers the stream log lines. chunkLength is the payload size of the last
	 * file chunk. receivingFile gates the handling of type 11 chunks and is false only while a
	 * finished file is being assembled.
	 */
	int streamCounter = 0;
	private Integer chunkLength = null;
	private boolean receivingFile = true;
	
	/**
	 * Formats local time without an offset; handleFileChunk appends the "+hh:mm" offset built from
	 * zoneDateFormat.
	 */
	private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	
	/**
	 * data[0] is not read. Pairs at 1–2, 3–4 and so on up to 21–22 are big-endian signed shorts,
	 * for example 0x01, 0x2C gives 300, and 0xFF, 0xFF gives -1. Bytes 23–30 are single values,
	 * and 27–28 hold the resistance as another pair.
	 */
	private StreamData parseStreamPacket(Packet packet) {
		byte[] streamData = Codec.toByteArray(packet.data);
		
		Log.e("stream", ++streamCounter + ":" + Codec.toHexString(streamData.length, streamData));
		StreamData d = new StreamData();

		// 16-bit values are big endian
		ByteBuffer buf = java.nio.ByteBuffer.allocate(2);
		
		// A packet that is too short throws inside this block and is swallowed, so every field
		// after the missing byte keeps the StreamData default.
		try {
			buf = java.nio.ByteBuffer.allocate(2);
			
			buf.put((byte)packet.data[1]);
			buf.put((byte)packet.data[2]);
			d.setElapsedSeconds(buf.getShort(0));
			buf = java.nio.ByteBuffer.allocate(2);
			buf.put((byte)packet.data[3]);
			buf.put((byte)packet.data[4]);
			d.setTargetSeconds(buf.getShort(0));
			buf = java.nio.ByteBuffer.allocate(2);
			buf.put((byte)packet.data[5]);
			buf.put((byte)packet.data[6]);
			d.setAccumulatedCalories(buf.getShort(0));
			buf = java.nio.ByteBuffer.allocate(2);
			buf.put((byte)packet.data[7]);
			buf.put((byte)packet.data[8]);
			d.setTargetCalories(buf.getShort(0));
			buf = java.nio.ByteBuffer.allocate(2);
			buf.put((byte)packet.data[9]);
			buf.put((byte)packet.data[10]);
			d.setAccumulatedDistance(buf.getShort(0));
			buf = java.nio.ByteBuffer.allocate(2);
			buf.put((byte)packet.data[11]);
			buf.put((byte)packet.data[12]);

			d.setTargetDistance(((buf.getShort(0))));
			buf = java.nio.ByteBuffer.allocate(2);
			buf.put((byte)packet.data[13]);
			buf.put((byte)packet.data[14]);
			d.setAccumulatedClimbedDistance(Math.round(buf.getShort(0)));
			buf = java.nio.ByteBuffer.allocate(2);
			buf.put((byte)packet.data[15]);
			buf.put((byte)packet.data[16]);

			d.setTargetClimbedDistance(buf.getShort(0));
			
			buf = java.nio.ByteBuffer.allocate(2);
			buf.put((byte)packet.data[17]);
			buf.put((byte)packet.data[18]);

			d.setCurrentSpeedRpm(buf.getShort(0));
			buf = java.nio.ByteBuffer.allocate(2);
			buf.put((byte)packet.data[19]);
			buf.put((byte)packet.data[20]);
			
			d.setCurrentSpeed(buf.getShort(0));
			
			buf = java.nio.ByteBuffer.allocate(2);

			buf.put((byte)packet.data[21]);
			buf.put((byte)packet.data[22]);
			
			d.setTargetSpeed(buf.getShort(0));
			d.setCurrentIncline(packet.data[23]);

			d.setTargetIncline(packet.data[24]);
			// heart rate is an unsigned byte
			int currentHeartRate = packet.data[25];
			if (currentHeartRate < 0) {
				currentHeartRate += 256;
			}
			d.setCurrentHeartRate(((currentHeartRate)));

			// Masking with 0xFF gives the same unsigned reading as the adjustment above.
			d.setTargetHeartRate((packet.data[26] & 0xFF));
			
			buf = java.nio.ByteBuffer.allocate(2);
			buf.put((byte)packet.data[27]);
			buf.put((byte)packet.data[28]);

			d.setCurrentResistance(buf.getShort(0));
			d.setCurrentLevel(packet.data[29]);
			
			DebugLog.getInstance((EditText) null).log("16");
			
			d.setWorkoutState((packet.data[30]));
		} catch (Exception exc) {
			
		}

		// The zone times are read in a separate block, so a packet that ends at byte 30 still
		// yields all the earlier fields.
		try {
		buf = java.nio.ByteBuffer.allocate(2);
		buf.put((byte)packet.data[31]);
		buf.put((byte)packet.data[32]);
		d.setElapsedHrZone(buf.getShort(0));
		
		buf = java.nio.ByteBuffer.allocate(2);
		buf.put((byte)packet.data[33]);
		buf.put((byte)packet.data[34]);

		d.setTargetHrZone(buf.getShort(0));
		} catch (Exception exc) {
			exc.printStackTrace();
			Log.e("lopen", "exception reading hrzone" + exc.getMessage());
		}

		// The states 1, 2, 2, 1 give one pause post at the first 2 and one resume at the last 1.
		// States 3 and 4 clear the flag without reporting a resume.
		if (inHeartRateZone && d.getWorkoutState() == 1) {
			notifyWorkoutResumed();
			inHeartRateZone = false;
		}

		if (!inHeartRateZone && d.getWorkoutState() == 2) {
			inHeartRateZone = true;
            handler.post(pauseNotifier);

		}

		if (d.getWorkoutState() == 4 || d.getWorkoutState() == 3) {
			inHeartRateZone = false;
		}
		
		Log.e("lfopen", "streamHRZONE:" + d.getElapsedHrZone() + ", targetHRZOne" + d.getTargetHrZone());
		return d;
	}

	/**
	 * Type 9 starts a file, and its reply is type 10. Type 11 packets carry chunk index, chunk
	 * total and payload. When every slot is filled, the file is acknowledged with type 12,
	 * concatenated, and parsed into a WorkoutSummary.
	 */
	private void handleFileChunk(Packet packet) throws Exception {
		
		// A new Frame replaces any partly received file, so a new name packet restarts the
		// transfer.
		if (packet.type == 9) {
			dataFile = new Frame();
			dataFile.label = new String(Codec.toByteArray(packet.data), Charset.forName("UTF-8"));
			// The last character of the decoded name is dropped, and spaces become underscores.
			dataFile.label = dataFile.label.substring(0, dataFile.label.length() - 1);
			dataFile.label = dataFile.label.replace(' ', '_');
			DebugLog.getInstance((EditText) null).log("Set data file name to: " + dataFile.label);
			
			deviceConnector.sendCommand(new Packet((byte) 10, new int[] {}));
			return;
		} else if (packet.type == 11 && receivingFile) {
			
			// Packets with fewer than three values carry no payload and are ignored.
			if (dataFile == null || packet.data == null || packet.data.length < 3) {
				return;
			}
			// Payload starts at index 2 and the final value is not copied; a 10-value packet
			// yields 7 values, taken from positions 2 to 8.
			chunkLength = packet.data.length - 3;
			if (dataFile.rows == null) {
				int chunkTotal = packet.data[1]; // chunk total
				if (chunkTotal <= 0) {
					DebugLog.getInstance((EditText) null).log("Invalid chunk total " + chunkTotal);
					return;
				}
				// The slot count comes from the first chunk received; totals given in later chunks
				// are ignored until the file completes.
				dataFile.rows = new int[chunkTotal][];
			}
			int currentIndex = packet.data[0]; // current chunk number
			
			DebugLog.getInstance((EditText) null).log("Received chunk index " + currentIndex);
			if (currentIndex < 0 || currentIndex >= dataFile.rows.length) {
				DebugLog.getInstance((EditText) null).log("Chunk index out of range " + currentIndex);
				return;
			}
			// A repeated chunk overwrites its slot but is counted only once; with a total of 3,
			// the chunks 0, 1, 1, 2 leave count at 3.
			boolean newChunk = dataFile.rows[currentIndex] == null;
			dataFile.rows[currentIndex] = new int[chunkLength];
			System.arraycopy(packet.data, 2, dataFile.rows[currentIndex], 0, chunkLength); // fill in chunk data
			
			if (newChunk) {
				dataFile.count++;
			}
		}
		
		// count can only reach rows.length once every slot has been filled.
		if (dataFile.count >= dataFile.rows.length) { // got all chunks
			receivingFile = false;
			chunkLength = null;
			
			// acknowledge that all chunks were received
			deviceConnector.sendCommand(new Packet((byte) 12, new int[] {}));
			Log.i("LFopen", "ack file data sent");
			
			try {
				// append every chunk
				ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
				for (int i = 0; i < dataFile.rows.length; i++) {
					outBytes.write(Codec.toByteArray(dataFile.rows[i]));
				}
				
				byte[] workoutFileData = outBytes.toByteArray();
				outBytes.close();

				WorkoutSummary workoutSummary = new WorkoutSummary(2);
				String result = new String(workoutFileData, "UTF-8");

				if (result != null) {
					// Runs of newlines are collapsed to a single newline before parsing.
					result = result.replaceAll("\n+", "\n");
				}
				
				// dates are set to the current time
				Date currentDate = new Date();
				// "Z" gives an offset such as "-0800", which the next step turns into "-08:00".
				String timeZone = zoneDateFormat.format(currentDate);
				try {
					timeZone = timeZone.substring(0, 3) + ":" + timeZone.substring(3);
				} catch (Exception e) {
					e.printStackTrace();
				
				}
				
				String isoDate = isoDateFormat.format(currentDate);
                String validIsoDate = isoDate + timeZone;
				// The console's create, modify and summary dates are all replaced by the current
				// local time with its offset; only the first match of each is replaced.
				result = result.replaceFirst("<create-date>.+<\\/create-date>", "<create-date>" + validIsoDate + "</create-date>");
				result = result.replaceFirst("<modify-date>.+<\\/modify-date>", "<modify-date>" + validIsoDate + "</modify-date>");
				result = result.replaceFirst("<date-time>.+<\\/date-time>", "<date-time>" + validIsoDate + "</date-time>");

				
				Log.e("lfopen", "resultSize:" + result.length());
				Log.e("lfopen", "result:" + result);
				workoutSummary.parseXml(result);
				
				notifyWorkoutResultReceived(workoutSummary);
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				DebugLog.getInstance((EditText) null).log("ERROR: Output file write failed.");
				e.printStackTrace();
			}
			
			// Clearing rows lets the next file allocate its slots from its own first chunk.
			dataFile.rows = null;
			receivingFile = true;
		} else {
			Log.e("LFopen", dataFile.count + " out of " + dataFile.rows.length);
		}
	}
	
	/**
	 * Stays 0 until the console's preset list request supplies a value.
	 */
	public Integer getDeviceTypeId() {
		return deviceTypeId;
	}
	
	/**
	 * Needs a valid license. The first accessory is picked, and the method checks it is still
	 * attached. It then either binds at once when permission is already held, or asks for
	 * permission once and waits for usbReceiver.
	 */
	public void connect() {
		if (!LicenseManager.getInstance().isValid()) {
			notifyError(new InvalidLicenseException("Invalid developer license. Please contact https://help.example/web/guest/home"));
			return;
		}
		
		int i = 0;
		// A USB connect always clears Bluetooth mode, so bindDeviceService passes the accessory
		// serial.
		bluetoothMode = false;
		presetRequestFailed = true;
		// Also registers usbReceiver and sends onInit to observers, before the attach check.
		setupAccessory();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			com.android.future.usb.UsbAccessory[] accessoryList = UsbManager.getInstance(this).getAccessoryList();
			accessoryAttached = false;
			// i is declared outside both branches, but only one branch runs, so each scan starts
			// at 0.
			for (; accessoryList != null && i < accessoryList.length && !accessoryAttached; i++) {
				if (accessoryList[i].equals(compatAccessory)) {
					accessoryAttached = true;
				}
			}
			if (!accessoryAttached) {
				compatAccessory = null;
			}
			if (compatAccessory != null) {
				if (UsbManager.getInstance(this).hasPermission(compatAccessory)) {
					onPermissionGranted();
				} else {
					DebugLog.getInstance((EditText) null).log("get new permission");
					// Without this check, a second connect() before the user answers would send
					// another permission request.
					synchronized (usbReceiver) {
						if (!permissionPending) {
							UsbManager.getInstance(this).requestPermission(compatAccessory, permissionIntent);
							permissionPending = true;
						}
					}
				}
			} else {
				// Observers get DeviceNotAttachedException when the accessory list is empty or the
				// remembered accessory is not in it.
				notifyError(new DeviceNotAttachedException());
			}
		} else {
			// Any failure in this branch is swallowed, so observers get no error from it.
			try {
				UsbAccessory[] accessoryList = ((android.hardware.usb.UsbManager) getSystemService(Context.USB_SERVICE))
						.getAccessoryList();
				accessoryAttached = false;
				for (; accessoryList != null && i < accessoryList.length && !accessoryAttached; i++) {
					if (accessoryList[i].equals(accessory)) {
						accessoryAttached = true;
					}
				}
				if (!accessoryAttached) {
					accessory = null;
				}
				if (accessory != null) {
					if (((android.hardware.usb.UsbManager) getSystemService(Context.USB_SERVICE)).hasPermission(accessory)) {
						onPermissionGranted();
					} else {
						DebugLog.getInstance((EditText) null).log("get new permission");
						synchronized (usbReceiver) {
							if (!permissionPending) {
								((android.hardware.usb.UsbManager) getSystemService(Context.USB_SERVICE)).requestPermission(accessory, permissionIntent);
								permissionPending = true;
							}
						}
					}
				} else {
					notifyError(new DeviceNotAttachedException());
				}
			} catch (Exception e) {
			}
		}
	}
	
    /**
     * Runs on its own Looper thread. It reads the device type from data[0..1] as a big-endian
     * short, rebuilds the presets cache from the observers, and replies with the count. Later name
     * and file requests index into this cache, so they depend on this request having arrived
     * first.
     */
    private void handlePresetListRequest(Packet requestPacket) {
		if (requestPacket != null) {
			ByteBuffer buf = java.nio.ByteBuffer.allocate(2);
			buf.put((byte)requestPacket.data[0]);
			buf.put((byte)requestPacket.data[1]);
			buf.getShort(0);

			deviceTypeId = (int) buf.getShort(0);
			
			DebugLog.getInstance((EditText) null).log("requestForPresetlist:" + deviceTypeId);
		} else {
			presetRequestFailed = true;
		}
		
		// The cache is cleared and refilled on every request, so indices follow the observers'
		// preset lists as they were at that moment.
		presets.clear();
		List<WorkoutPreset> list = getWorkoutPresets();
		
		if (list != null && list.size() > 0) {
			presets.addAll(list);
		}
		
		try {
            int size = presets.size();
            // The reply carries only the preset count, built by Packet.lengthPacket.
            Packet packet = Packet.lengthPacket(size);

			deviceConnector.sendCommand(packet);
			DebugLog.getInstance((EditText) null).log("sizeSent number of prelists:" + size);
		} catch (Exception exc) {
			DebugLog.getInstance((EditText) null).log("error sendling presetcount:" + exc.getMessage());
		}
		
	}
	
	/**
	 * data[0..1] is the first preset index and data[2..3] the number of names wanted, both
	 * big-endian; the reply is one type 4 packet holding all the requested names.
	 */
	private void handlePresetData(Packet packet) {
		ByteBuffer buf = java.nio.ByteBuffer.allocate(2);
		buf.put((byte)packet.data[0]);
		buf.put((byte)packet.data[1]);
		short startIndex = buf.getShort(0);

		buf = java.nio.ByteBuffer.allocate(2);
		buf.put((byte)packet.data[2]);
		buf.put((byte)packet.data[3]);
		
		short totalValues = buf.getShort(0);
		
		// dummy header
		String header = "Android CardioQuest";
		int[] headerbytes = Codec.toUtf8Ints(header, 2);
		headerbytes[0] = 0;
		headerbytes[1] = 0;

		int[] data = buildPresetNameData(startIndex, totalValues);
		Packet namesPacket = new Packet((byte) 4, data);

		deviceConnector.sendCommand(namesPacket);
	}
	
	/**
	 * Sends the requested preset's XML as one type 6 packet, with the device type filled in; on an
	 * IOException nothing is sent.
	 */
	private void sendPresetFile(Packet packet) {
		final int XFER_BUFFER_SIZE = 1024;
		
		List<ChunkBuffer> chunks = new ArrayList<ChunkBuffer>();
		
		try {
			
			String programName = loadPresetXml(packet);
			
			Log.e("console", "deviceTypeId" + deviceTypeId);
			Log.e("console", "previous" + programName);
			
			// The REPLACE_ME_DEVICE_TYPE token is swapped for the id. Otherwise the first
			// device-type element is rewritten, and since the pattern starts with ".*?", any text
			// before the tag on that line is dropped too.
			if (programName.contains("REPLACE_ME_DEVICE_TYPE")) {
				programName = programName.replace("REPLACE_ME_DEVICE_TYPE", deviceTypeId + "");
			} else {
				programName = programName.replaceFirst(".*?(<device-type>)(\\d+)(<\\/device-type>)", "<device-type>" + deviceTypeId + "</device-type>");
			}
			
			Log.e("console", "afterEdit:" + programName);
			InputStream inputFileStream = new ByteArrayInputStream(programName.getBytes());
			
			byte[] transferBuffer;
			int totalFileSentLength = 0;
			int chunksize = 0;

			// The byte count is added at the top of the next pass, so the last chunk is counted
			// before the read returns -1. A 2500-byte file reads 1024, 1024, 452, then -1, for a
			// total of 2500.
			do {
				DebugLog.getInstance((EditText) null).log("Reading file chunk");
				totalFileSentLength += chunksize;
				
				ChunkBuffer chunkBuffer = new ChunkBuffer();
				transferBuffer = new byte[XFER_BUFFER_SIZE];
				chunkBuffer.data = transferBuffer;
				chunkBuffer.length = chunksize = inputFileStream.read(transferBuffer);
				if (chunkBuffer.length > 0) {
					chunks.add(chunkBuffer);
				}
			} while (chunksize > 0);
			
			DebugLog.getInstance((EditText) null).log("Read file of length: " + totalFileSentLength);
			
			int index = 0;
			int data[] = new int[totalFileSentLength];
			for (ChunkBuffer chunk : chunks) {
				byte[] chunkData = chunk.data;
				for (int j = 0; j < chunk.length; j++) {
					// Bytes are widened with their sign, so values above 127 become negative ints
					// in the packet data.
					data[index] = (int) chunkData[j];
					index++;
				}
			}
			
			Packet filePacket = new Packet((byte) 6, data);

			deviceConnector.sendCommand(filePacket);
			
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	private SimpleDateFormat zoneDateFormat = new SimpleDateFormat("Z");
	
	/**
	 * Index of the last preset the console asked for; -1 until the first file request.
	 */
	int presetIndex = -1;

	/**
	 * Called for each packet the device connector delivers after registerListener; the packet type
	 * selects the handler.
	 */
	@Override
	public void onPacket(final Packet packet) {
		switch (packet.type) {

		case 1:
			Log.e("lfopen_autologin", " GET PRESET");
			// Observer code for preset lists and login or settings requests runs on a fresh
			// thread, not on the packet thread.
			new Thread() {
				@Override
				public void run() {
					// Gives the thread a message queue, so listener code that creates a Handler or
					// shows a Toast can run there.
					Looper.prepare();
					handlePresetListRequest(packet);
					Looper.loop();
				}
			}.start();
			break;

		case 3:
			handlePresetData(packet);
			break;

		case 5:
			// The preset-sent event fires after the file packet has been handed to the connector,
			// carrying the index the console asked for.
			sendPresetFile(packet);
            notifyWorkoutPresetSent(presetIndex);
			break;

		case 9:
		case 11:
			try {
			    handleFileChunk(packet);
			} catch (Exception exc) {
				notifyError(exc);
			}
			break;

		case 16:
			// Three plain values joined with dots; for example, 2, 1, 0 gives "2.1.0".
			consoleVersion = packet.data[0] + "." + packet.data[1] + "." + packet.data[2];
			break;

		case 19:
			// A failed parse still returns a StreamData object, so observers get partly filled
			// data instead of nothing.
			StreamData lStreamData = parseStreamPacket(packet);
			notifyStreamReceived(lStreamData);
			break;

		case 21:
			notifyConsoleUnits((byte) packet.data[0]);
			break;
		case 23:
			notifyConsoleMaxTime(packet.data[0]);
			break;
		case 25:
			// data[0] is the tenths digit and data[1] counts in tens of tenths; for example, 5 and
			// 15 give (5 + 150) / 10 = 15.5.
			notifyConsoleMaxIncline((packet.data[0] + packet.data[1] * 10) / 10D);
			break;

		case 27:
			notifySetInclineAck((byte) packet.data[0]);
			Log.d("sample", "lfopen ack incline");
			break;
		case 29:
			notifySetWattsAck((byte) packet.data[0]);
			Log.d("sample", "lfopen ack watts");
			break;
		case 31:
			notifySetLevelAck((byte) packet.data[0]);
			Log.d("sample", "lfopen ack level");
			break;
		case 33:
			notifySetThrAck((byte) packet.data[0]);
			Log.d("sample", "lfopen ack thr");
			break;

		case 35:
			notifyShowMessageAck((byte) packet.data[0]);
			break;
		case 36:
            Log.e("lfopen_autologin", "AUTOLOGIN CALLED");
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					notifyAutoLoginRequest();
					Looper.loop();
				}
			}.start();
			break;

        case 38:
            Log.e("lfopen_autologin", "USER SETTINGS CALLED");
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    notifyDisplaySettingsRequest();
                    Looper.loop();
                }
            }.start();
            break;

		default:
			// Unlisted types from 1 to 39 are ignored silently; only types outside that range
			// raise InvalidProtocolException.
			if (packet.type >= 40 || packet.type < 1) {
				notifyError(new InvalidProtocolException());
			}
			
			break;
		}
	}
	
	/**
	 * Broadcasts STREAM_DISCONNECT, unbinds (logging any failure), and then always tells observers
	 * the console is disconnected.
	 */
	@Override
	public void onStop() {
		sendBroadcast(new Intent("com.lf.api.EquipmentManager.STREAM_DISCONNECT"));
        try {
            unbindDeviceService();
            Log.e("autologinbluetooth", "unbound");
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDisconnected();
	}
	
	/**
	 * Snapshot of the observers' presets taken at the last list request; preset indices exchanged
	 * with the console refer to positions in this list.
	 */
	private ArrayList<WorkoutPreset> presets = new ArrayList<WorkoutPreset>();
	
	/**
	 * Picks the first accessory from whichever USB library is present, records its version,
	 * prepares the permission intent, registers usbReceiver, and then sends onInit.
	 */
	private void setupAccessory() {
		// Older platform levels try the compatibility library first and fall back to the framework
		// manager when its class is missing at run time; newer levels try them the other way
		// round.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			try {
				compatUsbManager = UsbManager.getInstance(this);
                com.android.future.usb.UsbAccessory[] accessoryList = compatUsbManager.getAccessoryList();
                if (accessoryList != null) {
                    // Only the first accessory is taken; connect() then checks that it is really
                    // in the current list.
                    compatAccessory = accessoryList[0];
                    consoleVersion = compatAccessory.getVersion();
                    Log.e("LFOPEN", "ACCESSORY COUNT:" + accessoryList.length + ", consolenameversion:" + consoleVersion);
                }
			} catch (java.lang.NoClassDefFoundError e) {
				usbManager = (android.hardware.usb.UsbManager) getSystemService(Context.USB_SERVICE);
				UsbAccessory[] accessoryList = usbManager.getAccessoryList();
				if (accessoryList != null) {
					accessory = accessoryList[0];
					consoleVersion = accessory.getVersion();
					Log.e("LFOPEN", "ACCESSORY COUNT:" + accessoryList.length + ", consolenameversion:" + consoleVersion);
				}
			}
		} else {
			try {
				usbManager = (android.hardware.usb.UsbManager) getSystemService(Context.USB_SERVICE);
				UsbAccessory[] accessoryList = usbManager
						.getAccessoryList();
				if (accessoryList != null) {
					accessory = accessoryList[0];
					consoleVersion = accessory.getVersion();
					Log.e("LFOPEN",
							"ACCESSORY COUNT:" + accessoryList.length
									+ ", consolenameversion:" + consoleVersion);
				}

			} catch (Exception exc) {
				// Any framework failure on newer levels is reported to observers as an
				// "incompatibleDevice" error.
				notifyError(new Exception("incompatibleDevice"));
			} catch (java.lang.NoClassDefFoundError e) {
				compatUsbManager = UsbManager.getInstance(this);
				com.android.future.usb.UsbAccessory[] accessoryList = compatUsbManager
						.getAccessoryList();
				if (accessoryList != null) {
					compatAccessory = accessoryList[0];
					consoleVersion = compatAccessory.getVersion();
					Log.e("LFOPEN",
							"ACCESSORY COUNT:" + accessoryList.length
									+ ", consolenameversion:" + consoleVersion);
				}
			}
		}
		// The broadcast action here must match the one usbReceiver filters on, or permission
		// answers would never reach it.
		permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.lf.api.controller.usb.USB_PERMISSION"), 0);
		IntentFilter filter = new IntentFilter("com.lf.api.controller.usb.USB_PERMISSION");
		filter.addAction(android.hardware.usb.UsbManager.ACTION_USB_ACCESSORY_DETACHED);
		registerReceiver(usbReceiver, filter);

		notifyInit();

	}
	
	/**
	 * Returns true when there is no data yet or for an unknown goal type. For a time goal of 5 it
	 * returns false at elapsed 5, since 5 < 5 fails.
	 */
	private boolean shouldContinueSimulation(StreamData data) {
		if (data == null) {
			return true;
		}
		
		switch (goalType) {
			case 1:
				return data.getElapsedSeconds() < data.getTargetSeconds();
			case 2:
				return data.getAccumulatedDistance() < data.getTargetDistance();
			case 3:
				return data.getAccumulatedCalories() < data.getTargetCalories();
		}
		
		return true;
	}
	
	/**
	 * Fills a Base64 XML template with the current timestamp and the given goal, time, distance,
	 * calorie and speed values, and returns the result as text.
	 */
	private String buildWorkoutSummaryXml(
			double workoutCalories,
			int elapsedSeconds,
			double workoutDistance,
			double averageSpeed, int workoutType, double goalValue) {
		
		// Base64 encoded workout result template
		final String result = new String(Base64.decode("PD94bWwgdmVyc2lvbj0iMS4wIiBlbmNvZGluZz0iVVRGLTgiPz4KPHdvcmtvdXQ+Cjx2ZXJzaW9uPjIuMDwvdmVyc2lvbj4KPGNyZWF0ZS1kYXRlPjIwMTItMDEtMTdUMjM6NTE6MDgtLTg6MDA8L2NyZWF0ZS1kYXRlPgo8bW9kaWZ5LWRhdGU+MjAxMi0wMS0xN1QyMzo1MTowOC0tODowMDwvbW9kaWZ5LWRhdGU+CjxkZXZpY2UtaW5mbz4KPG1hbnVmYWN0dXJlLWlkPjk8L21hbnVmYWN0dXJlLWlkPgo8c2VyaWFsLW5vPkFOUC0wMDAwMDY8L3NlcmlhbC1ubz4KPGRldmljZS10eXBlPjMyPC9kZXZpY2UtdHlwZT4KPHNvZnR3YXJlLXZlcj4xLjUuMC4wPC9zb2Z0d2FyZS12ZXI+CjxidWlsZC12ZXI+MTIuNC41LjI8L2J1aWxkLXZlcj4KPG9zLXZlcj5XaW5kb3dzQ0UgNS4wPC9vcy12ZXI+CjxtaWItdmVyPjQuMDA8L21pYi12ZXI+Cjxtb3Rvci1jb250cm9sbGVyLXZlcj4xLjE3PC9tb3Rvci1jb250cm9sbGVyLXZlcj4KPC9kZXZpY2UtaW5mbz4KPHZpdm8tYmxvY2s+Cjx1c2VyLWlkPjUxPC91c2VyLWlkPgo8YXNzaWduZWQtcHJvZy1pZD44MzE3NTwvYXNzaWduZWQtcHJvZy1pZD4KPGFjdGl2aXR5LWlkPjIwOTk3MzwvYWN0aXZpdHktaWQ+CjxhY3Rpdml0eS1kZWYtaWQ+MzwvYWN0aXZpdHktZGVmLWlkPgo8d29ya291dC1pZD4xMTwvd29ya291dC1pZD4KPHdvcmtvdXQtc2Vzcy1pZD4xPC93b3Jrb3V0LXNlc3MtaWQ+Cjxsb2NhdGlvbi1pZD4zMTc8L2xvY2F0aW9uLWlkPgo8c291cmNlPjA8L3NvdXJjZT4KPC92aXZvLWJsb2NrPgo8dXNlci1wcm9maWxlPgo8aGVpZ2h0IHVuaXRzPSIwIj4xNzA8L2hlaWdodD4KPHVuaXRzPjA8L3VuaXRzPgo8c3BlZWQtbGltaXQgdW5pdHM9IjAiPjE0LjE8L3NwZWVkLWxpbWl0Pgo8bGV2ZWwtbGltaXQ+MjU8L2xldmVsLWxpbWl0Pgo8L3VzZXItcHJvZmlsZT4KPHdvcmtvdXQtcHJlc2V0Pgo8cHJvZ3JhbS10eXBlPjMwPC9wcm9ncmFtLXR5cGU+Cjxnb2FsLXR5cGU+MTwvZ29hbC10eXBlPgo8Z29hbC12YWx1ZT42MDA8L2dvYWwtdmFsdWU+Cjxnb2FsLXVuaXQ+MDwvZ29hbC11bml0Pgo8L3dvcmtvdXQtcHJlc2V0Pgo8d29ya291dC1zdW1tYXJ5Pgo8ZGF0ZS10aW1lPjIwMTItMDEtMTdUMjM6NTE6MDgtLTg6MDA8L2RhdGUtdGltZT4KPGVsYXBzZWQtdGltZT4xOTwvZWxhcHNlZC10aW1lPgo8Y2Fsb3JpZXM+MTwvY2Fsb3JpZXM+CjxkaXN0YW5jZSB1bml0cz0iMCI+MC4wMjMwPC9kaXN0YW5jZT4KPGRpc3RhbmNlLWNsaW1iZWQgdW5pdHM9IjAiPjEwLjAwMDA8L2Rpc3RhbmNlLWNsaW1iZWQ+CjxhdmVyYWdlLXNwZWVkIHVuaXRzPSIwIj40LjQyMTE8L2F2ZXJhZ2Utc3BlZWQ+CjxhdmVyYWdlLXJwbT4wLjAwMDA8L2F2ZXJhZ2UtcnBtPgo8YXZlcmFnZS1sZXZlbD4wLjAwMDA8L2F2ZXJhZ2UtbGV2ZWw+CjxhdmVyYWdlLXBhY2UgdW5pdHM9IjAiPjEzOjM0PC9hdmVyYWdlLXBhY2U+CjxhdmVyYWdlLWhlYXJ0LXJhdGU+OTI8L2F2ZXJhZ2UtaGVhcnQtcmF0ZT4KPC93b3Jrb3V0LXN1bW1hcnk+Cjx3b3Jrb3V0LWRldGFpbD4KPHNwZWVkPgo8ZWxhcHNlZC1zZWNvbmRzPjAsNSw2LDcsMTEsMTIsMTMsMTUsMTYsMTcsMTgsMTk8L2VsYXBzZWQtc2Vjb25kcz4KPHNwZWVkLWNoYW5nZSB1bml0cz0iMCI+MC4wLDIuNywzLjcsNC42LDUuNSw2LjksOC4xLDcuOCw4LjEsOS4wLDQuNCwwLjA8L3NwZWVkLWNoYW5nZT4KPC9zcGVlZD4KPGRpc3RhbmNlPgo8ZWxhcHNlZC1zZWNvbmRzPjAsNiw3LDgsOSwxMCwxMSwxMiwxMywxNCwxNSwxNiwxNywxOCwxOTwvZWxhcHNlZC1zZWNvbmRzPgo8ZGlzdGFuY2UtY2hhbmdlIHVuaXRzPSIwIj4wLjAwMDAsMC4wMDA4LDAuMDAxOCwwLjAwMzEsMC4wMDQzLDAuMDA1NiwwLjAwNjksMC4wMDg0LDAuMDEwMywwLjAxMjYsMC4wMTQ4LDAuMDE3MCwwLjAxOTMsMC4wMjE3LDAuMDIzMDwvZGlzdGFuY2UtY2hhbmdlPgo8L2Rpc3RhbmNlPgo8ZGlzdGFuY2UtY2xpbWJlZD4KPGVsYXBzZWQtc2Vjb25kcz4wLDYsOCwxMCwxMiwxNCwxNSwxNiwxNywxOCwxOTwvZWxhcHNlZC1zZWNvbmRzPgo8ZGlzdGFuY2UtY2xpbWJlZC1jaGFuZ2UgdW5pdHM9IjAiPjAsMSwyLDMsNCw1LDYsNyw4LDksMTA8L2Rpc3RhbmNlLWNsaW1iZWQtY2hhbmdlPgo8L2Rpc3RhbmNlLWNsaW1iZWQ+CjxsZXZlbD4KPGVsYXBzZWQtc2Vjb25kcz4wPC9lbGFwc2VkLXNlY29uZHM+CjxsZXZlbC1jaGFuZ2U+NDwvbGV2ZWwtY2hhbmdlPgo8L2xldmVsPgo8cnBtPgo8ZWxhcHNlZC1zZWNvbmRzPjAsMSwzLDUsNiw3LDExLDEyLDE1LDE2LDE3LDE4LDE5PC9lbGFwc2VkLXNlY29uZHM+CjxycG0tY2hhbmdlPjM0LDI0LDM0LDQwLDQyLDQzLDUwLDU4LDU2LDU4LDYzLDM2LDA8L3JwbS1jaGFuZ2U+CjwvcnBtPgo8Y2Fsb3JpZXM+CjxlbGFwc2VkLXNlY29uZHM+MCwxMzwvZWxhcHNlZC1zZWNvbmRzPgo8Y2Fsb3JpZXMtY2hhbmdlPjAsMTwvY2Fsb3JpZXMtY2hhbmdlPgo8L2NhbG9yaWVzPgo8aGVhcnQtcmF0ZT4KPGVsYXBzZWQtc2Vjb25kcz4wPC9lbGFwc2VkLXNlY29uZHM+CjxoZWFydC1yYXRlLWNoYW5nZT4wPC9oZWFydC1yYXRlLWNoYW5nZT4KPC9oZWFydC1yYXRlPgo8L3dvcmtvdXQtZGV0YWlsPgo8L3dvcmtvdXQ+",
				Base64.NO_WRAP));

		Date currentDate = new Date();
		String timeZone = new SimpleDateFormat("Z").format(currentDate);
		try {
			// Turns an offset such as "+0530" into "+05:30"; on failure the offset is kept as it
			// was and the error is logged.
			timeZone = timeZone.substring(0, 3) + ":" + timeZone.substring(3);
		} catch (Exception e) {
			Log.e("exception er", e.toString());
		}
		
		// yyyy-MM-ddTHH:mm:ss+hh:mm
		String day = new SimpleDateFormat("yyyy-MM-dd").format(currentDate);
		String time = new SimpleDateFormat("HH:mm:ss").format(currentDate);
		
		// Builds the day, then "T", then the time of day, then the offset.
		String formattedTime = day + "T" + time + timeZone;

		// Because ".*?" cannot cross a newline, each match runs from the start of the line up to
		// the closing tag, so the whole line is replaced by the new element. replaceFirst changes
		// only the first distance and calories element, while replaceAll changes every matching
		// element.
		String workoutSummaryXml = result.replaceAll(".*?().*?(<\\/create-date>)", "<create-date>" + formattedTime + "</create-date>")
				.replaceAll(".*?().*?(<\\/modify-date>)", "<modify-date>" + formattedTime + "</modify-date>")
				.replaceAll(".*?().*?(<\\/date-time>)", "<date-time>" + formattedTime + "</date-time>")
                .replaceAll(".*?().*?(<\\/goal-type>)", "<goal-type>" + workoutType + "</goal-type>")
                .replaceAll(".*?().*?(<\\/goal-value>)", "<goal-value>" + goalValue + "</goal-value>")
				.replaceAll(".*?().*?(<\\/elapsed-time>)", "<elapsed-time>" + elapsedSeconds + "</elapsed-time>")
				.replaceFirst(".*?().*?(<\\/distance>)", "<distance units=\"0\">" + workoutDistance + "</distance>")
				.replaceFirst(".*?().*?(<\\/calories>)", "<calories>" + workoutCalories + "</calories>")
				.replaceAll(".*?().*?(<\\/average-speed>)", "<average-speed units=\"0\">" + averageSpeed + "</average-speed>");
		Log.i("Equipmentmanager", workoutSummaryXml);
		
		return workoutSummaryXml;
	}

	/**
	 * Reads the preset index from data[0..1] as a big-endian short, records it in presetIndex, and
	 * returns the decoded XML of that cached preset.
	 */
	private String loadPresetXml(Packet packet) {
		ByteBuffer buf = java.nio.ByteBuffer.allocate(2);
		buf.put((byte)packet.data[0]);
		buf.put((byte)packet.data[1]);
		presetIndex = buf.getShort(0);
		String programName = presets.get(presetIndex).getPresetFile();
		programName = Codec.base64Decode(programName);

		return programName;
	}
	
	/**
	 * Each entry is the encoded name with its first two slots overwritten by the preset index,
	 * high byte then low byte; for example, index 300 gives 1 and 44. Entries are joined in index
	 * order.
	 */
	private int[] buildPresetNameData(int startIndex, int totalValues) {
		ArrayList<Integer> dataArray = new ArrayList<Integer>();

		for (int i = startIndex; i < startIndex + totalValues; i++) {
			String name = "";
			try {

				// A file name without a dot makes substring throw; the error is caught, and the
				// workout name is used instead.
				name = presets.get(i).getFilename();
				name = name.substring(0, name.indexOf(".")).trim();
			} catch (Exception exc) {
				
			}
			if (name == null || name.length() == 0) {
				name = presets.get(i).getWorkoutName();
			}

			int[] data = Codec.toUtf8Ints(name, 2);

			// the first two values hold the preset index (high byte, low byte)
			data[0] = i >> 8;
			data[1] = i & 0xFF;
			for (int element : data) {
				dataArray.add(element);
			}
		}

		int[] array = new int[dataArray.size()];
		for (int i = 0; i < dataArray.size(); i++) {
			array[i] = dataArray.get(i);
		}

		return array;
	}

	/**
	 * Passes the units byte from the console on to every listener unchanged.
	 */
	private void notifyConsoleUnits(byte units) {
		if (observers == null || observers.size() == 0) {
			return;
		}
		
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			l.onConsoleUnitsReceived(units);
		}
	}

	private void notifyConsoleMaxTime(int time) {
		if (observers == null || observers.size() == 0) {
			return;
		}
		
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			l.onConsoleMaxTimeReceived(time);
		}
	}

	private void notifyConsoleMaxIncline(double incline) {
		if (observers == null || observers.size() == 0) {
			return;
		}
		
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			l.onConsoleMaxInclineReceived(incline);
		}
	}

	private void notifySetInclineAck(byte ack) {
		if (observers == null || observers.size() == 0) {
			return;
		}
		
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			// Only an ack byte of 1 counts as success, and every other value reports false; the
			// same rule holds for the watts, level, threshold and message acks below.
			l.onSetWorkoutInclineAckReceived(ack == 1);
		}
	}

	private void notifySetWattsAck(byte ack) {
		if (observers == null || observers.size() == 0) {
			return;
		}

		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}

			l.onSetWorkoutWattsAckReceived(ack == 1);
		}
	}

	private void notifySetLevelAck(byte ack) {
		
		if (observers == null || observers.size() == 0) {
			return;
		}
		
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			l.onSetWorkoutLevelAckReceived(ack == 1);
		}
		
	}
	
	private void notifySetThrAck(byte ack) {
		
		if (observers == null || observers.size() == 0) {
			return;
		}
		
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			l.onSetWorkoutThrAckReceived(ack == 1);
		}
		
	}
	
	private void notifyShowMessageAck(byte ack) {
		
		if (observers == null || observers.size() == 0) {
			return;
		}
		
		for (ConsoleListener l : observers) {
			if (l == null) {
				continue;
			}
			
			l.onShowConsoleMessageAckReceived(ack == 1);
		}
		
	}

	/**
	 * With a null address, unpairs the saved device and returns true if one was saved. With an
	 * address, it starts pairing only when the controller state is 0. It returns false when there
	 * is no controller or nothing was started.
	 */
	public boolean connectBluetooth(String address) {
		if (BluetoothController.getInstance() == null) {
			return false;
		}
		
		if (address == null) {
			if (bluetoothAddress != null) {
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(bluetoothAddress);
				BluetoothController.unpairDevice(device);
				return true;
			}
		} else {

			// Pairing only starts here; the bond-state broadcast then makes the controller connect
			// to the device.
			if (BluetoothController.getInstance().getState() == 0) {
				bluetoothAddress = address;
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
				BluetoothController.pairDevice(device);
				return true;
			}
			
		}

		return false;

	}
	
	/**
	 * The binding uses bluetoothMode as it stands; connect() leaves it false.
	 */
	private void onBluetoothConnected() {
		bindDeviceService();
	}
	
	/**
	 * A device that is still bonded is unpaired before the binding is released, so the next
	 * connect has to pair again.
	 */
	private void onBluetoothDisconnected() {
		if (bluetoothAddress != null) {
			BluetoothDevice device = bluetoothAdapter.getRemoteDevice(bluetoothAddress);
			if (device != null && device.getBondState() == BluetoothDevice.BOND_BONDED) {
				connectBluetooth(null);
			}
		}

		try {
			unbindDeviceService();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only events for the saved address count. A completed bond makes the controller connect. A
	 * bond that falls back to none clears the address and sends a Bluetooth connected broadcast
	 * with isFail set to true. A pairing request for the saved address is confirmed automatically.
	 */
	private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d("EquipmentManager", action);

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                final BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);


				if (bluetoothAddress != null && bluetoothAddress.contentEquals(device.getAddress())) {
					if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
						BluetoothController.getInstance().connect(device);
					} else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                        bluetoothAddress = null;
                        Intent errorIntent = new Intent("com.lf.api.FILTER_KEY_CONSOLE_BLUETOOTH_CONNECTED");
                        errorIntent.putExtra("isFail", true);
                        sendBroadcast(errorIntent);
					}
				}
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                final BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				if (bluetoothAddress != null && bluetoothAddress.contentEquals(device.getAddress())) {
					BluetoothController.confirmPairing(device);
				}
            }
        }
    };

    /**
     * Returns null on devices without Bluetooth, and connectBluetooth and onBluetoothDisconnected
     * call it directly.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Handles only message type 1 (state change). State 0 unbinds, state 2 binds the device
     * service, and state 3 shows a short toast.
     */
    private final Handler bluetoothHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Log.i("EquipmentManager", "MESSAGE_STATE_CHANGE: " + msg.arg1);
                switch (msg.arg1) {
                    case 0:
                        Log.d("EquipmentManager", "Bluetooth Server Not connected");
                        onBluetoothDisconnected();
                        break;
                    case 1:
                        Log.d("EquipmentManager", "Connecting to Bluetooth Server");
                        break;
                    case 2:
                        Log.d("EquipmentManager", "Connected to Bluetooth Server");
                        onBluetoothConnected();
                        break;
                    case 3:
                        Toast.makeText(EquipmentManager.this, "cannotOpenStream", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    };

}
