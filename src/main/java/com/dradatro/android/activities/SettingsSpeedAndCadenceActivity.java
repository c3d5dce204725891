package com.dradatro.android.activities;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.adapter.SpeedAndCadenceModesAdapter;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SensorConfigurationChangedEvent;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.viewmodel.ConnectivitySettings;
import com.dradatro.android.viewmodel.ConnectivitySettings.ConnectivityMode;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Speed and cadence sensor settings: the connection type, auto connect, scanning and the wheel
 * circumference the speed is computed from.
 */
public class SettingsSpeedAndCadenceActivity extends SettingsBluetoothBaseActivity {

	/** How long a connection attempt may take before it is taken down again. */
	private static final long CONNECT_TIMEOUT_MS = 30000;

	private static final int MIN_WHEEL_SIZE_MM = 1000;
	private static final int MAX_WHEEL_SIZE_MM = 3000;

	SpeedAndCadenceModesAdapter modeAdapter;

	ConnectivitySettings connectivitySettings;

	TextView wheelSizeView;

	/** Resets a connection attempt that got no valid status in time. */
	private final Runnable connectTimeout = new SettingsSpeedAndCadenceActivityClosure7(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_bluetooth_device);
		connectivitySettings = DradatroViewModel.getInstance().getSettingsViewModel().getSpeedCadenceConnectivitySettings();
		settings = connectivitySettings;
		useBleShop = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		initViews();
		statusImage = (ImageView) findViewById(R.id.settings_bluetooth_status_image);
		mainContentView = findViewById(R.id.settings_bluetooth_main_content);
		wheelSizeView = (TextView) findViewById(R.id.settings_bluetooth_wheel_size);
		wheelSizeView.setVisibility(View.VISIBLE);
		wheelSizeView.setText(getWheelSizeText());
		wheelSizeView.setOnClickListener(new SettingsSpeedAndCadenceActivityClosure4(this));

		List<ConnectivityMode> modes = new ArrayList<ConnectivityMode>();
		modes.add(ConnectivityMode.BLE);
		modeAdapter = new SpeedAndCadenceModesAdapter(this, 0, modes);
		connectionTypesList.setAdapter(modeAdapter);
		connectionTypesList.setOnItemClickListener(new SettingsSpeedAndCadenceActivityClosure2(this));

		autoConnectCheckBox.setOnClickListener(new SettingsSpeedAndCadenceActivityClosure(this));
		disconnectButton.setOnClickListener(new SettingsSpeedAndCadenceActivityClosure3(this));
		zonesButton.setVisibility(View.GONE);
		findViewById(R.id.settings_bluetooth_shop).setOnClickListener(new SettingsSpeedAndCadenceActivityClosure5(this));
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
		applyMode(connectivitySettings.mode.get());
	}

	@Override
	protected void applyConnectivityMode(int requestCode, ConnectivityMode mode) {
		selectConnectivityMode(requestCode, mode);
	}

	void selectConnectivityMode(int requestCode, ConnectivityMode mode) {
		if (mode != ConnectivityMode.DISABLED && showConnectionsAvailable()) {
			promptConnect();
			return;
		}
		connectivitySettings.mode.set(mode);
		showModeDetails(mode);
		if (mode != ConnectivityMode.DISABLED) {
			startScan();
		}
	}

	@Override
	protected void applyMode(ConnectivityMode mode) {
		connectivitySettings.mode.set(mode);
		if (mode == ConnectivityMode.DISABLED) {
			showConnectionList();
		} else {
			showModeDetails(mode);
		}
	}

	@Override
	protected void showModeDetails(ConnectivityMode mode) {
		autoConnectCheckBox.setChecked(connectivitySettings.autoConnectEnabled.get());
		showConnectionDetails(mode, !isConnecting, isConnecting, !isConnecting);
	}

	/** Takes the connection down; with showDialog the list comes back after a pause. */
	void updateConnectionState(boolean showDialog) {
		resetConnection(showDialog);
	}

	@Override
	protected void startScan() {
		if (connectivitySettings.mode.get() == ConnectivityMode.DISABLED) {
			return;
		}
		isConnecting = true;
		showModeDetails(connectivitySettings.mode.get());
		connectionTypesList.removeCallbacks(connectTimeout);
		connectionTypesList.postDelayed(connectTimeout, CONNECT_TIMEOUT_MS);
		EventManager.getInstance().fire(new SensorConfigurationChangedEvent(Sensor.SourceType.SPEED_SENSOR, Sensor.SourceCategory.SPEED));
	}

	@Override
	protected void beginConnectionReset() {
		isConnecting = false;
		connectionTypesList.removeCallbacks(connectTimeout);
		EventManager.getInstance().fire(new SensorConfigurationChangedEvent(Sensor.SourceType.SPEED_SENSOR, Sensor.SourceCategory.SPEED, false));
	}

	@Override
	protected boolean isFeatureUnlocked() {
		return config.isCadenceFeatureUnlocked();
	}

	@Override
	protected Sensor.SourceCategory getSensorCategory() {
		return Sensor.SourceCategory.SPEED;
	}

	@Override
	protected void cancelConnectTimeout() {
		connectionTypesList.removeCallbacks(connectTimeout);
	}

	@Override
	public void onSensorValueReceived(ProcessedSensorEvent<?> event) {
		// the connection state follows the status events
	}

	String getWheelSizeText() {
		return getString(R.string.settings_wheel_size) + ": " + SettingsManager.getGeneralSettings().wheelCircumference.get() + " mm";
	}

	void showWheelSizeDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.fragment_cadence_settings_wheel_size_dialog, null);
		EditText wheelSizeInput = (EditText) view.findViewById(R.id.fragment_cadence_settings_wheel_size);
		wheelSizeInput.setText(SettingsManager.getGeneralSettings().wheelCircumference.get());
		wheelSizeInput.selectAll();
		new AlertDialog.Builder(this)
				.setTitle(R.string.settings_wheel_size)
				.setView(view)
				.setPositiveButton(R.string.ok, new SettingsSpeedAndCadenceActivityClosure9(this, wheelSizeInput))
				.setNegativeButton(R.string.cancel, new SettingsSpeedAndCadenceActivityClosure8(this))
				.show();
	}

	/** Stores a circumference of 1000 to 3000 mm; other text is refused. */
	private boolean applyWheelSize(String text) {
		int wheelSize;
		try {
			wheelSize = Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			Log.warn("SettingsSpeedAndCadence", "Could not parse wheel size", e);
			return false;
		}
		if (wheelSize < MIN_WHEEL_SIZE_MM || wheelSize > MAX_WHEEL_SIZE_MM) {
			return false;
		}
		SettingsManager.getGeneralSettings().wheelCircumference.set(String.valueOf(wheelSize));
		return true;
	}

	static void access$2700(SettingsSpeedAndCadenceActivity activity, ConnectivityMode mode) {
		activity.applyMode(mode);
	}

	static boolean access$2900(SettingsSpeedAndCadenceActivity activity, String text) {
		return activity.applyWheelSize(text);
	}

	static void access$3200(SettingsSpeedAndCadenceActivity activity, ConnectivityMode mode) {
		activity.showModeDetails(mode);
	}
}
