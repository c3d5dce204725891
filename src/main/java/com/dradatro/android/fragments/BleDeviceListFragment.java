/*
 * Shows a list of nearby Bluetooth LE sensors and returns the one the user taps to the hosting
 * activity as a MAC address result. Scans run in CadenceBtleService when deviceType is 4 and in
 * HeartRateBtleService otherwise; they are driven by service intents. Results come back through a
 * LocalBroadcastManager receiver that is registered in onCreateView and unregistered in
 * onDestroyView. Found devices go into DeviceListAdapter, which keeps one entry per address,
 * sorted by signal strength. For the PEAK sensor type, bonded devices are requested instead of a
 * scan, and a tap returns at once. For other types, a tap stops the scan first, and the result is
 * sent only when the service reports that scanning has stopped.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.android.btle.cadence.CadenceBroadcastReceiver;
import com.dradatro.android.btle.cadence.CadenceBtleService;
import com.dradatro.android.btle.heartrate.HeartRateBroadcastReceiver;
import com.dradatro.android.btle.heartrate.HeartRateBtleService;
import com.dradatro.android.btle.libra.data.LibraMeasurement;
import com.dradatro.android.common.view.AnimatedColoredImageView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.BaseHeartRateSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BleDeviceListFragment extends Fragment {

	/**
	 * Upper-cased once with Locale.US, so isHeartRateDevice can match it against names that were
	 * upper-cased the same way.
	 */
	private static final String HITOE_DEVICE_NAME = "hitoe tx 01".toUpperCase(Locale.US);

	/**
	 * Set by a tap and read by returnSelectedDevice, so it must be assigned before either return
	 * path runs.
	 */
	private ScannedDevice selectedDevice;

	private View loadingContainer;

	private ListView deviceList;

	/**
	 * Tracks the service's scan state: startScan and stopScan set it at once, and the receivers'
	 * scanning callbacks set it again. onPause uses it to decide whether a stop is needed.
	 */
	private boolean scanning = false;

	/**
	 * Set when a non-PEAK device is tapped, then consumed by the next onScanningStopped callback,
	 * which clears it and finishes the activity with the selection.
	 */
	private boolean connectPending = false;

	/**
	 * 4 selects the cadence service and receiver; any other value, including the default 0 when no
	 * argument is given, selects heart rate.
	 */
	private int deviceType;

	private DeviceListAdapter adapter;

	private AnimatedColoredImageView loadingIndicator;

	private BaseHeartRateSettings.SensorType sensorType;

	/**
	 * Created once per fragment instance; each onCreateView adds one receiver and onDestroyView
	 * unregisters and clears them all.
	 */
	private List<BroadcastReceiver> receivers;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
			ScannedDevice device = adapter.getDevice(pos);

			if (device == null)
				return;

			selectedDevice = device;

			// Disabling the row keeps it from being tapped again while the result is pending.
			view.setEnabled(false);
			// In PEAK mode no scan was started, so the result is returned at once; otherwise the
			// scan is stopped and returnSelectedDevice waits for the stop callback.
			if (sensorType == BaseHeartRateSettings.SensorType.PEAK) {
				returnSelectedDevice();
			} else {
				connectPending = true;
				stopScan();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

        /* get the actionBar */
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
            /* add cancel button to acionbar
             */
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayUseLogoEnabled(true);
		}

		// Reset so that a bundle without BLE_SENSOR_DEVICE means non-PEAK behaviour even on a
		// recreated view.
		sensorType = null;
		View view = inflater.inflate(R.layout.fragment_ble_device_list, container, false);
		loadingIndicator = (AnimatedColoredImageView) view.findViewById(R.id.loading);
		loadingContainer = view.findViewById(R.id.loading_container);
		deviceList = (ListView) view.findViewById(R.id.new_devices);

		// A saved-state bundle takes precedence over the fragment arguments; both are read with
		// the same keys.
		Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
		if (args != null) {
			if (args.containsKey("deviceType")) {
				deviceType = args.getInt("deviceType");
			}

			if (args.containsKey("loading_indicator")) {
				int loading = args.getInt("loading_indicator");
				loadingIndicator.setImageDrawable(ContextCompat.getDrawable(getActivity(), loading));
			}

			if (args.containsKey("BLE_SENSOR_DEVICE")) {
				sensorType = (BaseHeartRateSettings.SensorType) args.get("BLE_SENSOR_DEVICE");
			}
		}

		// PEAK overrides any loading_indicator drawable passed in the arguments.
		if (sensorType == BaseHeartRateSettings.SensorType.PEAK) {
			loadingIndicator.setImageResource(R.drawable.img_basis_connecting);
		}

		if (receivers == null) {
			receivers = new ArrayList<>();
		}

		// device type 4: cadence sensor, otherwise heart rate
		if (deviceType == 4) {
			CadenceBroadcastReceiver r = createCadenceReceiver();
			receivers.add(r);

			LocalBroadcastManager.getInstance(getContext()).registerReceiver(r, CadenceBroadcastReceiver.getIntentFilter());
		} else {
			HeartRateBroadcastReceiver r = createHeartRateReceiver();
			receivers.add(r);

			LocalBroadcastManager.getInstance(getContext()).registerReceiver(r, HeartRateBroadcastReceiver.getIntentFilter());
		}

		return view;
	}

	/**
	 * Accepts only sensor kind 3: the bonded-device callback keeps names containing "Basis Peak"
	 * and the scan callback keeps every other name, so PEAK mode lists only Peak devices and a
	 * scan lists the rest.
	 */
	private HeartRateBroadcastReceiver createHeartRateReceiver() {
		return new HeartRateBroadcastReceiver() {
			@Override
			public void onScanningStopped() {
				// invalidateOptionsMenu makes the activity rebuild its menu from the new scan
				// state.
				scanning = false;
				getActivity().invalidateOptionsMenu();

				if (connectPending) {
					connectPending = false;
					returnSelectedDevice();
				}
			}

			@Override
			public void onScanningStarted() {
				scanning = true;
				getActivity().invalidateOptionsMenu();
			}

			@Override
			protected void onGetBondedDevices(String devicename, String macAddress, Boolean isBonded, int rssi, LibraMeasurement sensorInfo, int sensorKind) {
				if (sensorKind == 3 && devicename != null && devicename.contains("Basis Peak")) {
					addDevice(devicename, macAddress, isBonded, rssi, sensorInfo, sensorKind);
				}
			}

			@Override
			public void onDeviceFound(String devicename, String macAddress, Boolean isBonded, int rssi, LibraMeasurement sensorInfo, int sensorKind) {
				if (sensorKind == 3 && devicename != null && !devicename.contains("Basis Peak")) {
					addDevice(devicename, macAddress, isBonded, rssi, sensorInfo, sensorKind);
				}
			}
		};
	}

	/**
	 * Same scan-state handling as the heart-rate receiver, but it accepts only sensor kind 4 and
	 * does not filter on the name.
	 */
	private CadenceBroadcastReceiver createCadenceReceiver() {
		return new CadenceBroadcastReceiver() {
			@Override
			public void onScanningStopped() {
				scanning = false;
				getActivity().invalidateOptionsMenu();

				if (connectPending) {
					connectPending = false;
					returnSelectedDevice();
				}
			}

			@Override
			public void onScanningStarted() {
				scanning = true;
				getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDeviceFound(String devicename, String macAddress, Boolean isBonded, int rssi, LibraMeasurement sensorInfo, int sensorKind) {
				if (sensorKind == 4) {
					addDevice(devicename, macAddress, isBonded, rssi, sensorInfo, sensorKind);
				}
			}
		};
	}

	/**
	 * Drops reports that lack a name or address and treats an unknown bond state as unbonded. It
	 * then merges the device into the adapter and hides the loading view.
	 */
	private void addDevice(String devicename, String macAddress, Boolean isBonded, int rssi, LibraMeasurement sensorInfo, int sensorKind) {
		if (devicename == null || macAddress == null) {
			return;
		}

		if (isBonded == null) {
			isBonded = false;
		}

		ScannedDevice device = new ScannedDevice(devicename, macAddress, isBonded, rssi, sensorInfo, sensorKind);

		adapter.addOrUpdate(device);
		adapter.notifyDataSetChanged();

		// hideLoading returns early once the container is hidden, so only the first reported
		// device starts the fade-out.
		hideLoading();
	}

	@Override
	public void onPause() {
		super.onPause();

		loadingIndicator.cancelTweenAnimation();

		// Stopping here keeps the service from scanning while the screen is not visible; onResume
		// starts a fresh scan.
		if (scanning) {
			stopScan();
		}

	}

	/**
	 * Sends the MAC address string under EXTRA_DEVICE with RESULT_OK and closes the activity.
	 */
	private void returnSelectedDevice() {
		Intent data = new Intent();
		data.putExtra(BluetoothDevice.EXTRA_DEVICE, selectedDevice.address);

		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	/**
	 * Leaves the scanning flag untouched, because a bonded-device request is not a scan.
	 */
	private void requestBondedDevices() {
		getActivity().invalidateOptionsMenu();

		Intent serviceIntent = createServiceIntent();
		serviceIntent.setAction("getBondedDevices");
		getActivity().startService(serviceIntent);
	}

	/**
	 * The adapter is cleared after the start request, so devices from an earlier scan are dropped.
	 */
	private void startScan() {
		scanning = true;
		getActivity().invalidateOptionsMenu();

		Intent serviceIntent = createServiceIntent();
		serviceIntent.setAction("startScanning");
		getActivity().startService(serviceIntent);

		adapter.clear();
		adapter.notifyDataSetChanged();
	}

	private void stopScan() {
		scanning = false;
		getActivity().invalidateOptionsMenu();

		Intent serviceIntent = createServiceIntent();
		serviceIntent.setAction("stopScanning");
		getActivity().startService(serviceIntent);
	}

	/**
	 * Builds a fresh intent on every call; the caller sets the action.
	 */
	private Intent createServiceIntent() {
		return (deviceType == 4)
				? new Intent(getContext(), CadenceBtleService.class)
				: new Intent(getContext(), HeartRateBtleService.class);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				closeScreen();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void showLoading() {
		if (loadingContainer.getVisibility() == View.VISIBLE) {
			return;
		}

		// Fades in the container and starts a 1000 ms colour tween on the indicator.
		Animation anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
		loadingContainer.startAnimation(anim);
		loadingContainer.setVisibility(View.VISIBLE);

		loadingIndicator.animateColorTween(ContextCompat.getColor(getActivity(), R.color.ble_connection_heart_start_color),
				ContextCompat.getColor(getActivity(), R.color.ble_connection_heart_end_color), 1000);
	}

	private void hideLoading() {
		if (loadingContainer.getVisibility() != View.VISIBLE) {
			return;
		}

		Animation anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
		// The fade-out starts after 800 ms; the visibility changes at once, but the animation
		// still plays over the view.
		anim.setStartOffset(800);
		loadingContainer.startAnimation(anim);
		loadingContainer.setVisibility(View.INVISIBLE);

		loadingIndicator.cancelTweenAnimation();
	}

	@Override
	public void onResume() {
		super.onResume();
		showLoading();

		// A new, empty adapter on every resume, so the list is rebuilt from the scan or bonded
		// request started below.
		adapter = new DeviceListAdapter(getActivity());

		deviceList.setAdapter(adapter);
		deviceList.setOnItemClickListener(itemClickListener);

		if (sensorType == BaseHeartRateSettings.SensorType.PEAK) {
			requestBondedDevices();
		} else {
			startScan();
		}
	}

	/**
	 * closes screen and stops device scan
	 */
	private void closeScreen() {
		// PEAK mode never started a scan, so there is nothing to stop.
		if(sensorType != BaseHeartRateSettings.SensorType.PEAK) {
			stopScan();
		}
		getActivity().finish();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The stop is skipped when the activity is only being recreated for a configuration
		// change.
		if (!getActivity().isChangingConfigurations() && sensorType != BaseHeartRateSettings.SensorType.PEAK) {
			stopScan();
		}

		for (BroadcastReceiver receiver : receivers) {
			unregisterReceiver2(receiver);
		}
		receivers.clear();
	}

	private void unregisterReceiver2(BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
	}

	/**
	 * Holds the devices in memory and binds them to list_item_ble_device rows.
	 */
	class DeviceListAdapter extends BaseAdapter {
		Context context;
		List<ScannedDevice> items;
		LayoutInflater inflater;

		public DeviceListAdapter(Activity activity) {
			context = activity;
			inflater = LayoutInflater.from(activity);
			items = new ArrayList<>();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Reuses a recycled row's ViewHolder from its tag, so the child lookups happen only
			// when a row is first inflated.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.list_item_ble_device, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			ScannedDevice device = items.get(position);

			holder.addressView.setText(device.address);
			String deviceName = device.name;
			holder.nameView.setText(deviceName);

			// The heart icon shows only for names that isHeartRateDevice matches.
			if (isHeartRateDevice(deviceName)) {
				holder.heartIcon.setVisibility(View.VISIBLE);
			} else {
				holder.heartIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * contains and indexOf use ScannedDevice.equals, so a device with a known address keeps
		 * its name and bond state and gets only its rssi and sensorInfo refreshed. The list is
		 * re-sorted on every call.
		 */
		public void addOrUpdate(ScannedDevice device) {
			if (!items.contains(device)) {
				items.add(device);
			} else {
				items.get(items.indexOf(device)).rssi = device.rssi;
				items.get(items.indexOf(device)).sensorInfo = device.sensorInfo;
			}

			// sort descending
			Collections.sort(items, new Comparator() {
				public int compare(Object o1, Object o2) {
					return compareByRssi((ScannedDevice)o1, (ScannedDevice)o2);
				}

				// Higher rssi sorts first, for example -50, -65 and -80 in that order. Equal
				// values return 0, and since Collections.sort is stable, ties keep their insertion
				// order.
				public int compareByRssi(ScannedDevice d1, ScannedDevice d2) {
					if (d1.rssi == d2.rssi)
						return 0;

					if (d1.rssi > d2.rssi)
						return -1;

					return 1;
				}
			});
		}

		public ScannedDevice getDevice(int position) {
			return items.get(position);
		}

		public void clear() {
			items.clear();
		}

		private final class ViewHolder {

			private final TextView addressView;
			private final TextView nameView;
			private final View heartIcon;

			private ViewHolder(View root) {
				addressView = (TextView) root.findViewById(R.id.address);
				nameView = (TextView) root.findViewById(R.id.name);
				heartIcon = root.findViewById(R.id.heart);
			}
		}
	}

	/**
	 * One row's data; the adapter replaces rssi and sensorInfo in place on later reports for the
	 * same address.
	 */
	class ScannedDevice {
		public String name;
		public String address;
		public boolean bonded;
		public int rssi;
		public LibraMeasurement sensorInfo;
		public int sensorKind;

		public ScannedDevice(String name, String address, boolean bonded, int rssi, LibraMeasurement sensorInfo, int sensorKind) {
			this.name = name;
			this.address = address;
			this.bonded = bonded;
			this.rssi = rssi;
			this.sensorInfo = sensorInfo;
			this.sensorKind = sensorKind;
		}

		@Override
		public boolean equals(Object o) {
			// Two devices match when this address ends with the other's address; identical MAC
			// strings therefore compare equal.
			return (o == null || !(o instanceof ScannedDevice))
					? false
					: this.address.endsWith(((ScannedDevice) o).address);
		}
	}

	private boolean isHeartRateDevice(String name) {
		// Null names never match.
		if (name == null) {
			return false;
		}

		// The name matches if it contains "HEART" or the hitoe name, compared case-insensitively
		// through toUpperCase in a fixed locale.
		String n = name.toUpperCase(Locale.US);
		return n.contains("HEART") || n.contains(HITOE_DEVICE_NAME);
	}

}
