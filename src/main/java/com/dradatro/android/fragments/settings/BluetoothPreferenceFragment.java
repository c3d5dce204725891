/*
 * Drives a settings screen for picking and connecting a heart-rate sensor, switching between a
 * list of connection types and a details panel for the chosen type. Control enters through
 * refreshSensorMode or a subclass calling applyMode with an action code, and the action picks
 * which views to show. Action 16 goes on to a per-type connect routine for BLE/Peak, classic
 * Bluetooth, ANT+ or a wired headset. Those routines post a SensorConfigurationChangedEvent on the
 * default EventBus and show the pending view, or fall back to disableSensor. The selected type and
 * preferred device address live in the shared sensorSettings, while subclasses supply the status
 * handler, mode adapter, scanning and event handling.
 */
package com.dradatro.android.fragments.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selrilin.HeartBeatMonitor;
import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.ble.BluetoothLEConnectionFactory;
import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.common.ui.layout.PopupDialog;
import com.dradatro.android.data.SensorData;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SensorConfigurationChangedEvent;
import com.dradatro.android.events.sensor.SensorStatusEvent;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.common.ui.layout.DialogFactory;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.settings.BaseHeartRateSettings;
import com.dradatro.android.settings.BaseHeartRateSettings.SensorType;
import com.dradatro.android.util.BluetoothUtil;
import com.dradatro.android.util.SessionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses must assign sensorSettings, sensorStatusHandler and sensorModesAdapter before
 * applyMode or refreshSensorMode runs, because those methods dereference all three without checks.
 */
public abstract class BluetoothPreferenceFragment extends DradatroBasePreferenceFragment
{

    @Bind(R.id.connection_details_container)
    LinearLayout connectionDetailsContainer;

    @Bind(R.id.linear_layout_connection_details_hr_type)
    LinearLayout connectionDetailsContainerHrType;

    @Bind(R.id.scan_for_devices_container)
    LinearLayout scanForDevicesContainer;

    @Bind(R.id.disconnect_container)
    LinearLayout disconnectContainer;

    @Bind(R.id.checkBoxAutoConnectEnabled)
    CheckBox checkBoxAutoConnectEnabled;

    @Bind(R.id.name)
    TextView name;

    @Bind(R.id.name_sub)
    TextView nameSub;

    @Bind(R.id.text_view_current_value_label)
    TextView textViewCurrentValueLabel;

    @Bind(R.id.text_view_current_value)
    TextView textViewCurrentValue;

    @Bind(R.id.text_view_battery_status)
    TextView textViewBatteryStatus;

    @Bind(R.id.text_view_sensor_status)
    TextView textViewSensorStatus;

    @Bind(R.id.text_view_sensor_name)
    TextView textViewSensorName;

    @Bind(R.id.button_disconnect)
    TextView buttonDisconnect;

    @Bind(R.id.button_start_scanning)
    Button buttonStartScanning;

    @Bind(R.id.current_value_layout)
    TableRow currentValueLayout;

    @Bind(R.id.pulse_sensor_layout)
    TableLayout pulseSensorLayout;

    @Bind(R.id.pulse_sensor_name_layout)
    TableRow pulseSensorNameLayout;

    @Bind(R.id.battery_status_layout)
    TableRow batteryStatusLayout;

    @Bind(R.id.textViewHeader)
    TextView textViewHeader;

    @Bind(R.id.icon)
    ImageView icon;

    @Bind(android.R.id.list)
    ListView list;

    @Bind(R.id.list_view_connection_types)
    ListView listViewConnectionTypes;

    /**
     * Holds the auto-connect choice for the screen, while the checkbox shown in onResume reads
     * sensorSettings.autosearchEnabled instead.
     */
    protected boolean autoConnectEnabled = false;

    protected BaseHeartRateSettings sensorSettings;
    protected SensorStatusHandler sensorStatusHandler;
    protected SensorModesAdapter sensorModesAdapter;
    /**
     * True while refreshSensorMode runs; showBleAndPeakModes and connectBluetooth read it to skip
     * scans, the enable-Bluetooth request and the device picker during a refresh.
     */
    protected boolean updatingMode = false;

    /**
     * Gates the scan-for-devices menu item and decides whether setScanForDevicesVisible records
     * the requested visibility; the base class never sets it to true.
     */
    protected boolean scanForDevicesEnabled = false;
    /**
     * Last visibility recorded by setScanForDevicesVisible, applied to the menu item when the
     * options menu is created.
     */
    protected boolean scanForDevicesVisible = false;
    protected MenuItem scanForDevicesMenuItem;

    protected boolean connectionPending = false;
    protected boolean scanning = false;
    /**
     * Cleared by disableSensor and by the status handler's DISABLED branch; while false, headset
     * mode shows the listening text.
     */
    protected boolean headsetConnected = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Views are bound before registering on the EventBus, so onEvent handlers never run
        // against unbound fields; onDestroyView undoes both steps.
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
    }

    /**
     * Refreshes the currently selected sensor mode, falling back to disabled
     * when Bluetooth or the headset is no longer available.
     */
    protected void refreshSensorMode()
    {
        // Setting the flag first makes every branch below run in refresh mode, and it is cleared
        // again at the end (disableSensor also clears it on the DISABLED path).
        updatingMode = true;
        SensorType sensorType = sensorSettings.sensorType.get();

        // The low-energy types and classic Bluetooth share one check, since each needs an enabled
        // adapter before its details can be shown.
        if (sensorType.usesLowEnergy() || sensorType == SensorType.BLUETOOTH)
        {
            // A Bluetooth type whose adapter is off or missing drops to DISABLED and the
            // connection-type list; getDefaultAdapter() returns null on devices without an
            // adapter.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isEnabled())
            {
                // Action 8 shows the details panel with the scan option and a Cancel button for
                // the stored type.
                applyMode(8, sensorSettings.sensorType.get());
            }
            else
            {
                //user has disabled bluetooth
                sensorSettings.sensorType.set(SensorType.DISABLED);
                applyMode(0, sensorSettings.sensorType.get());
            }
        }
        else
        {
            switch (sensorType)
            {
                case DISABLED:
                    // Passing false keeps the type list enabled instead of locking it for five
                    // seconds.
                    disableSensor(false);
                    break;

                case HEADSET:
                    // A headset type only stays selected while the jack reports a plugged headset;
                    // otherwise it drops to DISABLED like an unavailable adapter.
                    if (HeartBeatMonitor.isHeadsetPlugged(getActivity().getApplicationContext()))
                    {
                        applyMode(8, sensorSettings.sensorType.get());
                    }
                    else
                    {
                        // headset is no longer plugged in
                        sensorSettings.sensorType.set(SensorType.DISABLED);
                        applyMode(0, sensorSettings.sensorType.get());
                    }
                    break;
                default:
                    applyMode(8, sensorSettings.sensorType.get());
                    break;
            }
        }

        updatingMode = false;
    }

    /**
     * Apply a SensorType / UI Action.
     *
     * @param action
     *            0 shows the connection types, 2 the pending view, 4 the
     *            disconnect button, 8 the mode view with scan for devices and
     *            16 the mode views
     * @param sensorType
     *            the sensor type to store and show
     */
    protected void applyMode(int action, SensorType sensorType)
    {
        // The type is stored and the status rows are updated before any views change, so every
        // action code leaves sensorSettings and the status panel in step with the chosen type.
        sensorSettings.sensorType.set(sensorType);
        sensorStatusHandler.updateForMode(sensorType);

        // Only these five codes do anything; any other value stores the type and updates the
        // status rows without changing which container is visible.
        switch (action)
        {
            case 8:
                // Arguments are (scan option shown, Disconnect label, disconnect container shown):
                // here the scan option is visible and the disconnect container shows Cancel.
                showConnectionDetails(sensorType, true, false, true);
                break;

            case 0:
                showConnectionTypes();
                break;

            case 2:
                getSettingsActivity().showProgress();
                // Example: applyMode(2, ANT) shows progress and the details panel with no scan
                // option and the disconnect container hidden, because both of its flags are false.
                showConnectionDetails(sensorType, false, false, false);
                break;

            case 4:
                // The disconnect container is shown with the Disconnect label and the scan option
                // is hidden.
                showConnectionDetails(sensorType, false, true, false);
                break;

            case 16:
                // Only this action starts a connection attempt, through showModeViews.
                showModeViews(sensorType);
                break;

            default:
                break;
        }

    }

    /**
     * Keeps the type list visible and hides the details, then hands off to the connect routine for
     * the type; types without a case here (such as DISABLED) only change visibility.
     */
    private void showModeViews(SensorType sensorType)
    {
        listViewConnectionTypes.setVisibility(View.VISIBLE);
        connectionDetailsContainer.setVisibility(View.GONE);
        disconnectContainer.setVisibility(View.GONE);
        setScanForDevicesVisible(false);

        // Every low-energy type takes this path, so BLE and Peak both get their UI and one shared
        // scan.
        if (sensorType.usesLowEnergy())
        {
            //bluetooth LE
            showBleAndPeakModes();
        }
        else
        {
            switch (sensorType)
            {
                case BLUETOOTH:
                    connectBluetooth();
                    break;

                case ANT:
                    connectAnt();
                    break;

                case HEADSET:
                    connectHeadset();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Displays the current connection status, disconnect button and scan for devices button
     */
    private void showConnectionDetails(SensorType sensorType, boolean withScanForDevices, boolean withDisconnectButton, boolean scanForDevicesVisible)
    {
        listViewConnectionTypes.setVisibility(View.GONE);
        connectionDetailsContainer.setVisibility(View.VISIBLE);

        // Reuses the list adapter's row binding to draw the selected type in the header of the
        // details panel.
        sensorModesAdapter.bindModeView(sensorType, connectionDetailsContainerHrType);

        // The disconnect container appears if either flag is set; the label is Disconnect when
        // withDisconnectButton is true, else Cancel.
        if (withDisconnectButton || scanForDevicesVisible)
        {
            disconnectContainer.setVisibility(View.VISIBLE);
            if (withDisconnectButton)
            {
                buttonDisconnect.setText(R.string.disconnect);
            }
            else
            {
                buttonDisconnect.setText(android.R.string.cancel);
            }
        }
        else
        {
            disconnectContainer.setVisibility(View.GONE);
        }

        setScanForDevicesVisible(withScanForDevices);

        // For low-energy types the auto-connect checkbox depends on what
        // BluetoothLEConnectionFactory reports for this device; other types always show it.
        if (sensorType.usesLowEnergy())
        {
            boolean autoConnectSupported = BluetoothLEConnectionFactory.isAutoConnectSupported(getActivity());
            checkBoxAutoConnectEnabled.setVisibility(autoConnectSupported ? View.VISIBLE : View.GONE);
        }
        else
        {
            //and auto connect non ble interfaces
            checkBoxAutoConnectEnabled.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the screen to picking a connection type, hiding the details panel, the disconnect
     * container and the scan option together.
     */
    private void showConnectionTypes()
    {
        listViewConnectionTypes.setVisibility(View.VISIBLE);
        connectionDetailsContainer.setVisibility(View.GONE);
        disconnectContainer.setVisibility(View.GONE);
        setScanForDevicesVisible(false);
    }

    private void setScanForDevicesVisible(boolean scanForDevicesVisible)
    {
        // When scanning is enabled, the value is remembered for onCreateOptionsMenu and the
        // container is only touched if it has been bound.
        if (scanForDevicesEnabled)
        {
            this.scanForDevicesVisible = scanForDevicesVisible;
            if (scanForDevicesContainer != null)
            {
                scanForDevicesContainer.setVisibility(scanForDevicesVisible ? View.VISIBLE : View.GONE);
            }
        }
        else
        {
            // With scanning not enabled, the container still follows the argument but the
            // remembered value is left unchanged.
            scanForDevicesContainer.setVisibility(scanForDevicesVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the mode UI for Bluetooth LE and Peak and starts a scan unless the
     * mode is only being refreshed.
     */
    private void showBleAndPeakModes()
    {
        showModeUi(SensorType.BLE);
        showModeUi(SensorType.PEAK);

        // A scan starts only when the user picks the mode, not when the screen merely refreshes an
        // existing selection.
        if (!updatingMode)
        {
            startScan();
        }
    }

    /**
     * Asks to enable Bluetooth, connects to the preferred device or shows the
     * device picker.
     */
    private void connectBluetooth()
    {
        showModeUi(SensorType.BLUETOOTH);
        // A null default adapter means the device has no Bluetooth hardware, so only a toast is
        // shown and the mode UI stays as set above.
        if (BluetoothAdapter.getDefaultAdapter() == null)
        {
            Toast.makeText(getActivity(), "Bluetooth is not available", Toast.LENGTH_LONG).show();
        }
        else
        {
            // Outside a refresh, a turned-off adapter triggers the system enable prompt with
            // request code 1, kept apart from the pairing request that uses 2.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && !updatingMode)
            {
                // show system dialog to enable bluetooth
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
            }
            else
            {
                // already paired?
                if (null == sensorSettings.preferredDeviceAddress.get() || sensorSettings.preferredDeviceAddress.get().equals("") || sensorSettings.preferredDeviceAddress.get().length() <= 2)
                {
                    //no, we have to pair
                    if (!updatingMode)
                    {
                        showBluetoothDevicePicker();
                    }
                }
                else
                {
                    //we are already paired, connect to polar device
                    SensorConfigurationChangedEvent event = new SensorConfigurationChangedEvent(Sensor.SourceType.HEART_RATE_BLUETOOTH_POLAR, Sensor.SourceCategory.HEART_RATE);
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Only the scan item is handled here; every item, including this one, is still passed
            // to the superclass.
            case R.id.menu_settings_heart_rate_scan_for_devices:
                startScan();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView()
    {
        // Ensure progress is hidden when we come back
        SettingsActivity settingsActivity = getSettingsActivity();
        if(null != settingsActivity)
        {
            settingsActivity.hideProgress();
        }

        super.onDestroyView();
        // Unbinding and unregistering mirror onViewCreated, so no event handler runs after the
        // views are released.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adds the scan for devices item to the options menu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu is only inflated when scanning is enabled; its item takes the visibility last
        // recorded by setScanForDevicesVisible.
        if (scanForDevicesEnabled)
        {
            inflater.inflate(R.menu.menu_settings_heart_rate, menu);
            // get reference to scan menu item
            scanForDevicesMenuItem = menu.findItem(R.id.menu_settings_heart_rate_scan_for_devices);
            scanForDevicesMenuItem.setVisible(scanForDevicesVisible);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Skipped until sensorStatusHandler is assigned, which the base class never does itself;
        // after that, the checkbox and status rows are resynced from stored settings.
        if (null != this.sensorStatusHandler)
        {
            checkBoxAutoConnectEnabled.setChecked(this.sensorSettings.autosearchEnabled.get());
            this.sensorStatusHandler.updateForMode(this.sensorSettings.sensorType.get());
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * check ant plus availability and connect
     */
    private void connectAnt()
    {
        PackageInfo packageInfoAntService = SessionUtils.getPackageInfo(getActivity().getApplicationContext(), "com.dsi.ant.service.socket");
        final boolean antPlugins = SessionUtils.isPackageInstalled(getActivity().getApplicationContext(), "com.dsi.ant.plugins.antplus");
        //only load plugin if ant service has the right version and plugins are available
        boolean antService = packageInfoAntService != null && packageInfoAntService.versionCode >= 40000;

        if (!antPlugins || !antService)
        {
            // The sensor is disabled before the dialog is shown, so the screen is back on the type
            // list whatever the user picks.
            disableSensor(false);
            // The missing plugins are reported first; the service is named only when the plugins
            // are present but the service is missing or below the required version.
            String name = !antPlugins ? "ANT+ Plugins" : "ANT Radio Service (04.00.00+)";

            Dialog missingDialog = DialogUtil.createDialog(getActivity(), getString(R.string.ant_dependency_missing_title), getString(R.string.ant_dependency_missing_body, name), getString(R.string.go_to_store), new PopupDialog.PositiveClickListener() {
                @Override
                public void onClicked(PopupDialog dialog) {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + (!antPlugins ? "com.dsi.ant.plugins.antplus" : "com.dsi.ant.service.socket")));
                    // The flag lets the store intent open as a separate task.
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(marketIntent);
                    DialogUtil.dismissDialog(getActivity(), dialog);
                }
            }, getString(R.string.cancel), new PopupDialog.NegativeClickListener() {
                @Override
                public void onClicked(PopupDialog dialog) {
                    DialogUtil.dismissDialog(getActivity(), dialog);
                }
            });

            missingDialog.show();
        }
        else
        {
            SensorConfigurationChangedEvent event = new SensorConfigurationChangedEvent(Sensor.SourceType.HEART_RATE_ANTPLUS, Sensor.SourceCategory.HEART_RATE);
            EventBus.getDefault().post(event);
            // The configuration event is posted before the pending view is shown; the pending view
            // comes from applyMode(2, ANT).
            applyMode(2, SensorType.ANT);
        }
    }

    /**
     * check if headset is plugged in and connects
     */
    private void connectHeadset()
    {
        showModeUi(SensorType.HEADSET);
        // The stored address is cleared first, then set to an empty string only when a headset is
        // found; a missing headset ends in disableSensor, which also stores an empty string.
        sensorSettings.preferredDeviceAddress.set(null);
        if (HeartBeatMonitor.isHeadsetPlugged(getActivity().getApplicationContext()))
        {
            sensorSettings.preferredDeviceAddress.set("");
            SensorConfigurationChangedEvent event = new SensorConfigurationChangedEvent(Sensor.SourceType.HEART_RATE_HEADSET, Sensor.SourceCategory.HEART_RATE);
            EventBus.getDefault().post(event);
            getSettingsActivity().showProgress();
            // Action 2 shows progress as well, so the progress indicator is requested twice on
            // this path.
            applyMode(2, SensorType.HEADSET);
        }
        else
        {
            // no headset, inform user
            DialogFactory.showDialog(getActivity(),
                    DialogFactory.createDialog(getActivity(), R.string.heart_rate, R.string.heart_rate_headset_not_connected, R.string.ok));
            disableSensor(false);
        }
    }

    /**
     * Gets a list of all bonded BT devices and displays them.
     */
    protected void showBluetoothDevicePicker()
    {
        // names and macs are filled as parallel lists, so a list position in the dialog maps to
        // the same index in macArray.
        List<String> names = new ArrayList<String>();
        List<String> macs = new ArrayList<String>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter both lists stay empty and the dialog offers only the pair and cancel
        // buttons.
        if(null != adapter)
        {
            BluetoothUtil.collectBondedDevices(adapter, names, macs);
        }

        final String[] macArray = macs.toArray(new String[macs.size()]);
        String[] nameArray = names.toArray(new String[names.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(getString(R.string.heartRateBluetoothSettingsPairDevices), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                // Opens the system Bluetooth settings with request code 2 so the user can pair a
                // device that is not yet listed.
                startActivityForResult(intent, 2);

            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // Cancelling disables the sensor instead of leaving Bluetooth selected with no
                // device.
                disableSensor(false);
            }
        });
        // The dialog cannot be dismissed by back or outside taps, so it closes only through a
        // device, the pair button or the cancel button.
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.heartRateBluetoothSettingsDeviceSelection));

        // Inside the anonymous listener, this would mean the listener, so the fragment is captured
        // here for the item handler.
        final BluetoothPreferenceFragment me = this;
        builder.setItems(nameArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Example: choosing the second entry (which = 1) shows the pending view, stores
                // macArray[1] as the preferred address and then posts the Bluetooth event.
                me.applyMode(2, SensorType.BLUETOOTH);

                me.sensorSettings.preferredDeviceAddress.set(macArray[which]);

                // announce the new sensor configuration
                SensorConfigurationChangedEvent event = new SensorConfigurationChangedEvent(Sensor.SourceType.HEART_RATE_BLUETOOTH_POLAR, Sensor.SourceCategory.HEART_RATE);
                EventBus.getDefault().post(event);

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Disable the hr sensor.
     */
    protected void disableSensor(boolean startScan)
    {
        // Action 0 already stores DISABLED and updates the status rows; the explicit update below
        // runs again after headsetConnected is cleared.
        applyMode(0, SensorType.DISABLED);
        showModeUi(SensorType.DISABLED);

        sensorSettings.preferredDeviceAddress.set("");
        updatingMode = false;
        headsetConnected = false;
        checkBoxAutoConnectEnabled.setVisibility(View.GONE);
        sensorStatusHandler.updateForMode(SensorType.DISABLED);

        // The flag does not start a scan: it shows progress and locks the type list for 5000 ms.
        if (startScan)
        {
            getSettingsActivity().showProgress();
            listViewConnectionTypes.setEnabled(false);
            listViewConnectionTypes.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    // The delayed task runs later and may outlive the activity, so it touches the
                    // UI only when the activity still exists and is not finishing.
                    if (getActivity() != null && !getActivity().isFinishing())
                    {
                        getSettingsActivity().hideProgress();
                        listViewConnectionTypes.setEnabled(true);
                    }
                }
            }, 5000);
        }

        // Any running scan is marked over, whatever the argument.
        scanning = false;
    }

    /**
     * An inner class, so it updates the fragment's bound views and headsetConnected directly;
     * subclasses supply battery support and how sensor data is displayed.
     */
    protected abstract class SensorStatusHandler
    {
        protected SensorType mode;

        public SensorStatusHandler(View view)
        {
            ButterKnife.bind(view);
        }

        public void updateForMode(SensorType newMode)
        {
            // Every low-energy type is recorded as BLE, so mode never holds PEAK or another
            // low-energy variant.
            if (newMode.usesLowEnergy())
            {
                mode = SensorType.BLE;

                // The battery row is shown when available but not hidden otherwise here, so it
                // keeps any earlier visibility.
                if (isBatteryAvailable())
                {
                    // show battery layout
                    batteryStatusLayout.setVisibility(View.VISIBLE);
                }

                pulseSensorNameLayout.setVisibility(View.GONE);
                pulseSensorLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                mode = newMode;
                switch (newMode)
                {
                    case DISABLED:

                        mode = SensorType.DISABLED;
                        // Disabling resets every status field to "-" so no values from the
                        // previous sensor remain on screen.
                        textViewBatteryStatus.setText("-");
                        textViewCurrentValue.setText("-");
                        textViewSensorName.setText("-");
                        textViewSensorStatus.setText("-");
                        headsetConnected = false;

                        if (isBatteryAvailable())
                        {
                            // show battery layout
                            batteryStatusLayout.setVisibility(View.VISIBLE);
                        }

                        pulseSensorLayout.setVisibility(View.GONE);
                        break;

                    case BLUETOOTH:

                        if (isBatteryAvailable())
                        {
                            // show battery layout
                            batteryStatusLayout.setVisibility(View.VISIBLE);
                        }

                        pulseSensorLayout.setVisibility(View.VISIBLE);
                        break;

                    case ANT:

                        // ANT and headset modes always hide the battery row, whatever
                        // isBatteryAvailable returns.
                        batteryStatusLayout.setVisibility(View.GONE);
                        pulseSensorLayout.setVisibility(View.VISIBLE);
                        break;

                    case HEADSET:

                        // The listening text appears only until a headset has been reported as
                        // connected, so a live status is not overwritten.
                        if (!headsetConnected)
                        {
                            textViewSensorStatus.setText(R.string.settings_heart_rate_headset_listening);
                        }

                        batteryStatusLayout.setVisibility(View.GONE);
                        pulseSensorLayout.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
            }
        }

        abstract boolean isBatteryAvailable();

        abstract void updateSensorInformations(SensorData sensorData);
    }

    /**
     * Renders each sensor type as a row in the type list; bindModeView is shared with the details
     * header, so one binding draws the type in both places.
     */
    protected abstract class SensorModesAdapter extends ArrayAdapter<SensorType>
    {
        private final LayoutInflater inflater;

        public SensorModesAdapter(Context context, int resource, List<SensorType> objects)
        {
            super(context, resource, objects);
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled row views are reused and only new rows are inflated; inflating with a null
            // parent drops layout parameters from the item root.
            if (null == convertView)
            {
                convertView = inflater.inflate(R.layout.list_item_heart_rate_mode, null);
            }

            SensorType sensorType = getItem(position);
            bindModeView(sensorType, convertView);

            return convertView;
        }

        public abstract void bindModeView(SensorType sensorType, View view);
    }

    /**
     * Shows UI elements for a specific sensor type.
     */
    abstract void showModeUi(SensorType type);

    /**
     * Returns the arguments for the UI of the given mode.
     */
    abstract Bundle getModeArguments(SensorType mode);

    /**
     * Handles a processed sensor event.
     */
    public abstract void onEvent(ProcessedSensorEvent sensorEvent);

    /**
     * Handles a sensor status event.
     */
    public abstract void onEvent(SensorStatusEvent statusEvent);

    /**
     * Called from the scan menu item and when the BLE/Peak modes are shown outside a refresh.
     */
    protected abstract void startScan();

    protected abstract void onScanStarted();

    protected abstract void onModeChanged(SensorType newSensorType);

    protected abstract void onSensorSelected();
}
