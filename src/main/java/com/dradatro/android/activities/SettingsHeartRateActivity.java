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
import android.view.View;
import com.dradatro.android.DradatroConfiguration;
import android.content.Context;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.util.DradatroUtils;
import android.widget.AdapterView;
import com.dradatro.android.viewmodel.ConnectivitySettings;
import android.net.Uri;
import com.dradatro.android.common.ui.layout.DradatroAlertDialog;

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
	private final Runnable connectTimeout = new ConnectTimeoutRunnable(this);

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
		connectionTypesList.setOnItemClickListener(new ConnectionTypeClickListener(this));

		autoConnectCheckBox.setOnClickListener(new AutoConnectClickListener(this));
		disconnectButton.setOnClickListener(new DisconnectClickListener(this));
		zonesButton.setOnClickListener(new ZonesClickListener(this, config));
		findViewById(R.id.settings_bluetooth_shop).setOnClickListener(new ShopClickListener(this));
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
					getString(R.string.ant_dependency_missing_body), getString(R.string.ok), new InstallAntPackageListener(this, useAntService),
					getString(R.string.cancel), new DismissAntDialogListener(this)));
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

	/*
	 * Click handler for the heart rate auto-connect checkbox; on each click it copies the box's
	 * checked state into settings.autoConnectEnabled.
	 */
	static class AutoConnectClickListener
	    implements View.OnClickListener
	{

	    final SettingsHeartRateActivity activity;

	    public void onClick(View view)
	    {
	        if(activity.autoConnectCheckBox.isChecked())
	        {
	            activity.settings.autoConnectEnabled.set(Boolean.valueOf(true));
	            return;
	        } else
	        {
	            activity.settings.autoConnectEnabled.set(Boolean.valueOf(false));
	            return;
	        }
	    }

	    AutoConnectClickListener(SettingsHeartRateActivity activity)
	    {
	        this.activity = activity;
	    }
	}

	/*
	 * Click handler that resets the connection with the dialog flag set, which locks the type list for
	 * five seconds.
	 */
	static class DisconnectClickListener
	    implements View.OnClickListener
	{

	    final SettingsHeartRateActivity activity;

	    public void onClick(View view)
	    {
	        activity.resetConnection(true);
	    }

	    DisconnectClickListener(SettingsHeartRateActivity activity)
	    {
	        this.activity = activity;
	    }
	}

	/*
	 * Click handler for the zones button: a pro configuration opens the heart rate zones screen, and
	 * any other opens the upgrade screen.
	 */
	static class ZonesClickListener
	    implements View.OnClickListener
	{

	    final SettingsHeartRateActivity activity;
	    final DradatroConfiguration config;

	    public void onClick(View v)
	    {
	        // The configuration is captured when the handler is constructed, so the pro check uses
	        // that instance on every click.
	        if(config.isPro())
	            activity.startActivity(new Intent(activity.getApplicationContext(), SettingsHeartRateZones.class));
	        else
	            activity.startActivity(new Intent(activity.getApplicationContext(), GoProActivity.class));
	    }

	    ZonesClickListener(SettingsHeartRateActivity activity, DradatroConfiguration config)
	    {
	        this.activity = activity;
	        this.config = config;
	    }
	}

	/*
	 * Click handler that opens a shop page, choosing between two referral links according to the
	 * activity's useBleShop flag.
	 */
	static class ShopClickListener
	    implements View.OnClickListener
	{

	    final SettingsHeartRateActivity activity;

	    public void onClick(View v)
	    {
	        String url;
	        // Both links carry the {app_branch} and {app_feature_set} placeholders and pass through
	        // CommonUtils.processMobileUrl before DradatroUtils.openUrl receives the result.
	        if(activity.useBleShop)
	            url = CommonUtils.processMobileUrl(activity, "http://referrals.example/shop/runbt?utm_source={app_branch}.{app_feature_set}&utm_medium=android&utm_campaign=shop.BTLE&utm_content=settings_heart_rate");
	        else
	            url = CommonUtils.processMobileUrl(activity, "http://referrals.example/shop/rundc?utm_source={app_branch}.{app_feature_set}&utm_medium=android&utm_campaign=shop.receiver&utm_content=settings_heart_rate");
	        DradatroUtils.openUrl((Context) activity, url);
	    }

	    ShopClickListener(SettingsHeartRateActivity activity)
	    {
	        this.activity = activity;
	    }
	}

	/*
	 * Item click handler for the connection type list. It reads the tapped row's ConnectivityMode from
	 * the activity's modeAdapter at that position and applies it with request code 16, unlike the 2
	 * used by the paired-device dialog.
	 */
	static class ConnectionTypeClickListener
	    implements AdapterView.OnItemClickListener
	{

	    final SettingsHeartRateActivity activity;

	    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	    {
	        ConnectivitySettings.ConnectivityMode mode = (ConnectivitySettings.ConnectivityMode)activity.modeAdapter.getItem(position);
	        activity.applyConnectivityMode(16, mode);
	    }

	    ConnectionTypeClickListener(SettingsHeartRateActivity activity)
	    {
	        this.activity = activity;
	    }
	}

	/*
	 * Runnable that re-applies the stored connectivity mode. For DISABLED it passes DISABLED to
	 * applyMode. For any other mode it passes that mode to showModeDetails and then resets the
	 * connection with the five-second list lock.
	 */
	static class ConnectTimeoutRunnable
	    implements Runnable
	{

	    final SettingsHeartRateActivity activity;

	    public void run()
	    {
	        if(activity.settings.mode.get() == ConnectivitySettings.ConnectivityMode.DISABLED)
	        {
	            activity.applyMode(ConnectivitySettings.ConnectivityMode.DISABLED);
	            return;
	        } else
	        {
	            activity.showModeDetails(activity.settings.mode.get());
	            activity.resetConnection(true);
	            return;
	        }
	    }

	    ConnectTimeoutRunnable(SettingsHeartRateActivity activity)
	    {
	        this.activity = activity;
	    }
	}

	/*
	 * Positive-button handler of a DradatroAlertDialog that opens the market details page for one of
	 * two ANT packages, then dismisses the dialog.
	 */
	static class InstallAntPackageListener
	    implements DradatroAlertDialog.PositiveButtonClickListener
	{

	    final SettingsHeartRateActivity activity;
	    final boolean useAntService;

	    public void onClicked(DradatroAlertDialog dialog)
	    {
	        // When useAntService is true, the socket service package id goes into the market URI; when
	        // false, the ANT+ plugins package id does.
	        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder()).append("market://details?id=").append(useAntService ? "com.dsi.ant.service.socket" : "com.dsi.ant.plugins.antplus").toString()));
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        activity.startActivity(intent);
	        Dialogs.dismissDialog(activity, dialog.getDialog());
	    }

	    InstallAntPackageListener(SettingsHeartRateActivity activity, boolean useAntService)
	    {
	        this.activity = activity;
	        this.useAntService = useAntService;
	    }
	}

	/*
	 * Negative-button handler for the same kind of dialog; it only dismisses the dialog through
	 * Dialogs.dismissDialog.
	 */
	static class DismissAntDialogListener
	    implements DradatroAlertDialog.NegativeButtonClickListener
	{

	    final SettingsHeartRateActivity activity;

	    public void onClicked(DradatroAlertDialog dialog)
	    {
	        Dialogs.dismissDialog(activity, dialog.getDialog());
	    }

	    DismissAntDialogListener(SettingsHeartRateActivity activity)
	    {
	        this.activity = activity;
	    }
	}
}
