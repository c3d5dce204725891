/*
 * Lets the user choose the heart rate source (disabled, Bluetooth, headset or ANT) and shows live
 * status, heart rate, battery and sensor name for it. Every radio click goes through onClick,
 * whose select*Mode helpers store the mode in the shared DradatroViewModel heart rate settings and
 * fire SensorConfigurationChangedEvent through EventManager; updateUiForMode then redraws the
 * screen from the stored mode. Incoming sensor value and status events are moved onto the UI
 * thread and drawn by updateSensorInfo, which reads the modeState cache kept by updateUiForMode.
 * Bluetooth setup chains the system enable request, a bonded-device picker and a progress dialog,
 * with onActivityResult resuming the flow, and cancelling any step falls back to disabled mode.
 * onPause writes the checked radio and the auto-connect box back to the settings.
 */
package com.dradatro.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.ant.support.AntSupport;
import com.headset.detection.HeadsetDetector;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.CommonConstants.DradatroAppType;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.logging.Logger;
import com.dradatro.android.events.EventType;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SensorConfigurationChangedEvent;
import com.dradatro.android.events.sensor.SensorStatusEvent;
import com.dradatro.android.common.ui.layout.DialogHelper;
import com.dradatro.android.layout.Overlay;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.heartrate.bluetooth.BluetoothHeartRateManager;
import com.dradatro.android.sensor.heartrate.data.HeartRateData;
import com.dradatro.android.service.impl.HeartRateService;
import com.dradatro.android.util.BluetoothUtil;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.viewmodel.HeartRateSettings;
import com.dradatro.android.viewmodel.HeartRateSettings.HeartRateMode;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsHeartRate extends DradatroFragmentActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
     * Bluetooth enable prompt apart from the device settings dialog.
     */
    private static final int ENABLE_BLUETOOTH = 1;
    private static final int DEVICE_SELECTION = 2;

    Button scanButton;
    private RadioButton bluetoothRadio, disabledRadio, headsetRadio, antRadio;
    private CheckBox autoConnectCheckBox;
    private TextView  statusText, heartRateText, batteryText, sensorNameText;
    private LinearLayout sensorNameLayout, batteryLayout, additionalContainer;

    /**
     * Cache of the stored mode, rewritten on every updateUiForMode call and read by
     * updateSensorInfo to decide which fields to fill; the initial 3 means disabled until the
     * first refresh.
     */
    private int modeState = 3; /* 1 headset; 2 bluetooth; 3 disabled; 4 ant */
    private TextView pulseSensorNameText;
    /**
     * True only while onCreate replays the stored mode, so selectBluetoothMode skips the enable
     * prompt and the device picker instead of opening them as soon as the screen appears.
     */
    private boolean initializing = false;
    /**
     * Only read in onKeyDown, where a shown overlay takes the back key.
     */
    private Overlay overlay;
    private TextView purchaseInfoText;

    /**
     * Stays null until showProgressDialog first runs, which is why every use checks for null.
     */
    ProgressDialog progressDialog;
    private FrameLayout mainScreen;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent heartRateServiceIntent = new Intent(this, HeartRateService.class);
        // Started before any mode is selected; each select*Mode helper except disabled starts it
        // again, which is harmless for an already running service.
        startService(heartRateServiceIntent);

        setContentView(R.layout.settings_heart_rate_container);

        mainScreen = (FrameLayout) findViewById(R.id.main_screen);
        mainScreen.setPadding(0, 0, 0, 0);
        mainScreen.addView(RelativeLayout.inflate(this, R.layout.settings_heart_rate, null));

        findViews();

        setClickListeners();

        // Registered here and released only in onDestroy, so events keep arriving while the
        // activity is paused.
        registerSensorEvents();

        // The ANT radio is visible only where AntSupport reports support; it still has a listener
        // either way.
        if (AntSupport.isAvailable(this)) {
            antRadio.setVisibility(View.VISIBLE);
        }

        // The flag is reset right after the replay, so later user clicks get the full interactive
        // behaviour.
        initializing = true;
        selectCurrentModeRadio();
        initializing = false;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The action bar home arrow just closes the screen; any other item goes to the base class.
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Replays the stored mode by calling onClick with the matching radio instead of setChecked, so
     * the same mode setup and event firing runs as for a real tap; a mode value not listed here
     * leaves the screen untouched.
     */
    private void selectCurrentModeRadio() {
        final HeartRateSettings settings = DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateSettings();
        switch (settings.mode.get()) {
            case DISABLED:
                this.onClick(findViewById(R.id.radio_hr_disabled));
                break;
            case BLUETOOTH:
                this.onClick(findViewById(R.id.radio_hr_bluetooth));
                break;
            case HEADSET:
                this.onClick(findViewById(R.id.radio_hr_headset));
                break;
            case ANT:
                this.onClick(findViewById(R.id.radio_hr_ant));
                break;
        }

    }

    private void setClickListeners() {
        disabledRadio.setOnClickListener(this);
        bluetoothRadio.setOnClickListener(this);
        headsetRadio.setOnClickListener(this);
        antRadio.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        purchaseInfoText.setOnClickListener(this);
    }

    /**
     * Caches every view used elsewhere; must run before setClickListeners, which dereferences
     * these fields.
     */
    private void findViews() {
        disabledRadio = (RadioButton) findViewById(R.id.radio_hr_disabled);
        bluetoothRadio = (RadioButton) findViewById(R.id.radio_hr_bluetooth);
        headsetRadio = (RadioButton) findViewById(R.id.radio_hr_headset);
        antRadio = (RadioButton) findViewById(R.id.radio_hr_ant);

        autoConnectCheckBox = (CheckBox) findViewById(R.id.chkHeartRateAutoConnectEnabled);

        statusText = (TextView) findViewById(R.id.pulse_sensor);
        sensorNameText = (TextView) findViewById(R.id.pulse_sensor_name);

        sensorNameLayout = (LinearLayout) findViewById(R.id.pulse_sensor_name_layout);

        heartRateText = (TextView) findViewById(R.id.current_heart_rate);
        batteryText = (TextView) findViewById(R.id.battery_status);

        batteryLayout = (LinearLayout) findViewById(R.id.battery_status_layout);

        scanButton = (Button) findViewById(R.id.button_scan_devices);
        pulseSensorNameText = (TextView) findViewById(R.id.settings_heartRate_pulse_sensor_name);

        additionalContainer = (LinearLayout) findViewById(R.id.hr_additional_container);

        sensorNameLayout.setVisibility(View.VISIBLE);

        purchaseInfoText = (TextView) findViewById(R.id.hr_settings_purchase_info);

        final DradatroConfiguration configuration = ((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration());
        // Only the biking app type gets the shop description text; every other type shows the
        // general purchase hint.
        if (configuration.getDradatroAppType() == DradatroAppType.Biking) {
            purchaseInfoText.setText(getString(R.string.settings_description_shop_bike));
        }
        else {
            purchaseInfoText.setText(getString(R.string.hrm_purchase_info));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes from the stored settings each time the screen returns, e.g. after the device
        // dialog or the Bluetooth prompt.
        updateUiForMode();

        autoConnectCheckBox.setChecked(DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateSettings().autoConnectEnabled.get());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persists on every pause, including when another dialog activity is started from here.
        saveSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterSensorEvents();
    }

    private void registerSensorEvents() {
        EventManager.getInstance().registerListener(this, EventType.SENSOR_VALUE_RECEIVED.getKey(), ProcessedSensorEvent.class);
        EventManager.getInstance().registerListener(this, EventType.SENSOR_STATUS_CHANGED.getKey(),  SensorStatusEvent.class);
    }

    private void unregisterSensorEvents() {
        EventManager.getInstance().unregisterListener(this, ProcessedSensorEvent.class);
        EventManager.getInstance().unregisterListener(this, SensorStatusEvent.class);
    }

    // closes the progress dialog once the heart rate sensor reports a status better than poor
    public void onSensorStatusChanged(final SensorStatusEvent event) {
        // Only heart rate sensors matter; the progress dialog closes once quality rises above
        // POOR, i.e. the chosen device is delivering usable data.
        if (event.getCategory() == Sensor.SourceCategory.HEART_RATE) {
            if (event.getQuality().getLevel() > Sensor.SensorQuality.SourceQuality.POOR.getLevel() && progressDialog != null && progressDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread because the dialog may have been
                        // dismissed or cancelled between posting and running, and the success
                        // toast must appear only once.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            Toast.makeText(SettingsHeartRate.this, getString(R.string.heartRateBluetoothSettingsConnectionToastSuccess), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Only the four heart rate source types are forwarded; values from other sensors fall through
     * the switch and are ignored.
     */
    public void onSensorValueReceived(final ProcessedSensorEvent<?> event) {
        switch (event.getSourceType()) {
            case HEART_RATE_BLUETOOTH_POLAR:
            case HEART_RATE_BLUETOOTH_ZEPHYR:
            case HEART_RATE_HEADSET:
            case HEART_RATE_ANTPLUS:
                // The cast is unchecked; it relies on these source types carrying HeartRateData.
                postSensorData(((ProcessedSensorEvent<HeartRateData>) event).getSensorData());
                break;
        }
    }

    /**
     * Null data is dropped here; otherwise the view update is posted to the UI thread so it works
     * whichever thread delivers the event.
     */
    public void postSensorData(final HeartRateData hrData) {
        if (hrData != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateSensorInfo(hrData);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result;

        // Only the first press of a key is handled; auto-repeats go straight to the base class.
        if (event.getRepeatCount() == 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // When no overlay is shown, the case falls through to default so back behaves
                    // normally and closes the screen.
                    if (overlay != null && overlay.isShown()) {
                        overlay.hide();
                        result = true;
                        break;
                    }
                default:
                    result = super.onKeyDown(keyCode, event);
            }
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Bluetooth accepted replays the scan button so toggleScan continues to the picker;
        // refused switches to disabled mode. Returning from the device dialog always reopens the
        // picker, whatever its result.
        switch (requestCode) {
            case ENABLE_BLUETOOTH:
                if (resultCode == Activity.RESULT_OK) {
                    scanButton.performClick();
                }
                else {
                    Toast.makeText(this, R.string.bt_not_enabled, Toast.LENGTH_SHORT).show();
                    this.onClick(findViewById(R.id.radio_hr_disabled));
                }
                break;
            case DEVICE_SELECTION:
                showDeviceSelectionDialog();
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Maps the stored mode to modeState (disabled 3, Bluetooth 2, headset 1, ANT 4) and to widget
     * visibility; the scan button is visible only in Bluetooth mode and the battery row is hidden
     * for headset and ANT.
     */
    private void updateUiForMode() {
        final HeartRateSettings heartRateSettings = DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateSettings();
        switch (heartRateSettings.mode.get()) {
            case DISABLED:
                modeState = 3;
                disabledRadio.setChecked(true);
                setAdditionalContainerVisible(false);
                scanButton.setVisibility(View.INVISIBLE);
                batteryLayout.setVisibility(View.VISIBLE);
                break;
            case BLUETOOTH:
                modeState = 2;
                bluetoothRadio.setChecked(true);
                setAdditionalContainerVisible(true);
                scanButton.setVisibility(View.VISIBLE);
                batteryLayout.setVisibility(View.VISIBLE);
                break;
            case HEADSET:
                modeState = 1;
                headsetRadio.setChecked(true);
                setAdditionalContainerVisible(true);
                // Headset and ANT share the same listening status text until data arrives.
                statusText.setText(R.string.settings_heart_rate_headset_listening);
                scanButton.setVisibility(View.INVISIBLE);
                batteryLayout.setVisibility(View.GONE);
                break;
            case ANT:
                modeState = 4;
                antRadio.setChecked(true);
                setAdditionalContainerVisible(true);
                statusText.setText(R.string.settings_heart_rate_headset_listening);
                scanButton.setVisibility(View.INVISIBLE);
                batteryLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Derives the mode from the radios rather than the model; headset is the fallback when none of
     * the other three is checked.
     */
    private void saveSettings() {
        final HeartRateMode mode;
        if (disabledRadio.isChecked()) {
            mode = HeartRateMode.DISABLED;
        }
        else if (bluetoothRadio.isChecked()) {
            mode = HeartRateMode.BLUETOOTH;
        }
        else if (antRadio.isChecked()) {
            mode = HeartRateMode.ANT;
        }
        else {
            mode = HeartRateMode.HEADSET;
        }
        // Writes both values straight into the shared settings, so whatever reads them next sees
        // the choice made on this screen.
        DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateSettings().autoConnectEnabled.set(autoConnectCheckBox.isChecked());
        DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateSettings().mode.set(mode);
    }

    @Override
    public void onClick(final View v) {
        // Runs before the per-view action for every click, including the synthetic ones from
        // selectCurrentModeRadio, onActivityResult and the dialog listeners.
        this.handleSettingsClick();
        switch (v.getId()) {
            case R.id.radio_hr_headset:
                // Feedback is shown before selectHeadsetMode so that, if no headset is plugged in,
                // its nested switch to disabled mode can hide it again.
                findViewById(R.id.feedback).setVisibility(View.VISIBLE);
                selectHeadsetMode();
                break;
            case R.id.radio_hr_bluetooth:
                selectBluetoothMode();
                findViewById(R.id.feedback).setVisibility(View.VISIBLE);
                break;
            case R.id.radio_hr_ant:
                selectAntMode();
                findViewById(R.id.feedback).setVisibility(View.VISIBLE);
                break;
            case R.id.radio_hr_disabled:
                selectDisabledMode();
                break;
            case R.id.hr_settings_purchase_info:
                // German locales get the German shop page, all others the English one.
                if ("de".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                    CommonUtils.openUrl((Context) this, "http://www.shop.example/de/empfaenger-brustgurt");
                }
                else {
                    CommonUtils.openUrl((Context) this, "http://www.shop.example/en/receiver-heart-rate-monitor");
                }
                break;
            case R.id.button_scan_devices:

                // Clears the displayed data first, so a stale reading is not shown while scanning
                // or after disconnecting.
                updateSensorInfo(null);
                this.toggleScan();
                break;
        }

        // Always redraws from the stored mode at the end, so any mode set by the select helpers,
        // including a nested fallback to disabled, wins over the tapped radio.
        this.updateUiForMode();
    }

    private void setAdditionalContainerVisible(final boolean visible) {
        if (visible) {
            additionalContainer.setVisibility(View.VISIBLE);
        }
        else {
            additionalContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null reading with a heart rate of 0 or more fills the fields, except in disabled mode
     * (modeState 3), where it is ignored and the fields keep their values; null or a negative rate
     * resets all four texts to not-available.
     */
    private void updateSensorInfo(HeartRateData sensorData) {
        if (sensorData != null && sensorData.getHeartRate() >= 0) {
            if (modeState != 3) {
                if (modeState == 2) {
                    //Check if there is a connected device (only for bluetooth mode)
                    if (BluetoothHeartRateManager.getInstance(getApplicationContext()).getConnectedDevice() != null) {
                        sensorNameText.setText(BluetoothHeartRateManager.getInstance(getApplicationContext()).getConnectedDeviceName());
                    }
                    else {
                        sensorNameText.setText(R.string.settings_heart_rate_not_available);
                    }
                }
                else if (modeState == 1) {
                    //Set text for dynamic string ressource
                    String text = getString(R.string.settings_heart_rate_pulse_sensor_uncoded);

                    // The first additional value is the headset channel, zero based: "3" shows as
                    // 4, values outside 0 to 15 keep the uncoded text, and a non-number is logged
                    // and also keeps it.
                    if (sensorData.getAdditionalData() != null && sensorData.getAdditionalData().length > 0) {
                        try {
                            int zeroBasedValue = Integer.parseInt(sensorData.getAdditionalData()[0]);
                            if (zeroBasedValue >= 0 && zeroBasedValue <= 15) {
                                zeroBasedValue++;
                                text = String.valueOf(zeroBasedValue);
                            }
                        }
                        catch (final NumberFormatException e) {
                            Logger.d("fitnessapp", "could not parse fitnessapp hr headset status", e);
                        }
                    }
                    sensorNameText.setText(text);

                }
                statusText.setText(R.string.settings_heart_rate_connected);
                heartRateText.setText(String.valueOf(sensorData.getHeartRate()));
                // The level is shown as a percentage, e.g. 80 becomes "80%".
                batteryText.setText(sensorData.getBatteryLevel() + "%");

            }
        }
        else {
            statusText.setText(R.string.settings_heart_rate_not_connected);
            heartRateText.setText(R.string.settings_heart_rate_not_available);
            batteryText.setText(R.string.settings_heart_rate_not_available);
            sensorNameText.setText(R.string.settings_heart_rate_not_available);
        }
    }

    /**
     * Only changes the box; the value reaches the settings on the next onPause.
     */
    public void setAutoConnectChecked(boolean setting) {
        autoConnectCheckBox.setChecked(setting);
    }

    private void toggleScan() {
        final SensorConfigurationChangedEvent sensorAction;
        // The button label serves as the state: while it reads scan, a tap starts a scan; any
        // other label means a connection is active, and the tap disconnects and resets the label.
        if (scanButton.getText().equals(getString(R.string.scan_for_devices))) {
            // getDefaultAdapter returns null on devices without Bluetooth; then nothing is fired.
            final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                sensorAction = null;
            }
            else if (!adapter.isEnabled()) {
                // The answer comes back through onActivityResult, which clicks the scan button
                // again when Bluetooth was turned on.
                Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetoothIntent, ENABLE_BLUETOOTH);
                sensorAction = null;
            }
            else {
                // The event is fired after the picker opens, once the method leaves this branch.
                sensorAction = new SensorConfigurationChangedEvent(Sensor.SourceType.HEART_RATE_BLUETOOTH_POLAR, Sensor.SourceCategory.HEART_RATE);
                this.showDeviceSelectionDialog();
            }
        }
        else {
            // The extra true argument goes with the disconnect path here, unlike the scan branch
            // which fires without it.
            sensorAction = new SensorConfigurationChangedEvent(Sensor.SourceType.HEART_RATE_BLUETOOTH_POLAR, Sensor.SourceCategory.HEART_RATE, true);

            updateSensorInfo(null);
            //Try to disconnect
            if (BluetoothHeartRateManager.getInstance(getApplicationContext()).isConnected()) {
                BluetoothHeartRateManager.getInstance(getApplicationContext()).disconnect();
            }
            //Update UI
            scanButton.setText(R.string.scan_for_devices);
        }

        // Nothing is fired when Bluetooth is missing or still being enabled.
        if (sensorAction != null) {
            EventManager.getInstance().fire(sensorAction);
        }
    }

    private void selectBluetoothMode() {
        startService(new Intent(this, HeartRateService.class));
        updateSensorInfo(null);

        DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateSettings().mode.set(HeartRateMode.BLUETOOTH);

        //Enable bluetooth if not already enabled.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
        }
        else {
            // During the onCreate replay a switched-off adapter does not trigger the prompt and
            // goes on to the connection check instead.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && !initializing) {
                Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetoothIntent, ENABLE_BLUETOOTH);
            }
            else {
                //Check if heart rate service is already connected
                if (!BluetoothHeartRateManager.getInstance(getApplicationContext()).isConnected()) {
                    //Start your actual connection
                    final HeartRateSettings preferences = DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateSettings();
                    // A stored address longer than two characters counts as a known device and is
                    // connected to directly; anything else opens the picker, unless still
                    // initializing.
                    if (preferences.preferredDeviceAddress.get() != null && !preferences.preferredDeviceAddress.get().equals("") && preferences.preferredDeviceAddress.get().length() > 2) {

                        final SensorConfigurationChangedEvent action = new SensorConfigurationChangedEvent(Sensor.SourceType.HEART_RATE_BLUETOOTH_POLAR, Sensor.SourceCategory.HEART_RATE);
                        EventManager.getInstance().fire(action);

                    }
                    else if (!initializing) {
                        this.showDeviceSelectionDialog();
                    }
                }
            }

            // Runs whether or not a connection was started, as long as an adapter exists.
            pulseSensorNameText.setText(getString(R.string.settings_heart_rate_pulse_sensor_name));
            scanButton.setVisibility(View.VISIBLE);
            batteryLayout.setVisibility(View.VISIBLE);
        }
    }

    private void selectAntMode() {
        startService(new Intent(this, HeartRateService.class));
        updateSensorInfo(null);
        DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateSettings().mode.set(HeartRateMode.ANT);

        // Fires the event with true and then without it for ANT, the same pair the headset setup
        // below uses to disconnect and then connect.
        final SensorConfigurationChangedEvent action = new SensorConfigurationChangedEvent(Sensor.SourceType.HEART_RATE_ANTPLUS, Sensor.SourceCategory.HEART_RATE, true);
        EventManager.getInstance().fire(action);

        final SensorConfigurationChangedEvent action1 = new SensorConfigurationChangedEvent(Sensor.SourceType.HEART_RATE_ANTPLUS, Sensor.SourceCategory.HEART_RATE);
        EventManager.getInstance().fire(action1);
    }

    private void selectHeadsetMode() {
        startService(new Intent(this, HeartRateService.class));
        updateSensorInfo(null);
        //Save preferences
        DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateSettings().preferredDeviceAddress.set(null);
        DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateSettings().mode.set(HeartRateMode.HEADSET);

        //Reconfigure the headset sensor: disconnect, then connect
        if (HeadsetDetector.isConnected(getApplicationContext())) {
            final String REGISTRY_KEY = "";
            DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateSettings().preferredDeviceAddress.set(REGISTRY_KEY);
            final SensorConfigurationChangedEvent action = new SensorConfigurationChangedEvent(Sensor.SourceType.HEART_RATE_HEADSET, Sensor.SourceCategory.HEART_RATE, true);
            EventManager.getInstance().fire(action);

            final SensorConfigurationChangedEvent action2 = new SensorConfigurationChangedEvent(Sensor.SourceType.HEART_RATE_HEADSET, Sensor.SourceCategory.HEART_RATE);
            EventManager.getInstance().fire(action2);

            // Only reached when a headset is plugged in.
            this.onHeadsetConfigured();
        }
        else {
            DialogHelper.showDialog(this, DialogHelper.createDialog(this, R.string.heart_rate, R.string.heart_rate_headset_not_connected, R.string.ok));
            // Without a headset the user sees a dialog and the mode falls back to disabled through
            // the normal click path.
            this.onClick(findViewById(R.id.radio_hr_disabled));
        }
        // These run even after the fallback to disabled; the outer onClick then redraws from the
        // stored mode.
        pulseSensorNameText.setText(getString(R.string.settings_heart_rate_pulse_sensor_channel));
        scanButton.setVisibility(View.INVISIBLE);
        batteryLayout.setVisibility(View.GONE);
    }

    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        // Cancelling the wait, e.g. with back, gives up on the connection and switches to disabled
        // mode.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onClick(findViewById(R.id.radio_hr_disabled));
            }
        });
        progressDialog.setMessage(this.getString(R.string.please_wait_heart_rate));
        DialogHelper.showDialog(this, progressDialog);

    }

    /**
     * Lists bonded devices so the user can choose one; the picker stays empty when the device has
     * no Bluetooth adapter.
     */
    public void showDeviceSelectionDialog() {
        //Init a list of all bluetooth devices
        final List<String> list = new ArrayList<String>();
        final List<String> addresses = new ArrayList<String>();

        final BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter != null) {
            BluetoothUtil.collectBondedDevices(defaultAdapter, list, addresses);
        }

        //Prepare everything to build a dialog with a dynamic list view
        final String[] items = list.toArray(new String[list.size()]);
        // The item listener indexes this array with the clicked position, so names and addresses
        // must be collected in the same order, one entry each.
        final String[] itemAddresses = addresses.toArray(new String[addresses.size()]);

        //Build the dialog with buttons and list view
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The pair button opens HeartRateBluetoothSettingsDialog with the manager's device
        // addresses; its result returns as DEVICE_SELECTION, which reopens this picker.
        builder.setPositiveButton(this.getString(R.string.heartRateBluetoothSettingsPairDevices), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                final ArrayList<String> BlueToothList = BluetoothHeartRateManager.getInstance(getApplicationContext()).getDeviceAddresses();

                //Set a list of BluetoothAddresses (only one address is supported so far)
                //in the ViewModel for the Dialog
                final Intent intent = new Intent(getApplicationContext(), HeartRateBluetoothSettingsDialog.class);
                Bundle b = new Bundle();
                b.putStringArrayList("macAddresses", BlueToothList);
                b.putStringArrayList("valAutoConnect", new ArrayList<String>());
                b.putString("ClickedAutoConnect", "");
                intent.putExtras(b);
                startActivityForResult(intent, DEVICE_SELECTION);
            }
        });
        // Declining to pick a device switches the screen to disabled mode.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingsHeartRate.this.onClick(findViewById(R.id.radio_hr_disabled));
            }
        });
        builder.setTitle(this.getString(R.string.heartRateBluetoothSettingsDeviceSelection));

        //Create list items (and select the right preferred device
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int position) {
                final HeartRateSettings preferences = DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateSettings();
                // Storing the address first lets the fired configuration event use the newly
                // chosen device.
                preferences.preferredDeviceAddress.set(itemAddresses[position]);

                final SensorConfigurationChangedEvent action = new SensorConfigurationChangedEvent(Sensor.SourceType.HEART_RATE_BLUETOOTH_POLAR, Sensor.SourceCategory.HEART_RATE, false);
                EventManager.getInstance().fire(action);

                // The dialog is closed by onSensorStatusChanged once the sensor reports better
                // than poor quality, or by the user cancelling.
                showProgressDialog();
            }
        });

        //show the dialog
        builder.create().show();
    }

    /**
     * Clears the displayed data and the stored device address, then fires a NOT_SET source event
     * with true for the heart rate category.
     */
    private void selectDisabledMode() {
        this.updateSensorInfo(null);

        DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateSettings().mode.set(HeartRateMode.DISABLED);
        DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateSettings().preferredDeviceAddress.set("");
        final SensorConfigurationChangedEvent action = new SensorConfigurationChangedEvent(Sensor.SourceType.NOT_SET, Sensor.SourceCategory.HEART_RATE, true);
        
        EventManager.getInstance().fire(action);

        scanButton.setVisibility(View.INVISIBLE);
        batteryLayout.setVisibility(View.VISIBLE);
        
        // Feedback is hidden only here; the other modes show it from onClick.
        findViewById(R.id.feedback).setVisibility(View.GONE);
    }

}
