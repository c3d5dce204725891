/*
 * Lets the user pick a Bluetooth LE sensor of the type passed in the BLE_SENSOR_TYPE extra. Each
 * onResume gets a discovery from the factory, starts it with a fresh device list and adapter, and
 * shows a sliding, colour-tweening scanning indicator; onPause stops the scan. Discovery callbacks
 * append devices by address on the UI thread and hide the indicator once a new device is listed.
 * The scanPaused flag decides whether a stopped discovery closes the screen, and a chosen device's
 * address becomes the activity result.
 */
package com.dradatro.android.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.ble.AbstractBluetoothLEConnection;
import com.dradatro.android.ble.AbstractBluetoothLEDeviceDiscovery;
import com.dradatro.android.ble.BluetoothLEConnectionFactory;
import com.dradatro.android.ble.IBluetoothLEDiscoveryWatcher;
import com.dradatro.android.common.view.AnimatedColoredImageView;
import com.dradatro.android.mountainbike.pro.R;

import java.util.ArrayList;
import java.util.List;

public class BluetoothLEDeviceListActivity extends DradatroFragmentActivity implements IBluetoothLEDiscoveryWatcher {

	/**
	 * Replaced on every onResume, so onPause and the click handlers act on the discovery of the
	 * current foreground session.
	 */
	AbstractBluetoothLEDeviceDiscovery discovery;

	AnimatedColoredImageView loadingView;

	View loadingContainer;

	private AbstractBluetoothLEConnection.BleSensorType sensorType;

	// Member fields
	protected BluetoothAdapter bluetoothAdapter;
	DeviceAdapter deviceAdapter;
	List<BluetoothDevice> discoveredDevices;

	private int startColor;
	private int endColor;

	/**
	 * animationFinished and hideRequested coordinate the 1.5 s intro with device arrival:
	 * whichever of the two happens second hides the indicator.
	 */
	boolean animationFinished = false;
	boolean hideRequested = false;

	/**
	 * Set while the screen is paused, so that stopping the scan on pause does not close the screen.
	 */
	volatile boolean scanPaused = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// get the intent which started this activity an look for the
		// sensor-type
		Bundle args = getIntent().getExtras();
		this.sensorType = null;
		// The type is an int extra mapped through getSensorType; if the extra is absent, the type
		// stays null.
		if (args != null && args.containsKey("BLE_SENSOR_TYPE")) {
			this.sensorType = AbstractBluetoothLEConnection.BleSensorType
					.getSensorType(args.getInt("BLE_SENSOR_TYPE"));
		}

		setContentView(R.layout.device_list);
		loadingView = (AnimatedColoredImageView) findViewById(R.id.loading);
		loadingContainer = findViewById(R.id.loading_container);
	}

	@Override
	protected void onPause() {
		super.onPause();
		loadingView.cancelTweenAnimation();
		// The flag is set before the cancel, so any stop report the cancel triggers already sees
		// it.
		scanPaused = true;
		this.discovery.cancelBluetoothLeDiscovery();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == android.R.id.home) {
			onCancelClicked();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Type 1 uses the heart icon and colours and type 2 the crank ones; any other type keeps
		// the icon and colours already set.
		switch (this.sensorType.asInt()) {
			case 1:
				loadingView.setImageResource(R.drawable.ic_ble_scanning_heart);
				startColor = this.getResources().getColor(R.color.ble_connection_start_color);
				endColor = this.getResources().getColor(R.color.ble_connection_heart_end_color);
				break;
			case 2:
				loadingView.setImageResource(R.drawable.ic_ble_scanning_crank);
				startColor = this.getResources().getColor(R.color.ble_connection_start_color);
				endColor = this.getResources().getColor(R.color.ble_connection_crank_end_color);
				break;
			default:
				break;
		}
		animationFinished = false;
		hideRequested = false;
		Animation slideIn = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		// The slide-in starts 200 ms late, and the 1000 ms colour tween ends before the runnable
		// below fires 1500 ms after posting.
		slideIn.setStartOffset(200);
		loadingContainer.startAnimation(slideIn);
		loadingView.animateColorTween(startColor, endColor, 1000);
		loadingContainer.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Does nothing while finishing. Otherwise it hides the indicator now if a device
				// already asked for that, or marks the intro as done so the next device hides it.
				if (!isFinishing()) {
					if (hideRequested) {
						loadingContainer.startAnimation(AnimationUtils.loadAnimation(BluetoothLEDeviceListActivity.this, android.R.anim.slide_out_right));
						loadingContainer.setVisibility(View.INVISIBLE);
					} else {
						animationFinished = true;
					}
				}

			}
		}, 1500);

		// Filter for classic discovery broadcasts; it is not registered
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

		// Cleared before the new discovery starts, so a later stop does finish the screen.
		scanPaused = false;
		this.discovery = BluetoothLEConnectionFactory.getInstance().getBluetoothLEDeviceDiscovery(this, this,
				this.sensorType);

		// Get the local Bluetooth adapter
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Initialize the list adapter for the discovered devices
		this.discoveredDevices = new ArrayList<BluetoothDevice>();
		this.deviceAdapter = new DeviceAdapter(this, this.discoveredDevices);

		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(this.deviceAdapter);
		newDevicesListView.setOnItemClickListener(itemClickListener);
		this.discovery.startBluetoothLeDiscovery();
	}

	/**
	 * method is called when the user clicks on cancel-button in this
	 * Bluetooth-discovery-screen.
	 */
	private void onCancelClicked() {
		this.discovery.cancelBluetoothLeDiscovery();
		finish();
	}

	@Override
	public void onBackPressed() {
		this.discovery.cancelBluetoothLeDiscovery();
		super.onBackPressed();
	}

	// The on-click listener for all devices in the ListViews
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View c, final int position, long id) {

			Bundle extras = new Bundle();
			// The position indexes discoveredDevices directly; this matches the adapter because
			// the adapter wraps the same list.
			BluetoothDevice device = discoveredDevices.get(position);
			extras.putString(BluetoothDevice.EXTRA_DEVICE, device.getAddress());
			Intent result = new Intent();
			result.putExtras(extras);
			setResult(RESULT_OK, result);
			// The screen is not finished here; it closes only if the discovery then calls
			// onDiscoveryStopped while scanPaused is false.
			discovery.cancelBluetoothLeDiscovery();
		}
	};

	@Override
	public void onDeviceDiscovered(final BluetoothDevice device) {
		// Posted to the UI thread because the list, the adapter and the views are changed here.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.e("Devicediscovery", "Device found " + device);
				boolean alreadyKnown = false;
				// Devices are matched by address, so a sensor reported twice is listed once.
				for (BluetoothDevice deviceInList : discoveredDevices) {
					if (deviceInList.getAddress().equals(device.getAddress())) {
						alreadyKnown = true;
					}
				}
				if (!alreadyKnown) {
					discoveredDevices.add(device);

					deviceAdapter.notifyDataSetChanged();
					// Hides the indicator at once only if the intro has ended; before that,
					// hideRequested leaves the hiding to the delayed runnable.
					if (animationFinished) {
						loadingContainer.startAnimation(AnimationUtils.loadAnimation(BluetoothLEDeviceListActivity.this, android.R.anim.slide_out_right));
						loadingContainer.setVisibility(View.INVISIBLE);
						loadingView.cancelTweenAnimation();
					} else {
						hideRequested = true;
					}
				}

			}
		});

	}

	@Override
	public void onDiscoveryStopped() {
		// Only a stop that happens outside onPause closes the screen, for example the one that
		// follows a device click.
		if (!scanPaused) {
			finish();
		}

	}

	/**
	 * Reads the same list instance the activity appends to, so notifyDataSetChanged is enough to
	 * refresh the rows.
	 */
	class DeviceAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;
		List<BluetoothDevice> devices;

		public DeviceAdapter(BluetoothLEDeviceListActivity context, List<BluetoothDevice> elements) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.devices = elements;
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewGroup rowView;
			// Reuses recycled rows; new rows are inflated without a parent.
			if (convertView != null) {
				rowView = (ViewGroup) convertView;
			} else {
				rowView = (ViewGroup) inflater.inflate(R.layout.device_element, null);
			}
			TextView address = (TextView) rowView.findViewById(R.id.address);
			BluetoothDevice element = devices.get(position);
			address.setText(element.getAddress());

			TextView name = (TextView) rowView.findViewById(R.id.name);

			// The name can be null. The icon test ignores case: a name like "Heart Rate" gets the
			// heart icon, names containing BSCBLE get the crank icon, and other names get none.
			String nameValue = element.getName();
			name.setText(nameValue);

			ImageView image = (ImageView) rowView.findViewById(R.id.dradatro_device);
			// Hidden first, so a recycled row never keeps the previous device's icon.
			image.setVisibility(View.GONE);
			if (nameValue != null) {
				if (nameValue.toUpperCase().contains("HEART")) {
					image.setImageResource(R.drawable.ic_action_heart);
					image.setVisibility(View.VISIBLE);
				} else if (nameValue.toUpperCase().contains("BSCBLE")) {
					image.setImageResource(R.drawable.ic_action_crank);
					image.setVisibility(View.VISIBLE);
				}
			}
			return rowView;
		}
	}

}
