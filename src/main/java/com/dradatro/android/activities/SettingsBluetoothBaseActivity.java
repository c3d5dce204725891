/*
 * Shared base for the Bluetooth sensor settings screens. It switches between a list of connection
 * types and a details pane with scan, disconnect or cancel, and auto-connect controls, and leaves
 * mode handling, scanning and the sensor callbacks to subclasses. It subscribes to sensor value
 * and status events in onCreate and drops them in onDestroy, so the EventManager reaches the
 * abstract onSensorValueReceived and onSensorStatusChanged by method name. Subclasses must call
 * initViews after setting their layout, and must set mainContentView, statusImage and settings
 * themselves, because initViews does not. A boolean resource decides whether the scan control sits
 * in the action bar or is an on-screen button.
 */
package com.dradatro.android.activities;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.ble.BluetoothLEConnectionFactory;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.layout.PromoCodeDialog;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SensorConfigurationChangedEvent;
import com.dradatro.android.events.sensor.SensorStatusEvent;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.util.BluetoothDeviceUtils;
import com.dradatro.android.viewmodel.ConnectivitySettings;
import com.dradatro.android.viewmodel.ConnectivitySettings.ConnectivityMode;

import java.util.ArrayList;
import java.util.List;

public abstract class SettingsBluetoothBaseActivity extends DradatroFragmentActivity {
    protected ListView connectionTypesList;
    protected ImageView statusImage;
    protected View disconnectButton;
    private TextView disconnectLabel;
    protected View startScanningButton;
    protected Button zonesButton;
    protected View connectionDetailsView;
    protected CheckBox autoConnectCheckBox;
    protected View mainContentView;
    /**
     * Read by subclass click handlers to choose which shop link to open; it stays false unless a
     * subclass sets it.
     */
    protected boolean useBleShop = false;
    protected ConnectivitySettings settings;

    /**
     * Read once from a resource in onCreate; it decides whether setScanVisible drives the action
     * bar item or startScanningButton.
     */
    private boolean showScanInActionBar = false;
    private MenuItem scanMenuItem;
    /**
     * Remembered visibility of the scan item, so that onCreateOptionsMenu can apply a value set by
     * setScanVisible before the menu was built.
     */
    private boolean scanMenuVisible = false;


    /**
     * Set to 0 in onCreate and never read in this class, so its meaning is left to subclasses.
     */
    protected int currentState;
    protected boolean isConnecting = false;

    /**
     * Stops promptConnect from stacking a second connect dialog; set when that dialog is shown and
     * cleared by every resetConnection call.
     */
    protected boolean dialogShowing =  false;

    /**
     * Project configuration taken from the application-wide singleton when the activity is
     * constructed, cast to DradatroConfiguration.
     */
    protected final DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before the menu or views are built, because onCreateOptionsMenu, initViews
        // and setScanVisible all branch on it.
        showScanInActionBar = getResources().getBoolean(R.bool.settings_bluetooth_show_scan_in_ab);

        // register as listener
        EventManager.getInstance().registerObserver(this, EventMethod.SENSOR_VALUE_RECEIVED.getMethodName(), ProcessedSensorEvent.class);
        EventManager.getInstance().registerObserver(this, EventMethod.SENSOR_STATUS_CHANGED.getMethodName(), SensorStatusEvent.class);
        currentState = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the two subscriptions made in onCreate, so sensor events are no longer routed to
        // this destroyed activity.
        EventManager.getInstance().unregisterObserver(this, ProcessedSensorEvent.class);
        EventManager.getInstance().unregisterObserver(this, SensorStatusEvent.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The scan menu is inflated only in action-bar mode; otherwise scanMenuItem stays null and
        // setScanVisible uses the on-screen button instead.
        if (showScanInActionBar) {
            getSupportMenuInflater().inflate(R.menu.menu_settings_bluetooth_device, menu);

            scanMenuItem = menu.findItem(R.id.menu_settings_scan_for_bluetooth_devices);
            // Applies any visibility that setScanVisible recorded before the menu existed.
            scanMenuItem.setVisible(scanMenuVisible);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            retValue = true;
            break;
        case R.id.menu_settings_scan_for_bluetooth_devices:
            startScan();
            retValue = true;
            break;
        default:
            retValue = super.onOptionsItemSelected(item);
            break;
        }

        return retValue;
    }

    /**
     * The request code is passed straight through to the subclass; the paired-device dialog below
     * calls this with 2.
     */
    protected abstract void applyConnectivityMode(int requestCode, ConnectivityMode mode);

    /**
     * Shows the connection type list and zones button, and hides the details pane, the disconnect
     * button and the scan control.
     */
    protected void showConnectionList() {
        mainContentView.setVisibility(View.VISIBLE);
        statusImage.setVisibility(View.VISIBLE);
        connectionTypesList.setVisibility(View.VISIBLE);
        zonesButton.setVisibility(View.VISIBLE);
        connectionDetailsView.setVisibility(View.GONE);
        disconnectButton.setVisibility(View.GONE);

        setScanVisible(false);
    }

    /**
     * Switches to the details pane. The disconnect button appears when showDisconnect or
     * isDisconnectLabel is true and reads Disconnect if showDisconnect, else Cancel: (false, true)
     * gives a Cancel button, and (false, false) hides it. For BLE, the auto-connect box appears
     * only if the factory reports support; every other mode always shows it.
     */
    protected void showConnectionDetails(ConnectivityMode mode, boolean showScan, boolean showDisconnect, boolean isDisconnectLabel) {
        mainContentView.setVisibility(View.GONE);
        statusImage.setVisibility(View.GONE);
        connectionTypesList.setVisibility(View.GONE);
        zonesButton.setVisibility(View.GONE);
        connectionDetailsView.setVisibility(View.VISIBLE);

        if (showDisconnect || isDisconnectLabel) {
            disconnectButton.setVisibility(View.VISIBLE);

            if (showDisconnect) {
                disconnectLabel.setText(R.string.disconnect);
            } else {
                disconnectLabel.setText(android.R.string.cancel);
            }
        }
        else {
            disconnectButton.setVisibility(View.GONE);
        }

        setScanVisible(showScan);

        if (mode == ConnectivityMode.BLE) {
            boolean isAutoConnectSupported = BluetoothLEConnectionFactory.isAutoConnectSupported(SettingsBluetoothBaseActivity.this);
            autoConnectCheckBox.setVisibility(isAutoConnectSupported ? View.VISIBLE : View.GONE);
        } else {
            autoConnectCheckBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Final so that both scan placements are handled in one place: in action-bar mode it stores
     * the flag and updates the item only if the menu already exists; otherwise it toggles the
     * on-screen button.
     */
    protected final void setScanVisible(boolean isVisible) {
        if (showScanInActionBar) {
            scanMenuVisible = isVisible;

            if (scanMenuItem != null) {
                scanMenuItem.setVisible(isVisible);
            }
        } else {
            startScanningButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Looks up the shared controls by id. It must run after the subclass sets a layout that
     * contains them, and before any show or reset method, since those dereference these fields.
     */
    protected void initViews() {
        autoConnectCheckBox = (CheckBox)findViewById(R.id.chkHeartRateAutoConnectEnabled);
        disconnectButton = findViewById(R.id.btn_disconnect);
        disconnectLabel = (TextView) findViewById(R.id.btn_disconnect_label);
        startScanningButton = findViewById(R.id.btn_start_scanning);
        connectionTypesList = (ListView) findViewById(R.id.connection_types);
        zonesButton = (Button) findViewById(R.id.settings_zones);
        connectionDetailsView = findViewById(R.id.connection_details);

        // In action-bar mode the on-screen button stays hidden; otherwise it is shown and starts a
        // scan when tapped.
        if (showScanInActionBar) {
            startScanningButton.setVisibility(View.GONE);
        } else {
            startScanningButton.setVisibility(View.VISIBLE);
            startScanningButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startScan();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 handles the result of the enable-Bluetooth prompt. Code 2 matches the
        // system Bluetooth settings screen opened from the device dialog, and the dialog is
        // rebuilt on return so that newly paired devices appear.
        switch (requestCode) {
        case 1:
            if (resultCode == RESULT_OK) {
                // Bluetooth has been turned on, start the scan
                startScan();
            } else {
                // User did not enable BT.
                resetConnection(false);
                // No scan is attempted without Bluetooth. The reset hides auto-connect without the
                // five-second list lock.
                Toast.makeText(this, R.string.bt_not_enabled, Toast.LENGTH_SHORT).show();
            }
            break;
        case 2:
            // returning from Bluetooth Device Pairing, show the device dialog again
            this.showBluetoothDeviceDialog();
            break;
        default:
            break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected abstract void applyMode(ConnectivityMode mode);

    /** Starts taking the connection down; onConnectionReset follows after a pause. */
    protected abstract void beginConnectionReset();

    /** Called when a reset with the list lock is over: the screen goes back to the type list. */
    protected void onConnectionReset() {
        applyMode(ConnectivityMode.DISABLED);
    }

    /** Whether the connections are locked, so that connecting offers the upgrade instead. */
    protected boolean showConnectionsAvailable() {
        return !isFeatureUnlocked();
    }

    /** Whether this screen's sensor feature is unlocked. */
    protected abstract boolean isFeatureUnlocked();

    /** The sensor category whose status events this screen follows. */
    protected abstract Sensor.SourceCategory getSensorCategory();

    /** Shows the details pane for the given mode. */
    protected abstract void showModeDetails(ConnectivityMode mode);

    /** Drops a pending connect timeout. */
    protected abstract void cancelConnectTimeout();

    /**
     * Always hides the auto-connect box and clears dialogShowing. With showDialog true, it also
     * calls beginConnectionReset and disables the type list; 5000 ms later it calls
     * onConnectionReset and re-enables the list.
     */
    protected void resetConnection(boolean showDialog) {
        autoConnectCheckBox.setVisibility(View.GONE);

        if (showDialog) {
            beginConnectionReset();
            connectionTypesList.setEnabled(false);

            // enable list again after 5 seconds
            connectionTypesList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped once the activity is finishing, so the delayed callback does not
                    // touch a closing screen.
                    if (!isFinishing()) {
                        onConnectionReset();
                        connectionTypesList.setEnabled(true);
                    }
                }
            }, 5000);
        }

        this.dialogShowing = false;
    }

    /**
     * Receives the events subscribed in onCreate under SENSOR_VALUE_RECEIVED; status events go to
     * onSensorStatusChanged.
     */
    public abstract void onSensorValueReceived(ProcessedSensorEvent<?> event);

    /**
     * A status of this screen's sensor category ends the connecting state unless its quality is
     * invalid, and redraws the details pane while a mode is chosen.
     */
    public void onSensorStatusChanged(final SensorStatusEvent event) {
        if (event.getSourceCategory() != getSensorCategory()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isConnecting = event.isQualityInvalid();
                if (!isConnecting) {
                    cancelConnectTimeout();
                }
                if (!isFinishing() && settings.mode.get() != ConnectivityMode.DISABLED) {
                    showModeDetails(settings.mode.get());
                }
            }
        });
    }

    protected abstract void startScan();

    protected abstract void refreshState();

    /**
     * show a dialog box to select the bluetooth device to connect to
     */
    public final void showBluetoothDeviceDialog() {
        List<String> deviceNames = new ArrayList<String>();
        List<String> deviceAddresses = new ArrayList<String>();

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            // Get a set of currently paired devices
            BluetoothDeviceUtils.collectOtherDevices(mBluetoothAdapter, deviceNames, deviceAddresses);
        }

        final String[] deviceNamesArr = deviceNames.toArray(new String[deviceNames.size()]);
        final String[] deviceAddressesArrr = deviceAddresses.toArray(new String[deviceAddresses.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Add the buttons
        builder.setPositiveButton(getString(R.string.heartRateBluetoothSettingsPairDevices), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked positive button
                Intent intentOpenBluetoothSettings = new Intent( Settings.ACTION_BLUETOOTH_SETTINGS);
                // Request code 2 returns control to onActivityResult, which reopens this dialog.
                startActivityForResult(intentOpenBluetoothSettings, 2);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // just close the dialog
                dialog.dismiss();
                resetConnection(false);
            }
        });
        // Not cancelable, so the dialog can only be left through its buttons or items.
        builder.setCancelable(false);

        // Set other dialog properties
        builder.setTitle(getString(R.string.heartRateBluetoothSettingsDeviceSelection));
        builder.setItems(deviceNamesArr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Switches to classic Bluetooth with request code 2, stores the chosen address,
                // and then fires a configuration change for the Polar Bluetooth heart rate source.
                applyConnectivityMode(2, ConnectivityMode.BLUETOOTH);
                settings.preferredDeviceAddress.set(deviceAddressesArrr[which]);

                SensorConfigurationChangedEvent event = new SensorConfigurationChangedEvent(Sensor.SourceType.HEART_RATE_BLUETOOTH_POLAR, Sensor.SourceCategory.HEART_RATE);
                EventManager.getInstance().fire(event);
            }
        });

        // Create the AlertDialog
        AlertDialog dialog = builder.create();

        // show it
        dialog.show();
    }

    /**
     * Does nothing while a connect dialog is already up. If showConnectionsAvailable() returns
     * true and the activity is not finishing, it offers the upgrade and promo-code choices;
     * otherwise it resets with the five-second list lock.
     */
    protected final void promptConnect() {
        // show connect dialog
        if (!dialogShowing) {
            if ((this.showConnectionsAvailable()) && (!isFinishing())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.connect);
                builder.setCancelable(false);

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        resetConnection(true);
                    }
                });

                builder.setItems(new String[]{ getString(R.string.go_pro) , getString(R.string.settings_promocode) }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the upgrade entry and index 1 the promo-code entry, matching
                        // the array order above; both paths end in a full reset.
                        if (which == 0) {
                            startActivity(new Intent(SettingsBluetoothBaseActivity.this, GoProActivity.class));
                        } else if (which == 1) {
                            // show promocode dialog
                            PromoCodeDialog promoCodeDialog = new PromoCodeDialog(SettingsBluetoothBaseActivity.this);
                            promoCodeDialog.show();
                        }

                        dialog.dismiss();
                        resetConnection(true);
                    }
                });

                // Create the AlertDialog
                AlertDialog dialog = builder.create();

                // show it
                dialog.show();
                // Set after showing the dialog, so later calls return early until resetConnection
                // clears the flag.
                this.dialogShowing = true;
            }
            else {
                // clear view
                resetConnection(true);
            }
        }
    }
}
