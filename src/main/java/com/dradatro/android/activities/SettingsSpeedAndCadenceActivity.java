/*
 * Runs the speed and cadence sensor settings screen on top of SettingsBluetoothBaseActivity.
 * Picking a connection type stores it and starts a scan. The scan sets isConnecting, arms a
 * 30-second timeout posted on the type list and fires a SensorConfigurationChangedEvent for
 * SPEED_SENSOR. beginConnectionReset undoes those three steps. A separate dialog edits the wheel
 * circumference kept in the general settings and rewrites the label only when the entry is
 * accepted.
 */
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
import android.widget.AdapterView;
import com.dradatro.android.events.sensor.SensorDisconnectedEvent;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.util.DradatroUtils;
import android.content.DialogInterface;
import com.dradatro.android.layout.DradatroDialogs;

/**
 * Speed and cadence sensor settings: the connection type, auto connect, scanning and the wheel
 * circumference the speed is computed from.
 */
public class SettingsSpeedAndCadenceActivity extends SettingsBluetoothBaseActivity {

	/** How long a connection attempt may take before it is taken down again. */
	private static final long CONNECT_TIMEOUT_MS = 30000;

	/**
	 * Both bounds are inclusive: 1000 and 3000 are stored, while 999 and 3001 are refused by
	 * applyWheelSize.
	 */
	private static final int MIN_WHEEL_SIZE_MM = 1000;
	private static final int MAX_WHEEL_SIZE_MM = 3000;

	SpeedAndCadenceModesAdapter modeAdapter;

	/**
	 * Holds the same instance that onCreate also puts into the base class's settings field, so
	 * mode and auto connect changes made here are the ones the base reads.
	 */
	ConnectivitySettings connectivitySettings;

	TextView wheelSizeView;

	/** Resets a connection attempt that got no valid status in time. */
	private final Runnable connectTimeout = new ConnectTimeoutRunnable(this);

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
		// The label is written once here and afterwards only by WheelSizeConfirmListener after a
		// value has been accepted.
		wheelSizeView.setText(getWheelSizeText());
		wheelSizeView.setOnClickListener(new WheelSizeClickListener(this));

		List<ConnectivityMode> modes = new ArrayList<ConnectivityMode>();
		// BLE is the only entry in the type list, whatever the device's BLE feature flag says.
		modes.add(ConnectivityMode.BLE);
		modeAdapter = new SpeedAndCadenceModesAdapter(this, 0, modes);
		connectionTypesList.setAdapter(modeAdapter);
		connectionTypesList.setOnItemClickListener(new ConnectionTypeClickListener(this));

		autoConnectCheckBox.setOnClickListener(new AutoConnectClickListener(this));
		disconnectButton.setOnClickListener(new DisconnectClickListener(this));
		// This screen has no zones, so the shared layout's zones button is hidden rather than
		// wired.
		zonesButton.setVisibility(View.GONE);
		findViewById(R.id.settings_bluetooth_shop).setOnClickListener(new ShopClickListener(this));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the stored mode on every resume: DISABLED shows the type list, and any other
		// mode shows its details.
		refreshState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the pending timeout is dropped here; isConnecting keeps its value until the next
		// reset or refresh.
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

	/**
	 * For a mode other than DISABLED, a true showConnectionsAvailable() sends the user to
	 * promptConnect and nothing is stored. Otherwise the mode is saved and shown, and a scan
	 * follows for every mode except DISABLED.
	 */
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
		// The mode is written back even when it is the value just read, as in refreshState.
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
		// The first and last flags are the inverse of isConnecting and the middle one equals it,
		// so all three flip together when a scan starts or a reset clears the flag.
		showConnectionDetails(mode, !isConnecting, isConnecting, !isConnecting);
	}

	/** Takes the connection down; with showDialog the list comes back after a pause. */
	void updateConnectionState(boolean showDialog) {
		resetConnection(showDialog);
	}

	@Override
	protected void startScan() {
		// Guards callers that reach startScan with no connection type chosen, so no event fires
		// and no timeout is armed.
		if (connectivitySettings.mode.get() == ConnectivityMode.DISABLED) {
			return;
		}
		// The flag must be set before showModeDetails so the details show the connecting state.
		// Removing before posting keeps a single timeout: a second scan 10 s into the first
		// restarts the full 30 s.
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
		// The trailing false marks this as the turn-off form of the event that startScan fires
		// without it.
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
		// Given a stored circumference of "2100", the label reads as the localized wheel size
		// title followed by ": 2100 mm".
		return getString(R.string.settings_wheel_size) + ": " + SettingsManager.getGeneralSettings().wheelCircumference.get() + " mm";
	}

	void showWheelSizeDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.fragment_cadence_settings_wheel_size_dialog, null);
		EditText wheelSizeInput = (EditText) view.findViewById(R.id.fragment_cadence_settings_wheel_size);
		wheelSizeInput.setText(SettingsManager.getGeneralSettings().wheelCircumference.get());
		// Selecting the current value lets the first keystroke replace it instead of appending to
		// it.
		wheelSizeInput.selectAll();
		new AlertDialog.Builder(this)
				.setTitle(R.string.settings_wheel_size)
				.setView(view)
				.setPositiveButton(R.string.ok, new WheelSizeConfirmListener(this, wheelSizeInput))
				.setNegativeButton(R.string.cancel, new WheelSizeCancelListener(this))
				.show();
	}

	/** Stores a circumference of 1000 to 3000 mm; other text is refused. */
	private boolean applyWheelSize(String text) {
		int wheelSize;
		try {
			// Surrounding spaces are trimmed, so " 2100 " is accepted, while "2100mm" or an empty
			// field throws, is logged and is refused.
			wheelSize = Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			Log.warn("SettingsSpeedAndCadence", "Could not parse wheel size", e);
			return false;
		}
		if (wheelSize < MIN_WHEEL_SIZE_MM || wheelSize > MAX_WHEEL_SIZE_MM) {
			return false;
		}
		// The circumference is kept as a decimal string, the same form that showWheelSizeDialog
		// loads into the field.
		SettingsManager.getGeneralSettings().wheelCircumference.set(String.valueOf(wheelSize));
		return true;
	}

	static class AutoConnectClickListener
	  implements View.OnClickListener
	{
	  final SettingsSpeedAndCadenceActivity activity;

	  AutoConnectClickListener(SettingsSpeedAndCadenceActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    boolean checked = this.activity.autoConnectCheckBox.isChecked();
	    // Copies the box's state after the click, so the stored flag always matches what the user
	    // sees.
	    this.activity.connectivitySettings.autoConnectEnabled.set(Boolean.valueOf(checked));
	  }
	}

	static class ConnectionTypeClickListener
	  implements AdapterView.OnItemClickListener
	{
	  final SettingsSpeedAndCadenceActivity activity;

	  ConnectionTypeClickListener(SettingsSpeedAndCadenceActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	  {
	    ConnectivitySettings.ConnectivityMode mode = this.activity.modeAdapter.getItem(position);
	    // Goes straight to selectConnectivityMode, the same path that applyConnectivityMode takes.
	    this.activity.selectConnectivityMode(16, mode);
	  }
	}

	static class DisconnectClickListener
	  implements View.OnClickListener
	{
	  final SettingsSpeedAndCadenceActivity activity;

	  DisconnectClickListener(SettingsSpeedAndCadenceActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    // Resets with the dialog flag, then separately announces a disconnect for the CADENCE
	    // source, while the scan and reset events use SPEED_SENSOR.
	    this.activity.updateConnectionState(true);
	    EventManager.getInstance().fire(new SensorDisconnectedEvent(Sensor.SourceType.CADENCE, Sensor.SourceCategory.CADENCE));
	  }
	}

	static class WheelSizeClickListener
	  implements View.OnClickListener
	{
	  final SettingsSpeedAndCadenceActivity activity;

	  WheelSizeClickListener(SettingsSpeedAndCadenceActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    this.activity.showWheelSizeDialog();
	  }
	}

	static class ShopClickListener
	  implements View.OnClickListener
	{
	  final SettingsSpeedAndCadenceActivity activity;

	  ShopClickListener(SettingsSpeedAndCadenceActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    String url = CommonUtils.processMobileUrl(this.activity, "http://referrals.example/shop/bike?utm_source={app_branch}.{app_feature_set}&utm_medium=android&utm_campaign=shop.runscs1&utm_content=settings_speed_and_cadence");
	    // The referral link has its placeholders filled in by processMobileUrl and is then handed
	    // to startGoProActivity instead of being opened directly.
	    DradatroUtils.startGoProActivity(this.activity, url);
	  }
	}

	static class ConnectTimeoutRunnable
	  implements Runnable
	{
	  final SettingsSpeedAndCadenceActivity activity;

	  ConnectTimeoutRunnable(SettingsSpeedAndCadenceActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void run()
	  {
	    // When the timeout fires with no mode chosen, the type list is shown again. Otherwise the
	    // details are redrawn and the connection is reset with the dialog flag.
	    if (this.activity.connectivitySettings.mode.get() == ConnectivitySettings.ConnectivityMode.DISABLED)
	    {
	      this.activity.applyMode(ConnectivitySettings.ConnectivityMode.DISABLED);
	      return;
	    }
	    this.activity.showModeDetails(this.activity.connectivitySettings.mode.get());
	    this.activity.updateConnectionState(true);
	  }
	}

	static class WheelSizeCancelListener
	  implements DialogInterface.OnClickListener
	{
	  final SettingsSpeedAndCadenceActivity activity;

	  WheelSizeCancelListener(SettingsSpeedAndCadenceActivity activity)
	  {
	    this.activity = activity;
	  }

	  /**
	   * Does nothing, so cancelling keeps the stored circumference and the label unchanged.
	   */
	  @Override
	  public void onClick(DialogInterface dialog, int which)
	  {
	  }
	}

	static class WheelSizeConfirmListener
	  implements DialogInterface.OnClickListener
	{
	  final SettingsSpeedAndCadenceActivity activity;
	  final EditText editText;

	  WheelSizeConfirmListener(SettingsSpeedAndCadenceActivity activity, EditText editText)
	  {
	    this.activity = activity;
	    this.editText = editText;
	  }

	  @Override
	  public void onClick(DialogInterface dialog, int which)
	  {
	    // A rejected entry leaves the stored value untouched and opens an info dialog explaining
	    // that the circumference is invalid.
	    if (this.activity.applyWheelSize(this.editText.getText().toString()))
	    {
	      this.activity.wheelSizeView.setText(this.activity.getWheelSizeText());
	      return;
	    }
	    DradatroDialogs.showDialog(this.activity,
	        DradatroDialogs.createInfoDialog(this.activity, R.string.settings_wheel_size, R.string.invalid_wheel_circumference, R.string.ok));
	  }
	}
}
