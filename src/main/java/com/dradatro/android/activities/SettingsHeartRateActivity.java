package com.dradatro.android.activities;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;

import com.dradatro.android.adapter.HeartRateModesAdapter;
import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SensorConfigurationChangedEvent;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.viewmodel.ConnectivitySettings.ConnectivityMode;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Heart rate sensor settings: the list of connection types, and for the chosen one its auto
 * connect option, scanning and disconnecting.
 */
public class SettingsHeartRateActivity extends SettingsBluetoothBaseActivity {

	private static final String PACKAGE_ANT_SERVICE = "com.dsi.ant.service.socket";
	private static final String PACKAGE_ANT_PLUGINS = "com.dsi.ant.plugins.antplus";

	/** How long a connection attempt may take before it is taken down again. */
	private static final long CONNECT_TIMEOUT_MS = 30000;

	HeartRateModesAdapter modeAdapter;

	/** Resets a connection attempt that got no valid status in time. */
	private final Runnable connectTimeout = new SettingsHeartRateActivity$6(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_bluetooth_device);
		settings = DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateConnectivitySettings();
		useBleShop = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		initViews();
		statusImage = (ImageView) findViewById(R.id.settings_bluetooth_status_image);
		mainContentView = findViewById(R.id.settings_bluetooth_main_content);

		List<ConnectivityMode> modes = new ArrayList<ConnectivityMode>();
		if (useBleShop) {
			modes.add(ConnectivityMode.BLE);
		}
		modes.add(ConnectivityMode.BLUETOOTH);
		modes.add(ConnectivityMode.HEADSET);
		modes.add(ConnectivityMode.ANT);
		modeAdapter = new HeartRateModesAdapter(this, 0, modes);
		connectionTypesList.setAdapter(modeAdapter);
		connectionTypesList.setOnItemClickListener(new SettingsHeartRateActivity$5(this));

		autoConnectCheckBox.setOnClickListener(new SettingsHeartRateActivity$1(this));
		disconnectButton.setOnClickListener(new SettingsHeartRateActivity$2(this));
		zonesButton.setOnClickListener(new SettingsHeartRateActivity$3(this, config));
		findViewById(R.id.settings_bluetooth_shop).setOnClickListener(new SettingsHeartRateActivity$4(this));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		connectionTypesList.removeCallbacks(connectTimeout);
	}

	@Override
	protected void refreshState() {
		applyMode(settings.mode.get());
	}

	@Override
	protected void applyConnectivityMode(int requestCode, ConnectivityMode mode) {
		if (mode != ConnectivityMode.DISABLED && showConnectionsAvailable()) {
			promptConnect();
			return;
		}
		if (mode == ConnectivityMode.ANT && !isAntInstalled()) {
			boolean useAntService = !isPackageInstalled(PACKAGE_ANT_SERVICE);
			Dialogs.showDialog(this, Dialogs.createDialogWithNegativeButton(this, getString(R.string.ant_dependency_missing_title),
					getString(R.string.ant_dependency_missing_body), getString(R.string.ok), new SettingsHeartRateActivity$8(this, useAntService),
					getString(R.string.cancel), new SettingsHeartRateActivity$9(this)));
			return;
		}
		settings.mode.set(mode);
		showModeDetails(mode);
		// A device picked from the paired list (request 2) is connected by the base already.
		if (requestCode != 2) {
			startScan();
		}
	}

	@Override
	protected void applyMode(ConnectivityMode mode) {
		settings.mode.set(mode);
		if (mode == ConnectivityMode.DISABLED) {
			showConnectionList();
		} else {
			showModeDetails(mode);
		}
	}

	@Override
	protected void showModeDetails(ConnectivityMode mode) {
		autoConnectCheckBox.setChecked(settings.autoConnectEnabled.get());
		showConnectionDetails(mode, true, isConnecting, !isConnecting);
	}

	@Override
	protected void startScan() {
		ConnectivityMode mode = settings.mode.get();
		if (mode == ConnectivityMode.BLUETOOTH) {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null && !adapter.isEnabled()) {
				startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
			} else {
				showBluetoothDeviceDialog();
			}
			return;
		}
		Sensor.SourceType sourceType = getSourceType(mode);
		if (sourceType != null) {
			isConnecting = true;
			showConnectionDetails(mode, false, true, false);
			connectionTypesList.removeCallbacks(connectTimeout);
			connectionTypesList.postDelayed(connectTimeout, CONNECT_TIMEOUT_MS);
			EventManager.getInstance().fire(new SensorConfigurationChangedEvent(sourceType, Sensor.SourceCategory.HEART_RATE));
		}
	}

	@Override
	protected void beginConnectionReset() {
		Sensor.SourceType sourceType = getSourceType(settings.mode.get());
		isConnecting = false;
		connectionTypesList.removeCallbacks(connectTimeout);
		if (sourceType != null) {
			EventManager.getInstance().fire(new SensorConfigurationChangedEvent(sourceType, Sensor.SourceCategory.HEART_RATE, false));
		}
	}

	@Override
	protected boolean isFeatureUnlocked() {
		return config.isHeartRateFeatureUnlocked();
	}

	@Override
	protected Sensor.SourceCategory getSensorCategory() {
		return Sensor.SourceCategory.HEART_RATE;
	}

	@Override
	protected void cancelConnectTimeout() {
		connectionTypesList.removeCallbacks(connectTimeout);
	}

	@Override
	public void onSensorValueReceived(ProcessedSensorEvent<?> event) {
		// the connection state follows the status events
	}

	private static Sensor.SourceType getSourceType(ConnectivityMode mode) {
		switch (mode) {
		case BLUETOOTH:
			return Sensor.SourceType.HEART_RATE_BLUETOOTH_POLAR;
		case HEADSET:
			return Sensor.SourceType.HEART_RATE_HEADSET;
		case ANT:
			return Sensor.SourceType.HEART_RATE_ANTPLUS;
		case BLE:
			return Sensor.SourceType.HEART_RATE_BLE;
		default:
			return null;
		}
	}

	private boolean isAntInstalled() {
		return isPackageInstalled(PACKAGE_ANT_SERVICE) && isPackageInstalled(PACKAGE_ANT_PLUGINS);
	}

	private boolean isPackageInstalled(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	static void access$2700(SettingsHeartRateActivity activity, ConnectivityMode mode) {
		activity.applyMode(mode);
	}

	static void access$3100(SettingsHeartRateActivity activity, ConnectivityMode mode) {
		activity.showModeDetails(mode);
	}
}
