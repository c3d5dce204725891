/*
 * Links the app to a wearable companion by exchanging intents guarded by a permission.
 * Construction registers a one-shot status receiver and broadcasts a connection-status request. If
 * the wearable is enabled for the reported device family and a companion package is installed, the
 * response registers the main receiver and broadcasts a start action. The main receiver handles
 * disconnect notices and incoming communication beans, and it pushes settings when a bean's watch
 * status is 5. Data, alive, settings and stop intents all pass through one sendBroadcast, which
 * marks the wearable disconnected instead of sending when the device lacks BLE support.
 */
package com.dradatro.android.remoteControl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.dradatro.android.common.util.PackageUtils;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.events.bolt.OrbitConnectionStatusChangedEvent;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.AppcessoryCommunicationDelegate;
import com.dradatro.android.remoteControl.AppcessoryInterface;
import com.dradatro.android.remoteControl.smartwatch.BaseAppcessoryImplementation;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBean;
import com.dradatro.android.remoteControl.smartwatch.beans.VibrationPattern;
import com.dradatro.android.settings.OrbitSettings;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.model.DeviceSpecs;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Helper class that updates a dradatro orbit on any event happening in the phone side.
 */
public class WearableControl extends BaseAppcessoryImplementation {

    /**
     * Created lazily. onDestroy sets it back to null, so the next getInstance builds a new object
     * with fresh receivers and a new status request.
     */
    private static WearableControl instance;
    private static final String TAG = "WearableControl";

    private static final String BROADCAST_PERMISSION        = "com.dradatro.android.permission.orbit";
    private static final String ACTION_START_ORBIT          = "com.dradatro.android.pro2.orbit.action.start";
    private static final String ACTION_ORBIT_CONNECTION_STATUS_REQUEST = "com.dradatro.android.pro2.orbit.action.connectionstatus";
    private static final String ACTION_ORBIT_CONNECTION_STATUS_RESPONSE = "com.dradatro.android.pro2.orbit.action.connectionstatus.response";
    private static final String ACTION_ORBIT_SETTINGS       = "com.dradatro.android.pro2.orbit.action.setting";
    private static final String ACTION_STOP_ORBIT           = "com.dradatro.android.pro2.orbit.action.stop";
    private static final String ACTION_DATA                 = "com.dradatro.android.pro2.orbit.action.data";
    private static final String ACTION_ALIVE                = "com.dradatro.android.pro2.orbit.action.alive";
    private static final String ACTION_RECEIVE_DRADATRO    = "com.dradatro.android.pro2.orbit.action.dradatro";
    private static final String ACTION_ORBIT_NOT_CONNECTED  = "com.dradatro.android.pro2.orbit.action.notConnected";

    private static final String EXTRA_DATA                  = "com.dradatro.android.pro2.orbit.data";
    private static final String EXTRA_ORBIT_SETTINGS        = "com.dradatro.android.pro2.orbit.data.setting";
    private static final String EXTRA_ALIVE_ELAPSED_TIME_MILLIS
                                                            = "com.dradatro.android.pro2.orbit.alive.timestamp";
    private static final String EXTRA_DATA_RECEIVE_DRADATRO = "com.dradatro.android.pro2.orbit.data.dradatro";
    private static final String EXTRA_ORBIT_CONNECTION_STATUS = "com.dradatro.android.pro2.orbit.action.connectionstatus.extra";
    private static final String EXTRA_ORBIT_CONNECTION_DEVICE_TYPE = "com.dradatro.android.pro2.orbit.action.connectionstatus.extra.devicetype";
    private static final String KEY_ORBIT_CONNECT_FIRST_CONNECT = "orbitConnectFirstConnect";
    /**
     * Preference-backed flag with default true, cleared on the first connection handled by
     * wearableConnected; isFirstConnect is the in-memory flag for this instance only.
     */
    private final PreferenceObservable<Boolean> wearableFirstConnect = new PreferenceObservable<>(Boolean.class, KEY_ORBIT_CONNECT_FIRST_CONNECT, true);
    private boolean isFirstConnect = true;

    private final IntentFilter filter;
    private final BroadcastReceiver receiver;
    private final BroadcastReceiver statusReceiver;

    /**
     * wearableConnected is what this side has observed and posted as an event;
     * wearableConnectedInMe holds the companion's own answer to the status request.
     */
    private boolean wearableConnected = false;
    private boolean wearableConnectedInMe =  false;
    /**
     * Fixed at construction; while false, every outgoing broadcast is replaced by a disconnect.
     */
    private final boolean bleAllowsWearable;
    /**
     * Stays null until the status response arrives; refreshScreen and sendData do nothing while it
     * is null.
     */
    private DeviceSpecs.DeviceModel deviceFamily;

    public static WearableControl getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the long-lived singleton does not keep the
            // caller's activity alive.
            instance = new WearableControl(context.getApplicationContext());
        }

        return instance;
    }

    private static boolean isWearableSupported(Context context) {
        // BLE supports from API 18 and the FEATURE_BLUETOOTH_LE must be checked
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) && context.getPackageManager().hasSystemFeature(PackageManager
                .FEATURE_BLUETOOTH_LE);
    }

    private WearableControl(Context context) {
        super(context);

        // Must be assigned before the status request below, because sendBroadcast reads it.
        bleAllowsWearable = isWearableSupported(context);

        filter = new IntentFilter();
        filter.addAction(ACTION_ORBIT_NOT_CONNECTED);
        filter.addAction(ACTION_RECEIVE_DRADATRO);
        // Not registered here; registerReceiver attaches it only after the status response passes
        // both checks.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getAction() == null) {
                    return;
                }

                String action = intent.getAction();
                Log.i("TMP_WATCHES", "onReceive start: " + action);

                // The companion reports a disconnect: the orbit control is dropped from the
                // delegate, if one is set, and a disconnected event is posted.
                if (action.equals(ACTION_ORBIT_NOT_CONNECTED)) {
                    //no more connected

                    if (null != delegate) {
                        delegate.removeControl(AppcessoryInterface.AppcessoryType.ORBIT);
                    }
                    setWearableConnected(false);
                } else if (action.equals(ACTION_RECEIVE_DRADATRO)) {

                    // The bean may be null if the extra is missing; it is passed on regardless,
                    // and the connect path needs a non-null watch status.
                    CommunicationBean bean = intent.getParcelableExtra(EXTRA_DATA_RECEIVE_DRADATRO);
                    onDataReceived(null, bean);

                    if (bean != null && bean.getWatchStatus() != null) {
                        Integer status = bean.getWatchStatus().getStatus();

                        // The null check comes before unboxing. Every bean carrying status 5
                        // re-posts the connected event and resends settings, while the greeting
                        // plays only the first time.
                        if (status != null && status == 5) {
                            setWearableConnected(true);

                            wearableConnected();
                        }
                    }
                }

                Log.i("TMP_WATCHES", "onReceive end");
            }
        };

        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Removes itself on the first delivery, even a malformed one, so each instance
                // handles at most one response.
                context.unregisterReceiver(this);

                if (intent == null || intent.getAction() == null) {
                    return;
                }


                if (intent.getAction().equals(ACTION_ORBIT_CONNECTION_STATUS_RESPONSE)) {
                    wearableConnectedInMe = intent.getBooleanExtra(EXTRA_ORBIT_CONNECTION_STATUS, false);
                    // The extra holds a DeviceModel ordinal. A missing or out-of-range value falls
                    // back to ORBIT; for example, -1, or a value equal to the number of models,
                    // both give ORBIT.
                    int deviceType = intent.getIntExtra(EXTRA_ORBIT_CONNECTION_DEVICE_TYPE, DeviceSpecs.DeviceModel.ORBIT.ordinal());
                    DeviceSpecs.DeviceModel[] models = DeviceSpecs.DeviceModel.values();
                    deviceFamily = (deviceType >= 0 && deviceType < models.length)
                            ? models[deviceType]
                            : DeviceSpecs.DeviceModel.ORBIT;

                    // If either check fails, the main receiver is never registered and no start is
                    // sent, so no incoming data is handled.
                    if (SettingsManager.getWearableSettings().getOrbitSettings().isOrbitEnabled(deviceFamily)) {
                        if (PackageUtils.isPackageInstalled(context, "com.dradatro.android.me.lite")) {
                            registerReceiver();

                            Intent startIntent = new Intent(ACTION_START_ORBIT);
                            sendBroadcast(startIntent);
                        }
                    }
                }
            }
        };
        // Registered before the request goes out so the response cannot arrive unheard; the
        // permission limits which senders can deliver to it.
        context.registerReceiver(statusReceiver, new IntentFilter(ACTION_ORBIT_CONNECTION_STATUS_RESPONSE), BROADCAST_PERMISSION, null);

        // Without BLE support this only marks the wearable disconnected, so statusReceiver stays
        // registered until onDestroy.
        sendBroadcast(new Intent(ACTION_ORBIT_CONNECTION_STATUS_REQUEST));
    }

    public DeviceSpecs.DeviceModel getConnectedDeviceFamily() {
        return deviceFamily;
    }

    public boolean isWearableConnected() {
        return wearableConnected;
    }

    private void setWearableConnected(boolean connected) {
        wearableConnected = connected;
        // Posted sticky so that subscribers registering later still receive the latest connection
        // state.
        EventBus.getDefault().postSticky(new OrbitConnectionStatusChangedEvent(connected));
    }

    private final void wearableConnected() {
        RemoteControlManager remoteControlManager = RemoteControlManager.getInstance();
        // Never connected before: four VibrationPattern(65, 250) entries and the first-connect
        // text, and the flag is cleared. First connection of this instance: two
        // VibrationPattern(500, 250) entries and the regular text. Later connections get no
        // feedback.
        if (wearableFirstConnect.get()) {
            wearableFirstConnect.set(false);
            List<VibrationPattern> vibrations = new LinkedList<>();
            for (int i = 0; i < 4; i++) {
                vibrations.add(new VibrationPattern(65, 250));
            }
            remoteControlManager.publishVibrations(vibrations);
            remoteControlManager.publishText(context.getString(R.string.orbit_connect_first_connect_orbit_message));
        } else if (isFirstConnect) {
            isFirstConnect = false;
            List<VibrationPattern> vibrations = new LinkedList<>();
            vibrations.add(new VibrationPattern(500, 250));
            vibrations.add(new VibrationPattern(500, 250));
            remoteControlManager.publishVibrations(vibrations);
            remoteControlManager.publishText(context.getString(R.string.orbit_connect_connect_orbit_message));
        }

        // Settings are sent on every connected bean, whichever branch ran.
        setWearableSettings(deviceFamily);
    }

    public void setWearableSettings(DeviceSpecs.DeviceModel deviceFamily) {
        Intent settingsIntent = new Intent(ACTION_ORBIT_SETTINGS);
        // Packs the orbit settings for the given family into a Bundle extra.
        settingsIntent.putExtra(EXTRA_ORBIT_SETTINGS, SettingsManager.getWearableSettings().getOrbitSettings().toBundle(deviceFamily));

        sendBroadcast(settingsIntent);
    }

    @Override
    protected AppcessoryInterface.AppcessoryType getType() {
        return AppcessoryInterface.AppcessoryType.ORBIT;
    }

    @Override
    public void onConnectionEstablished(AppcessoryCommunicationDelegate controller) {
        super.onConnectionEstablished(controller);

    }

    @Override
    protected void refreshScreen() {
        // Repeats the status-response checks and also needs a detected family; otherwise the
        // refresh is skipped.
        if (deviceFamily != null && SettingsManager.getWearableSettings().getOrbitSettings().isOrbitEnabled(deviceFamily) && PackageUtils.isPackageInstalled(context, "com.dradatro.android.me.lite")) {
            super.refreshScreen();
        }
    }

    @Override
    protected void sendData(CommunicationBean bean) {
        if (deviceFamily == null) {
            return;
        }

        OrbitSettings settings = SettingsManager.getWearableSettings().getOrbitSettings();

        // For the MOMENT family with momentMode 0, only beans whose phone status is exactly 2 are
        // forwarded, and a null phone status or null status drops the bean. All other families and
        // modes forward every bean.
        if (deviceFamily == DeviceSpecs.DeviceModel.MOMENT && settings.momentMode.get() == 0) {
            if (bean.getPhoneStatus() == null
                    || bean.getPhoneStatus().getStatus() == null
                    || bean.getPhoneStatus().getStatus() != 2) {
                return;
            }
        }

        // The bean travels as a byte array extra rather than a Parcelable.
        byte[] bytes = CommunicationBean.toParcelableBytes(bean);

        Intent dataIntent = new Intent(ACTION_DATA);
        dataIntent.putExtra(EXTRA_DATA, bytes);
        sendBroadcast(dataIntent);
    }

    @Override
    protected void startPhoneApp(String wineId, CommunicationBean data) {
        // do nothing
    }

    @Override
    protected boolean shouldSkipAdditionalInfoActivity() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stop goes out before the receivers are removed; the wearable is then marked disconnected
        // and the singleton cleared.
        Intent stopIntent = new Intent(ACTION_STOP_ORBIT);
        sendBroadcast(stopIntent);

        unregisterReceiver(receiver);

        // The status receiver may already have removed itself after the first response.
        unregisterReceiver(statusReceiver);

        setWearableConnected(false);

        instance = null;
    }

    private void registerReceiver() {
        // Only senders holding BROADCAST_PERMISSION can deliver ACTION_ORBIT_NOT_CONNECTED or
        // ACTION_RECEIVE_DRADATRO.
        context.registerReceiver(receiver, filter, BROADCAST_PERMISSION, null);
    }

    private void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        // The receiver may never have been registered if the enable or package check failed, or
        // may have removed itself. Any exception from unregistering is ignored, so destroy still
        // completes.
        try {
            context.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            //swallow exception
        }
    }

    @Override
    public void publishAlive(long aliveMillis) {
        Intent aliveIntent = new Intent(ACTION_ALIVE);
        aliveIntent.putExtra(EXTRA_ALIVE_ELAPSED_TIME_MILLIS, aliveMillis);
        // Elapsed milliseconds travel in the alive extra unchanged.
        sendBroadcast(aliveIntent);
    }

    @Override
    protected void setReminder(long reminderValue) {
    }

    private void sendBroadcast(Intent intent) {
        // Every outgoing intent passes through here. Without BLE support nothing is sent: each
        // call resets both connection flags, removes the orbit control from the delegate and posts
        // a disconnected event.
        if (!bleAllowsWearable) {
            wearableConnectedInMe = false;

            if (null != delegate) {
                delegate.removeControl(AppcessoryInterface.AppcessoryType.ORBIT);
            }

            setWearableConnected(false);
        } else {
            // Only receivers holding BROADCAST_PERMISSION get the intent.
            context.sendBroadcast(intent, BROADCAST_PERMISSION);
        }
    }

    public boolean isWearableConnectedInMe() {
        // Reflects only the single status response; nothing else updates it except a failed BLE
        // check in sendBroadcast.
        return wearableConnectedInMe;
    }
}
