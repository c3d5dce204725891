/*
 * Runs the settings screen for a bike cadence and speed sensor over Bluetooth LE. It builds the
 * sensor UI, offers the BLE mode when the device supports it, launches Bluetooth enabling and a
 * device-list activity, and stores the chosen device address. Sensor events from the EventBus
 * drive the status panel. A valid cadence reading marks the sensor connected, while a negative
 * cadence or a cadence status event above POOR quality shows a pairing-failed popup and disables
 * the sensor. When the cadence feature is locked, the first reading opens a one-time dialog
 * offering the upsell or a promo code, and the wheel-size and zone preferences open the upsell
 * instead of their editors.
 */
package com.dradatro.android.fragments.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.ConnectCadenceSensorActivity;
import com.dradatro.android.activities.FragmentListActivity;
import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.ble.BluetoothLEConnectionFactory;
import com.dradatro.android.sensor.cadence.data.CombinedBikeData;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.data.SensorData;
import com.dradatro.android.data.SensorInfo;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SensorConfigurationChangedEvent;
import com.dradatro.android.events.sensor.SensorStatusEvent;
import com.dradatro.android.fragments.BleDeviceListFragment;
import com.dradatro.android.common.ui.layout.DialogFactory;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.settings.BaseHeartRateSettings;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.AccountUtil;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.upsell.PremiumFeature;
import com.dradatro.android.util.upsell.UpsellManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CadencePreferenceFragment extends BluetoothPreferenceFragment {
    /**
     * Log tag used when the wheel size fails to parse.
     */
    public static final String TAG = "CadencePreferenceFragment";
    /**
     * Read once when the fragment is constructed; only isCadenceFeatureUnlocked is consulted, in
     * handleBikeData and initializePreferences.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final DradatroConfiguration configuration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
    @SuppressWarnings("FieldCanBeLocal")
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BaseHeartRateSettings.SensorType mode = sensorModesAdapter.getItem(position);
            // The first argument is a fixed code for the inherited applyMode; other call sites in
            // this class pass 4 and 2.
            applyMode(16, mode);
        }
    };
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings_sensor, container, false);
        // Binding has to come before setUpTexts and every view access below, because the text
        // views and containers are assigned by this call.
        ButterKnife.bind(this, rootView);

        setUpTexts();

        // Creates the mode adapter and may set connectionPending, so it must run before the check
        // below and before sensorModesAdapter.getCount().
        onSensorSelected();

        // connectionPending is set only when the device reports a BLE connection type. Without
        // one, the screen shows the no-support header, hides every sensor section and returns
        // before sensorSettings and the status handler are assigned.
        if (!connectionPending) {
            textViewHeader.setText(R.string.settings_cadence_no_btle_support);
            disconnectContainer.setVisibility(View.GONE);
            scanForDevicesContainer.setVisibility(View.GONE);
            connectionDetailsContainerHrType.setVisibility(View.GONE);
            listViewConnectionTypes.setVisibility(View.GONE);
            connectionDetailsContainer.setVisibility(View.GONE);
            list.setVisibility(View.GONE);
            return rootView;
        }
        sensorSettings = SettingsManager.getSensorSettings();
        sensorStatusHandler = new CadenceSpeedStatusHandler(rootView);

        // Read later by showBleAndPeakModes: true hides the in-layout scan container, false shows
        // it with its button wired to startScan.
        scanForDevicesEnabled = getResources().getBoolean(R.bool.settings_heart_rate_show_scan_in_ab);

        //set up the view with the corresponding data
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The hosting activity must be an AppCompatActivity, otherwise the cast above fails.
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        showBleAndPeakModes();

        int count = sensorModesAdapter.getCount();
        int deviceTypeHeight = getResources().getDimensionPixelSize(R.dimen.settings_heart_rate_device_type_height);
        // Sizes the connection-type list so every mode row fits without scrolling. For example,
        // with one BLE mode and a row dimension of 60 px, the list is 60 px tall.
        LinearLayout.LayoutParams listViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, deviceTypeHeight * count);
        listViewConnectionTypes.setLayoutParams(listViewLayoutParams);

        refreshSensorMode();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, sizing the inherited list view to its content.
        setListViewHeightBasedOnItems(list);
    }

    private void setUpTexts() {
        textViewCurrentValueLabel.setText(R.string.settings_cadence_current);
        textViewHeader.setText(R.string.settings_summery_cadence);
        name.setText(R.string.cadence);
        nameSub.setText(R.string.cadence);
    }

    /**
     * Sets the height of the list view to the summed height of all its items and dividers.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int totalItemsHeight = 0;
            final int MAX_ITEMS_IN_LIST = listAdapter.getCount();

            for (int i = 0; i < MAX_ITEMS_IN_LIST; i++) {
                // Each row is inflated fresh, with no recycled view, and measured with both
                // MeasureSpecs 0 (UNSPECIFIED), so it reports its natural height.
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalItemsHeight += listItem.getMeasuredHeight();
            }

            // Dividers sit only between rows, hence the count minus one. For example, three rows
            // of 48 px with 2 px dividers give 144 + 4 = 148 px.
            int totalDividersHeight = listView.getDividerHeight() * (MAX_ITEMS_IN_LIST - 1);
            final int height = totalItemsHeight + totalDividersHeight;
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = height;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            // With no adapter the layout is left untouched and false is returned.
            return false;
        }

    }

    @Override
    protected void onSensorSelected() {
        // The device's BLE capability decides which modes are offered; NOT_SUPPORTED leaves the
        // list empty and connectionPending unchanged.
        BluetoothLEConnectionFactory.BLEConnectionType bleConnectionFactory = BluetoothLEConnectionFactory.getBLEConnectionTypeOfDevice(getActivity());
        List<BaseHeartRateSettings.SensorType> list = new ArrayList<>();

        if (bleConnectionFactory != BluetoothLEConnectionFactory.BLEConnectionType.NOT_SUPPORTED) {
            list.add(BaseHeartRateSettings.SensorType.BLE);
            connectionPending = true;
        }

        // Replaces any previous adapter; the item click listener reads modes from this instance.
        sensorModesAdapter = new CadenceModesAdapter(getActivity(), 0, list);
        listViewConnectionTypes.setAdapter(sensorModesAdapter);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reported on every start, including each return from the Bluetooth or device-list
        // activities.
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "settings_cadence");
    }

    @Override
    protected Bundle getModeArguments(BaseHeartRateSettings.SensorType mode) {
        //Add device type and sensor mode to args for the device list.
        Bundle arguments = new Bundle();
        // This bundle is handed to BleDeviceListFragment as its arguments in startScan; the mode
        // travels as a Serializable.
        arguments.putInt("deviceType", 4);
        arguments.putInt("loading_indicator", R.drawable.ic_values_cadence);
        arguments.putSerializable("BLE_SENSOR_DEVICE", mode);
        return arguments;
    }

    private void showBleAndPeakModes() {
        listViewConnectionTypes.setOnItemClickListener(itemClickListener);
        if (scanForDevicesEnabled) {
            scanForDevicesContainer.setVisibility(View.GONE);
        } else {
            scanForDevicesContainer.setVisibility(View.VISIBLE);
            buttonStartScanning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startScan();
                }
            });
        }

        buttonDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true, as the upsell dialog and the status-event path do. Failed Bluetooth
                // enabling, a failed device pick and a negative cadence pass false instead.
                disableSensor(true);
            }
        });

        View.OnClickListener onBuyHeartRateSensorClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String urlString = "http://referrals.shop.example/shop/bike?utm_source={app_branch}.{app_feature_set}&utm_medium=android&utm_campaign=shop.runscs1&utm_content=settings_speed_and_cadence";
                urlString = CommonUtils.processMobileUrl(getActivity(), urlString);
                SessionUtils.openUrl(getActivity(), urlString);
            }
        };

        checkBoxAutoConnectEnabled.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean autoConnectEnabled = checkBoxAutoConnectEnabled.isChecked();
                // The checkbox state is written straight into the shared sensor settings on each
                // click, with no separate save step.
                sensorSettings.autosearchEnabled.set(autoConnectEnabled);
            }
        });

        //hide the battery status layout
        batteryStatusLayout.setVisibility(View.GONE);
    }

    @Override
    protected void startScan() {
        // The stored sensor type, not the tapped one, decides which path runs.
        BaseHeartRateSettings.SensorType sensorType = sensorSettings.sensorType.get();
        if (sensorType.usesLowEnergy()) {
            // With Bluetooth off, request code 1 is used; its result in onActivityResult retries
            // startScan on success.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
            } else {
                Intent connectIntent = new Intent(getActivity(), ConnectCadenceSensorActivity.class);
                // The device list runs inside ConnectCadenceSensorActivity as a fragment extra
                // carrying getModeArguments; request code 11 brings back the chosen address.
                connectIntent.putExtra("fragmentsToShow", new FragmentListActivity.FragmentExtra(BleDeviceListFragment.class.getCanonicalName(), getModeArguments(sensorType)));
                startActivityForResult(connectIntent, 11);
            }
        } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }
    }

    @Override
    protected void onModeChanged(BaseHeartRateSettings.SensorType sensorType) {
        // Only low-energy modes get the pairing-failed popup; for any other mode this method does
        // nothing.
        if (sensorType.usesLowEnergy()) {
            View webViewPopup = LayoutInflater.from(getActivity()).inflate(R.layout.popup_webview, null, false);
            TextView title = (TextView) webViewPopup.findViewById(R.id.popup_webview_title);
            title.setText(R.string.cadence_pairing_failed);

            WebView webView = (WebView) webViewPopup.findViewById(R.id.popup_webview_webview);
            // The content string is formatted with an empty string as its only argument.
            String content = getString(R.string.cadence_pairing_failed_content, "");
            // The text is converted to HTML and loaded into the WebView with a custom base URL,
            // with UTF-8 set as both the data encoding and the default encoding.
            webView.loadDataWithBaseURL("sportsapp://sportsapp", SessionUtils.toHtml(content), "text/html", "utf-8", null);
            webView.getSettings().setDefaultTextEncodingName("utf-8");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(webViewPopup);
            builder.setPositiveButton(android.R.string.ok, null);
            Dialog dialog = builder.create();

            // Shown through DialogFactory rather than dialog.show().
            DialogFactory.showDialog(getActivity(), dialog);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SensorStatusEvent event) {
        // Acts only on cadence-category events whose quality code is strictly above POOR; lower
        // qualities and other categories are ignored.
        if (event.getSensorCategory() == Sensor.SourceCategory.CADENCE) {
            if (event.getQuality().getCode() > Sensor.SensorQuality.SourceQuality.POOR.getCode()) {
                // Returns early when the fragment is not attached or the host is not a settings
                // activity, since the steps below need both.
                if (!isAdded() || getActivity() == null || getSettingsActivity() == null) {
                    return;
                }
                // When the sensor is disabled in settings, only the UI is reset; otherwise the
                // popup is shown and the sensor disabled.
                if (sensorSettings.sensorType.get() == BaseHeartRateSettings.SensorType.DISABLED) {
                    showModeUi(BaseHeartRateSettings.SensorType.DISABLED);
                } else {
                    onModeChanged(sensorSettings.sensorType.get());
                    disableSensor(true);
                }
            }
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProcessedSensorEvent processedSensorEvent) {
        // Only SPEED_CADENCE_SENSOR events are handled, and their data is cast to
        // CombinedBikeData.
        switch (processedSensorEvent.getSensorType()) {
            case SPEED_CADENCE_SENSOR:
                handleBikeData((CombinedBikeData) processedSensorEvent.getSensorData());
                break;
        }
    }

    private void handleBikeData(CombinedBikeData values) {
        if (values == null) {
            return;
        }

        // When the sensor is disabled in settings, any reading just resets the UI through
        // showModeUi.
        if (sensorSettings.sensorType.get() == BaseHeartRateSettings.SensorType.DISABLED) {
            showModeUi(BaseHeartRateSettings.SensorType.DISABLED);
        } else {
            if (isAdded() && getActivity() != null && getSettingsActivity() != null) {
                // The host is told data arrived before the reading is checked, so negative-cadence
                // readings count too.
                getSettingsActivity().onSensorDataReceived();
                // A negative cadence is treated as a failed pairing: the popup is shown, then the
                // sensor is disabled with false.
                if (values.getCadence() < 0) {
                    onModeChanged(sensorSettings.sensorType.get());
                    disableSensor(false);
                } else if (sensorSettings.sensorType.get() != BaseHeartRateSettings.SensorType.DISABLED) {
                    sensorStatusHandler.updateSensorInformations(values);
                    // Fixed code 4 for the inherited applyMode, called on every valid reading.
                    applyMode(4, sensorSettings.sensorType.get());
                    // Guarded by autoConnectEnabled, so wasAnyDeviceConnected is written only on
                    // the first valid reading handled while the flag is false.
                    if (!autoConnectEnabled) {
                        SettingsManager.getSensorSettings().wasAnyDeviceConnected.set(true);
                        autoConnectEnabled = true;
                    }
                    // With the feature locked, every valid reading calls onScanStarted; its
                    // scanning flag keeps the dialog to a single showing.
                    if (!configuration.isCadenceFeatureUnlocked()) {
                        onScanStarted();
                    }
                }
            }
        }
    }

    @Override
    void showModeUi(BaseHeartRateSettings.SensorType sensorType) {
        // Posts a reset only when switching to DISABLED or to a mode other than the stored one.
        // For example, stored BLE with target BLE does nothing.
        if (sensorType.equals(BaseHeartRateSettings.SensorType.DISABLED) || !sensorType.equals(sensorSettings.sensorType.get())) {
            SensorConfigurationChangedEvent event =
                    new SensorConfigurationChangedEvent(Sensor.SourceType.NOT_SET, Sensor.SourceCategory.CADENCE, true);
            EventBus.getDefault().post(event);
            // Passing null makes the status handler render every field as a dash.
            sensorStatusHandler.updateSensorInformations(null);
        }
    }

    @Override
    protected void onScanStarted() {
        // scanning is set once the dialog is shown and is not cleared in this class, so later
        // calls return here.
        if (scanning) {
            return;
        }

        // If the fragment is not visible or the activity is finishing, no dialog is shown and the
        // sensor is disabled straight away.
        if (isVisible() && !getActivity().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.settings_sensor_connected);
            // Not cancelable, so the user must pick an item or press Cancel; every path disables
            // the sensor.
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    disableSensor(true);
                }
            });

            // Index 0 is the upsell entry and index 1 the promo-code entry, matched against which
            // below.
            builder.setItems(new String[]{
                    UpsellManager.getInstance().getProvider().getUpsellTitle(getContext()),
                    getString(R.string.settings_promocode)
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        startActivity(UpsellManager.getInstance().getProvider().createUpsellIntent(getActivity(), "settings", "cadence", PremiumFeature.cadence));
                    } else if (which == 1) {
                        Intent intent = SettingsActivity.createIntentForFragment(getActivity(), DradatroDradatroPreferenceFragment.class);
                        startActivity(intent);
                    }
                    dialog.dismiss();
                    // After either choice the sensor is disabled, so a locked feature does not
                    // stay connected.
                    disableSensor(true);
                }
            });

            Dialog dialog = builder.create();
            dialog.show();

            scanning = true;
        } else {
            disableSensor(true);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The codes match this class's requests: 1 comes from enabling Bluetooth and 11 from the
        // device list; 2 opens the device picker.
        switch (requestCode) {
            case 1:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth is now enabled, so start scanning
                    startScan();
                } else {
                    // User did not enable Bluetooth or an error occured
                    disableSensor(false);
                    Toast.makeText(getActivity(), R.string.bt_not_enabled, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                showBluetoothDevicePicker();
                break;
            case 11:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The device extra is read as a string address.
                    String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                    Log.i("Cadence-settings", "Starting cadence sensor with address: " + deviceAddress);
                    // The address is saved before the configuration event is posted and applyMode
                    // runs.
                    sensorSettings.cadenceBluetoothAddress.set(deviceAddress);

                    SensorConfigurationChangedEvent event =
                            new SensorConfigurationChangedEvent(Sensor.SourceType.SPEED_CADENCE_SENSOR, Sensor.SourceCategory.CADENCE);
                    EventBus.getDefault().post(event);

                    //propagate changes
                    applyMode(2, sensorSettings.sensorType.get());
                } else {
                    // Reached on cancel or when no result data came back.
                    disableSensor(false);
                }
                break;
        }

        // The superclass gets every result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void injectPreferences() {
        addPreferencesFromResource(R.xml.pref_cadence_speed);
    }

    @Override
    protected void initializePreferences() {
        Preference wheelCircumference = findPreference("wheel_circumference");
        Preference zonesCadenz = findPreference("cadence_zones");

        // Both preferences must exist in the XML; if either is missing, nothing is wired.
        if (wheelCircumference == null || zonesCadenz == null) {
            return;
        }
        if (configuration.isCadenceFeatureUnlocked()) {
            wheelCircumference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Returning false marks the click as unhandled, so the framework's default
                    // handling still proceeds.
                    connectBluetooth();
                    return false;
                }
            });

            zonesCadenz.setFragment(CadenceZonesPreferenceFragment.class.getCanonicalName());
        } else {
            // With the feature locked, both preferences open the upsell intent instead of their
            // editors.
            AccountUtil.appendVersion(wheelCircumference);
            AccountUtil.appendVersion(zonesCadenz);
            wheelCircumference.setIntent(UpsellManager.getInstance().getProvider().createUpsellIntent(getActivity(), "settings", "cadence", PremiumFeature.cadence));
            zonesCadenz.setIntent(UpsellManager.getInstance().getProvider().createUpsellIntent(getActivity(), "settings", "cadence", PremiumFeature.cadence));
        }

    }

    private void connectBluetooth() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.fragment_cadence_settings_wheel_size_dialog, null);
        final EditText wheelSizeInput = (EditText) view.findViewById(R.id.fragment_cadence_settings_wheel_size);
        // Prefilled with the stored value and fully selected so typing replaces it.
        wheelSizeInput.setText(SettingsManager.getGeneralSettings().wheelCircumference.toString());
        wheelSizeInput.selectAll();

        final AlertDialog wheelSizeDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_wheel_size)
                .setView(view)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // The OK listener is attached only after the dialog is shown, because getButton returns
        // null before that. Replacing it keeps the dialog open on invalid input instead of
        // auto-dismissing.
        wheelSizeDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button ok = wheelSizeDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        boolean isConfirmed = applyWheelSize(wheelSizeInput.getText().toString());

                        if (isConfirmed) {
                            wheelSizeDialog.dismiss();
                        } else {
                            // The error dialog opens on top while the wheel-size dialog stays open
                            // for correction.
                            Dialog dialog = DialogFactory.createInfoDialog(getActivity(), R.string.settings_wheel_size, R.string.invalid_wheel_circumference, R.string.ok);
                            DialogFactory.showDialog(getActivity(), dialog);
                        }
                    }
                });
            }
        });

        wheelSizeDialog.show();
    }

    private boolean applyWheelSize(String wheelSize) {
        int theWheelSize;

        try {
            theWheelSize = Integer.parseInt(wheelSize);
        } catch (Exception ex) {
            Log.w(TAG, "Could not parse wheel size", ex);
            // A parse failure, such as empty text or "abc", maps to 0, which then fails the range
            // check.
            theWheelSize = 0;
        }

        // Only 1000 to 3000 inclusive is accepted. For example, "2100" is stored as "2100", while
        // "999" and "3001" return false.
        if (theWheelSize < 1000 || theWheelSize > 3000) {
            return false;
        }

        // Stored as a string, matching how the value is read back with toString for the dialog.
        SettingsManager.getGeneralSettings().wheelCircumference.set("" + theWheelSize);

        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView.
        ButterKnife.unbind(this);
    }

    /**
     * Fills the status panel from combined bike readings and never reports a battery level.
     */
    protected class CadenceSpeedStatusHandler extends SensorStatusHandler {

        public CadenceSpeedStatusHandler(View rootView) {
            super(rootView);
        }

        @Override
        protected void updateSensorInformations(SensorData data) {
            CombinedBikeData combinedBikeData = (CombinedBikeData) data;

            // A null or negative-cadence reading resets all four fields to dashes; the cast above
            // is harmless for null.
            if (data == null || combinedBikeData.getCadence() < 0) {
                textViewSensorStatus.setText("-");
                textViewCurrentValue.setText("-");
                textViewBatteryStatus.setText("-");
                textViewSensorName.setText("-");
            } else {
                // mode is inherited state; when it is DISABLED, a valid reading leaves the panel
                // unchanged.
                if (mode == BaseHeartRateSettings.SensorType.DISABLED) {
                    return;
                }
                // The sensor name is shown only for Bluetooth and BLE modes, and is cleared when
                // the reading has no sensor info.
                if (mode == BaseHeartRateSettings.SensorType.BLUETOOTH || mode == BaseHeartRateSettings.SensorType.BLE) {
                    if (data.hasSensorInfo()) {
                        SensorInfo sensorInfo = data.getSensorInfo();
                        textViewSensorName.setText(sensorInfo.getName());
                    } else {
                        textViewSensorName.setText("");
                    }
                }
                headsetConnected = true;
                textViewSensorStatus.setText(R.string.settings_heart_rate_connected);
                textViewCurrentValue.setText(String.valueOf(combinedBikeData.getCadence()));
                // Battery is always shown as not available, matching isBatteryAvailable below.
                textViewBatteryStatus.setText(R.string.settings_heart_rate_not_available);
            }
        }

        @Override
        boolean isBatteryAvailable() {
            return false;
        }
    }

    protected class CadenceModesAdapter extends SensorModesAdapter {

        public CadenceModesAdapter(Context context, int resource, List<BaseHeartRateSettings.SensorType> objects) {
            super(context, resource, objects);
        }

        @Override
        public void bindModeView(BaseHeartRateSettings.SensorType mode, View view) {
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView nameSub = (TextView) view.findViewById(R.id.name_sub);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);

            // Only the BLE case is styled; any other mode leaves the row as inflated.
            switch (mode) {
                case BLE:
                    name.setVisibility(View.GONE);
                    nameSub.setText(R.string.settings_cadence_sensor);
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.ic_logo_ble);
                    break;
            }
        }
    }
}
