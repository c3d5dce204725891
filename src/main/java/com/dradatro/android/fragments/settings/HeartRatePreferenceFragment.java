/*
 * Settings screen for choosing and connecting a heart rate sensor. onCreateView binds the views,
 * builds the list of connection types the device can offer and wires the buttons. Picking a type
 * either passes a permission check first (headset) or goes straight to applyMode, and scanning
 * hands off to a device list activity or the classic Bluetooth picker, whose results come back
 * through onActivityResult. Sensor readings and status changes arrive as EventBus events on the
 * main thread and drive the status panel, the failure dialogs and, while the heart rate feature is
 * locked, an upgrade dialog. The settings object from SettingsManager holds the chosen type,
 * preferred device address and auto-search flag that all these paths read and write.
 */
package com.dradatro.android.fragments.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.ConnectHeartrateActivity;
import com.dradatro.android.activities.FragmentListActivity;
import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.ble.BluetoothLEConnectionFactory;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ant.HeartRateController2;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.permission.PermissionCallback;
import com.dradatro.android.common.util.permission.PermissionHelper;
import com.dradatro.android.common.util.AnalyticsHelper;
import com.dradatro.android.data.SensorData;
import com.dradatro.android.data.SensorInfo;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SensorConfigurationChangedEvent;
import com.dradatro.android.events.sensor.SensorStatusEvent;
import com.dradatro.android.fragments.BleDeviceListFragment;
import com.dradatro.android.fragments.HitoeConnectFragment;
import com.dradatro.android.common.ui.layout.DialogFactory;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.heartrate.data.RawHeartRateData;
import com.dradatro.android.settings.BaseHeartRateSettings;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.AccountUtil;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.util.HeartRateZoneHelper;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.upsell.PremiumFeature;
import com.dradatro.android.util.upsell.UpsellManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fields used here but not declared here, such as sensorSettings, sensorModesAdapter,
 * connectionPending and the bound views, come from BluetoothPreferenceFragment; the
 * PermissionCallback methods receive the answer to the request made in connectBluetooth.
 */
public class HeartRatePreferenceFragment extends BluetoothPreferenceFragment implements PermissionCallback {

    private View rootView;
    /**
     * Read once at construction; its isHeartRateFeatureUnlocked answer chooses between the upgrade
     * path and the normal path in handleHeartRateData and initializePreferences.
     */
    private final DradatroConfiguration configuration;

    public HeartRatePreferenceFragment() {
        // The cast assumes the project configuration held by ApplicationStatus is a
        // DradatroConfiguration; any other type throws ClassCastException when the fragment is
        // created.
        this.configuration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_settings_sensor, container, false);

        // Binding must come before showConnectionTypes and the other setup calls, because they
        // write to the bound views.
        ButterKnife.bind(this, this.rootView);
        showConnectionTypes();

        this.sensorSettings = SettingsManager.getBleSettings();
        this.sensorStatusHandler = new HeartRateStatusHandler(rootView);
        // When this flag is true the in-screen scan button is hidden, because scanning is offered
        // elsewhere.
        this.scanForDevicesEnabled = getResources().getBoolean(R.bool.settings_heart_rate_show_scan_in_ab);

        final AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // Assumes the host is an AppCompatActivity with a support action bar; otherwise the cast
        // or the call on the action bar fails.
        appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        showBleAndPeakModes();
        // onSensorSelected creates sensorModesAdapter, so it must run before the adapter count is
        // read below.
        onSensorSelected();

        // Size the list so that all connection types are shown
        int count = this.sensorModesAdapter.getCount();
        int height = getResources().getDimensionPixelSize(R.dimen.settings_heart_rate_device_type_height);
        // The list gets one fixed row height per entry so that every type shows without scrolling;
        // for example 5 types at 48 px each give a 240 px tall list.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * count);
        this.listViewConnectionTypes.setLayoutParams(params);

        refreshSensorMode();
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Fills the static labels of the shared sensor layout with heart rate texts.
     */
    private void showConnectionTypes() {
        this.textViewCurrentValueLabel.setText(R.string.settings_heart_rate_current);
        this.textViewHeader.setText(R.string.settings_summery_heartrate_settings);
        this.name.setText(R.string.heart_rate);
        this.nameSub.setText(R.string.heart_rate);
    }

    private void showBleAndPeakModes() {
        this.listViewConnectionTypes.setOnItemClickListener(this.connectionTypeClickListener);

        // A true flag means scanning is started outside this screen, so the button stays hidden
        // and gets no listener.
        if (this.scanForDevicesEnabled) {
            this.buttonStartScanning.setVisibility(View.GONE);
        } else {
            this.buttonStartScanning.setVisibility(View.VISIBLE);
            this.buttonStartScanning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startScan();
                }
            });
        }

        this.buttonDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true to disableSensor, the same argument used for user-driven cancels
                // elsewhere in this class.
                disableSensor(true);
            }
        });

        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;

                if (connectionPending) {
                    url = "http://referrals.example/shop/runbt?utm_source={app_branch}.{app_feature_set}&utm_medium=android&utm_campaign=shop.BTLE&utm_content=settings_heart_rate";
                    url = CommonUtils.processMobileUrl(getActivity(), url);
                } else {
                    url = "http://referrals.example/shop/rundc?utm_source={app_branch}.{app_feature_set}&utm_medium=android&utm_campaign=shop.receiver&utm_content=settings_heart_rate";
                    url = CommonUtils.processMobileUrl(getActivity(), url);
                }

                SessionUtils.openUrl(getActivity(), url);
            }
        };

        // The checkbox writes straight into the settings on each click, so auto-search follows the
        // box with no separate save step.
        this.checkBoxAutoConnectEnabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = checkBoxAutoConnectEnabled.isChecked();
                sensorSettings.autosearchEnabled.set(enabled);
            }
        });
    }


    /**
     * Runs when a connection fails. Low-energy types and classic Bluetooth get a popup with the
     * pairing-failed text; for BLUETOOTH an extra legacy paragraph is inserted, for low-energy
     * types an empty string. Every other type gets the generic connection error dialog.
     */
    @Override
    protected void onModeChanged(BaseHeartRateSettings.SensorType mode) {
        if (mode.usesLowEnergy() || mode == BaseHeartRateSettings.SensorType.BLUETOOTH) {
            View popupWebViewContent = LayoutInflater.from(getActivity()).inflate(R.layout.popup_webview, null, false);

            TextView title = (TextView) popupWebViewContent.findViewById(R.id.popup_webview_title);
            title.setText(R.string.hr_pairing_failed);

            WebView webView = (WebView) popupWebViewContent.findViewById(R.id.popup_webview_webview);
            // The HTML is loaded against a custom base URL rather than a web address, and the text
            // is treated as UTF-8.
            webView.loadDataWithBaseURL("trackerapp://trackerapp", SessionUtils.toHtmlDocument(getString(R.string.hr_pairing_failed_content, mode == BaseHeartRateSettings.SensorType.BLUETOOTH ? getString(R.string.hr_pairing_failed_content_legacy_bluetooth) : "")), "text/html", "utf-8", null);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setView(popupWebViewContent);
            alertDialogBuilder.setPositiveButton(android.R.string.ok, null);

            DialogFactory.showDialog(getActivity(), alertDialogBuilder.create());
        } else {
            DialogFactory.showDialog(getActivity(), DialogFactory.createDialog(getActivity(), R.string.connect_sensor, R.string.bluetooth_heart_rate_connection_error, R.string.ok));
        }
    }

    @Override
    protected Bundle getModeArguments(BaseHeartRateSettings.SensorType type) {
        Bundle bundle = new Bundle();
        bundle.putInt("deviceType", 3);
        bundle.putSerializable("BLE_SENSOR_DEVICE", type);
        return bundle;
    }

    @Override
    protected void startScan() {
        final BaseHeartRateSettings.SensorType mode = sensorSettings.sensorType.get();

        if (mode.usesLowEnergy()) {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
            } else {

                final Intent intent = new Intent(getActivity(), ConnectHeartrateActivity.class);

                // Hitoe shows its connect fragment before the device list
                if (mode == BaseHeartRateSettings.SensorType.HITOE) {
                    final ArrayList<FragmentListActivity.FragmentExtra> extras = new ArrayList<>();
                    extras.add(new FragmentListActivity.FragmentExtra(HitoeConnectFragment.class.getCanonicalName()));
                    extras.add(new FragmentListActivity.FragmentExtra(BleDeviceListFragment.class.getCanonicalName(), getModeArguments(mode)));

                    intent.putExtra("fragmentsToShow", extras);
                } else {
                    intent.putExtra("fragmentsToShow", new FragmentListActivity.FragmentExtra(BleDeviceListFragment.class.getCanonicalName(), getModeArguments(mode)));
                }

                // Request code 10 is handled in onActivityResult, which reads the chosen device
                // address from the result.
                startActivityForResult(intent, 10);
            }
        } else {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
            } else {
                // Non-low-energy types use the classic Bluetooth device picker instead of the
                // low-energy device list.
                showBluetoothDevicePicker();
            }
        }
    }

    @Override
    protected void onSensorSelected() {
        final HeartRateController2 heartRateController = new HeartRateController2();
        final boolean bleSpportedByDevice = BluetoothLEConnectionFactory.getBLEConnectionTypeOfDevice(getActivity()) != BluetoothLEConnectionFactory.BLEConnectionType.NOT_SUPPORTED;

        final List<BaseHeartRateSettings.SensorType> sensorTypeList = new ArrayList<>();

        // connectionPending here holds whether the device supports Bluetooth low energy; the later
        // branches read it that way.
        this.connectionPending = bleSpportedByDevice;

        // Add BLE first (with sub types)
        if (this.connectionPending) {
            sensorTypeList.add(BaseHeartRateSettings.SensorType.BLE);

            if (ApplicationStatus.getInstance().getProjectConfiguration().isDocomoSupported(getActivity())) {
                sensorTypeList.add(BaseHeartRateSettings.SensorType.HITOE);
            }
        }

        // Add Bluetooth classic
        sensorTypeList.add(BaseHeartRateSettings.SensorType.BLUETOOTH);

        // Add Headset
        sensorTypeList.add(BaseHeartRateSettings.SensorType.HEADSET);

        if (connectionPending) {
            sensorTypeList.add(BaseHeartRateSettings.SensorType.PEAK);
        }

        final String manufacturer = DeviceUtil.getManufacturer();
        // A null manufacturer counts as not matching, so ANT is then offered whenever the
        // controller reports support.
        final boolean isNotSamsungDevice = manufacturer != null ? !manufacturer.toLowerCase().contains("samsung") : true;
        if (heartRateController.isAntSupported(getActivity()) && isNotSamsungDevice) {
            sensorTypeList.add(BaseHeartRateSettings.SensorType.ANT);
        }

        this.sensorModesAdapter = new HearRateModesAdapter(getActivity(), 0, sensorTypeList);
        this.listViewConnectionTypes.setAdapter(this.sensorModesAdapter);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProcessedSensorEvent event) {
        switch (event.getSensorType()) {
            case HEART_RATE_BLUETOOTH_POLAR:
            case HEART_RATE_BLUETOOTH_ZEPHYR:
            case HEART_RATE_HEADSET:
            case HEART_RATE_ANTPLUS:
            case HEART_RATE_BLE:
                final RawHeartRateData heartRateData = (RawHeartRateData) event.getSensorData();
                handleHeartRateData(heartRateData);
                break;
        }
    }

    @Override
    public void onPermissionGranted(final int permissionCallbackId) {
        // Id 3 must match the id passed to requestPermission in connectBluetooth; only then is the
        // headset mode applied. A denial changes nothing.
        if (permissionCallbackId == 3) {
            applyMode(16, BaseHeartRateSettings.SensorType.HEADSET);
        }
    }

    @Override
    public void onPermissionDenied(final int permissionCallbackId) {
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsHelper.getInstance().trackScreenView(getActivity(), "settings_heart_rate");
    }

    /**
     * The headset type needs the permission with id 3; if it is already granted the mode is
     * applied at once, otherwise onPermissionGranted applies it after the user's answer.
     */
    private void connectBluetooth() {
        if (PermissionHelper.getInstance().isPermissionGranted(getContext(), 3)) {
            applyMode(16, BaseHeartRateSettings.SensorType.HEADSET);
        } else {
            PermissionHelper.getInstance().requestPermission(this, 3, true);
        }
    }



    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SensorStatusEvent event) {
        if (event.getSensorCategory() == Sensor.SourceCategory.HEART_RATE && event.getQuality().getCode() > Sensor.SensorQuality.SourceQuality.POOR.getCode()) {
            if (!isAdded() || getActivity() == null || getSettingsActivity() == null) {
                return;
            }

            if (this.sensorSettings.sensorType.get() == BaseHeartRateSettings.SensorType.DISABLED) {
                showModeUi(BaseHeartRateSettings.SensorType.DISABLED);
                return;
            }

            onModeChanged(this.sensorSettings.sensorType.get());
            disableSensor(true);
        }
    }

    /**
     * Steps run in order: ignore null, reset the UI if disabled, stop if detached, tell the
     * settings activity data came in, treat a negative rate as a failure, then update the panel
     * and the mode.
     */
    private void handleHeartRateData(RawHeartRateData heartRateData) {
        if (heartRateData == null) {
            return;
        }

        if (this.sensorSettings.sensorType.get() == BaseHeartRateSettings.SensorType.DISABLED) {
            showModeUi(BaseHeartRateSettings.SensorType.DISABLED);
            return;
        }

        if (!isAdded() || getActivity() == null || getSettingsActivity() == null) {
            return;
        }

        // The activity is notified before the value is checked, so even a negative reading counts
        // as received data.
        getSettingsActivity().onSensorDataReceived();

        // A negative heart rate means no valid reading: the failure dialog is shown and the sensor
        // is disabled with false, the value used for automatic rather than user-driven disabling
        // here.
        if (heartRateData.getHeartRate() < 0) {
            onModeChanged(this.sensorSettings.sensorType.get());
            disableSensor(false);
            return;
        }

        if (this.sensorSettings.sensorType.get() == BaseHeartRateSettings.SensorType.DISABLED) {
            return;
        }

        this.sensorStatusHandler.updateSensorInformations(heartRateData);

        // Passes the current type to applyMode with the value 4, unlike the 16 used for list
        // clicks and the 2 used after a device is chosen.
        applyMode(4, this.sensorSettings.sensorType.get());

        if (!this.configuration.isHeartRateFeatureUnlocked()) {
            // While the feature is locked, every valid reading tries to open the upgrade dialog;
            // the scanning flag inside onScanStarted lets it open only once.
            onScanStarted();
        }

        // autoConnectEnabled acts here as a shown-once flag: the heart rate zones dialog appears
        // on the first valid reading and not again while the flag stays true.
        if (!this.autoConnectEnabled) {
            HeartRateZoneHelper.showHeartRateZonesDialog(getActivity());
            this.autoConnectEnabled = true;
        }
    }

    @Override
    protected void onScanStarted() {
        if (this.scanning) {
            return;
        }

        if (!isVisible() || getActivity().isFinishing()) {
            disableSensor(true);
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.heart_rate_monitor_connected);
        dialogBuilder.setCancelable(false);

        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                disableSensor(true);
            }
        });

        dialogBuilder.setItems(new String[] { UpsellManager.getInstance().getProvider().getUpgradeLabel(getContext()), getString(R.string.settings_promocode) }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the upgrade label and item 1 the promo code label, matching the order
                // of the array above.
                if (which == 0) {
                    final Intent upsellIntent = UpsellManager.getInstance().getProvider().createUpsellIntent(getActivity(), "settings", "hr_measurement", PremiumFeature.hrMeasurement);
                    startActivity(upsellIntent);
                } else if (which == 1) {
                    Intent intent = SettingsActivity.createIntentForFragment(getActivity(), DradatroDradatroPreferenceFragment.class);
                    startActivity(intent);
                }

                dialog.dismiss();
                disableSensor(true);
            }
        });

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        // Set only after the dialog is shown, so a hidden fragment or finishing activity leaves
        // the flag false and a later reading can try again.
        this.scanning = true;
    }

    /**
     * Fills the status panel from heart rate readings; the battery row is always treated as
     * available.
     */
    protected class HeartRateStatusHandler extends SensorStatusHandler {

        public HeartRateStatusHandler(View rootView) {
            super(rootView);
        }

        @Override
        boolean isBatteryAvailable() {
            return true;
        }

        @Override
        protected void updateSensorInformations(final SensorData sensorData) {
            final RawHeartRateData heartRateData = (RawHeartRateData) sensorData;

            // A null or negative reading resets all four status rows to a dash; showModeUi uses
            // the null case to clear the panel.
            if (heartRateData == null || heartRateData.getHeartRate() < 0) {
                textViewSensorStatus.setText("-");
                textViewCurrentValue.setText("-");
                textViewBatteryStatus.setText("-");
                textViewSensorName.setText("-");
            } else {
                // With the disabled mode a valid reading leaves the panel unchanged.
                if (mode == BaseHeartRateSettings.SensorType.DISABLED) {
                    return;
                }

                if (mode == BaseHeartRateSettings.SensorType.BLUETOOTH || mode == BaseHeartRateSettings.SensorType.BLE) {
                    if (sensorData.hasSensorInfo()) {
                        final SensorInfo sensorInfo = sensorData.getSensorInfo();
                        textViewSensorName.setText(sensorInfo.getName());
                    } else {
                        textViewSensorName.setText("");
                    }
                } else if (mode == BaseHeartRateSettings.SensorType.HEADSET) {
                    String pulseSensorText = getString(R.string.settings_heart_rate_pulse_sensor_uncoded);

                    // The first status entry is parsed as a number from 0 to 15 and shown one
                    // higher; for example "3" shows 4, "16" keeps the uncoded label, and "x" logs
                    // a warning and keeps the uncoded label.
                    if (heartRateData.getStatus() != null && heartRateData.getStatus().length > 0) {
                        try {
                            final int status = Integer.parseInt(heartRateData.getStatus()[0]);
                            if (status >= 0 && status <= 15) {
                                pulseSensorText = String.valueOf(status + 1);
                            }
                        } catch (NumberFormatException nfe) {
                            Log.w("trackerapp", "could not parse trackerapp hr headset status", nfe);
                        }
                    }

                    textViewSensorName.setText(pulseSensorText);
                }

                // Any valid reading in an enabled mode marks the headset as connected, whatever
                // the mode.
                headsetConnected = true;
                textViewSensorStatus.setText(R.string.settings_heart_rate_connected);
                textViewCurrentValue.setText(String.valueOf(heartRateData.getHeartRate()));

                final int bat = heartRateData.getBatteryStatus();
                // Only positive battery values are shown as a percentage, for example 85 becomes
                // "85%"; zero or negative show a dash.
                if (bat > 0) {
                    textViewBatteryStatus.setText(bat + "%");
                } else {
                    textViewBatteryStatus.setText("-");
                }
            }
        }
    }

    @Override
    void showModeUi(BaseHeartRateSettings.SensorType typeToActivate) {
        SettingsManager.getBleSettings().resetValues();

        // Returns early only for a non-disabled type that equals the current type; DISABLED always
        // goes on to post the reset.
        if (!typeToActivate.equals(BaseHeartRateSettings.SensorType.DISABLED) && typeToActivate.equals(this.sensorSettings.sensorType.get())) {
            return;
        }

        // Reset the heart rate sensor configuration and clear the shown sensor values
        final SensorConfigurationChangedEvent event = new SensorConfigurationChangedEvent(
                Sensor.SourceType.NOT_SET,
                Sensor.SourceCategory.HEART_RATE,
                true);
        EventBus.getDefault().post(event);

        this.sensorStatusHandler.updateSensorInformations(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 10:
            if (resultCode == Activity.RESULT_OK && data != null) {
                String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.i("HR-settings", "Starting HR sensor with adress: " + deviceAddress);
                // The chosen address is stored before the configuration event is posted, so
                // listeners of that event can read it from the settings.
                this.sensorSettings.preferredDeviceAddress.set(deviceAddress);

                final SensorConfigurationChangedEvent event = new SensorConfigurationChangedEvent(Sensor.SourceType.HEART_RATE_BLE, Sensor.SourceCategory.HEART_RATE);
                EventBus.getDefault().post(event);

                applyMode(2, this.sensorSettings.sensorType.get());
            } else {
                // A canceled device list, or a result without data, disables the sensor.
                this.disableSensor(false);
            }
            break;
        case 1:
            if (resultCode == Activity.RESULT_OK) {
                // After the user turns Bluetooth on, the scan starts again, and with the adapter
                // now enabled it takes the device list or picker path.
                startScan();
            } else {
                disableSensor(false);
                Toast.makeText(getActivity(), R.string.bt_not_enabled, Toast.LENGTH_SHORT).show();
            }
            break;
        case 2:
            showBluetoothDevicePicker();
            break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps each sensor type to the label, sub label and icon of a list row; types not listed leave
     * the row as inflated.
     */
    protected class HearRateModesAdapter extends SensorModesAdapter {

        public HearRateModesAdapter(Context context, int resource, List<BaseHeartRateSettings.SensorType> list) {
            super(context, resource, list);
        }

        @Override
        public void bindModeView(BaseHeartRateSettings.SensorType sensorType, View rootview) {
            TextView nameTextView = (TextView) rootview.findViewById(R.id.name);
            TextView nameSubTextView = (TextView) rootview.findViewById(R.id.name_sub);
            ImageView iconImageView = (ImageView) rootview.findViewById(com.facebook.react.R.id.icon);

            switch (sensorType) {
            case ANT:
                nameTextView.setText(R.string.settings_heart_rate_ant);
                nameSubTextView.setText("");
                iconImageView.setVisibility(View.GONE);
                break;
            case BLUETOOTH:
                nameTextView.setVisibility(View.GONE);
                nameSubTextView.setText(R.string.heart_rate_legacy_bluetooth);
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.ic_logo_bluetooth);
                break;
            case BLE:
                nameTextView.setVisibility(View.GONE);
                nameSubTextView.setText(R.string.settings_heart_rate_ble);
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.ic_logo_ble);
                break;
            case HITOE:
                nameTextView.setVisibility(View.GONE);
                nameSubTextView.setText(R.string.docomo_hitoe_connect_info_ab_title);
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.ic_logo_ble);
                break;
            case HEADSET:
                nameTextView.setText(R.string.heart_rate_dongle_frequency);
                nameSubTextView.setText(R.string.settings_heart_rate_headset);
                iconImageView.setVisibility(View.GONE);
                break;
            case PEAK:
                nameTextView.setVisibility(View.GONE);
                nameSubTextView.setText(R.string.settings_heart_rate_basis_peak);
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(R.drawable.img_basis_logo);
                break;
            default:
                break;
            }
        }
    }

    /**
     * The headset row goes through connectBluetooth and its permission check; every other row
     * applies its type at once with the value 16.
     */
    private final AdapterView.OnItemClickListener connectionTypeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            BaseHeartRateSettings.SensorType sensorType = HeartRatePreferenceFragment.this.sensorModesAdapter.getItem(position);
            if (sensorType == BaseHeartRateSettings.SensorType.HEADSET) {
                connectBluetooth();
            } else {
                applyMode(16, sensorType);
            }

        }
    };

    @Override
    protected void injectPreferences() {
        addPreferencesFromResource(R.xml.pref_heart_rate);
    }

    @Override
    protected void initializePreferences() {
        Preference pref = findPreference("heartRateZones");

        if (pref == null) {
            return;
        }

        if (!this.configuration.isHeartRateFeatureUnlocked()) {
            AccountUtil.appendVersion(pref);
            pref.setIntent(UpsellManager.getInstance().getProvider().createUpsellIntent(getActivity(), "settings", "hr_measurement", PremiumFeature.hrMeasurement));
        } else {
            pref.setIntent(SettingsActivity.createIntentForFragment(getActivity(), HeartRateZonesPreferenceFragment.class));
        }
    }
}
