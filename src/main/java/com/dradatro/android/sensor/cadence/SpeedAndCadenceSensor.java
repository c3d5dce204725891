/*
 * Runs a BLE speed and cadence sensor by sending intents to CadenceBtleService and listening for
 * its local broadcasts. Each raw sample holds cumulative wheel and crank counts. These become
 * capped cadence, speed in km/h, revolution totals and the distance since the previous sample,
 * which are then published through set(). connect() clears the device details and registers the
 * receiver on first connection, and disconnect() undoes that. After setup, manufacturer and
 * firmware reads are chained, and SensorInfo is only built once all three details have arrived.
 */
package com.dradatro.android.sensor.cadence;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dradatro.android.ble.BluetoothLEConnectionFactory;
import com.dradatro.android.sensor.cadence.data.CombinedBikeData;
import com.dradatro.android.ble.util.CadenceCounter;
import com.dradatro.android.btle.cadence.CadenceBroadcastReceiver;
import com.dradatro.android.btle.cadence.CadenceBtleService;
import com.dradatro.android.btle.cadence.model.LiveBikeDataRaw;
import com.dradatro.android.btle.message.TypedMessage;
import com.dradatro.android.data.SensorInfo;
import com.dradatro.android.events.sensor.CadenceConnectionEvent;
import com.dradatro.android.events.cadence.SpeedAndCadenceSampleEvent;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SpeedAndCadenceSensor extends Sensor<SpeedAndCadenceSampleEvent> {
    /**
     * Timeouts in ms from getTimeout(): 2 s while an auto-connect runs on a device that supports
     * it, otherwise 30 s.
     */
    public static final int SENSOR_TIMEOUT = 30000;
    public static final int SENSOR_TIMEOUT_AUTOCONNECT = 2000;
    protected static final int UPDATE_INTERVAL = 1000;

    private static final String TAG = "SpeedAndCadenceSensor";
    /**
     * Reconnect delays in ms; getReconnectIntervals() chooses between this list and the one below.
     */
    private static final Integer[] CONNECTION_RETRY_INTERVALS = {
            Integer.valueOf(5000),
            Integer.valueOf(10000),
            Integer.valueOf(15000)};

    private static final Integer[] CONNECTION_RETRY_INTERVALS_AUTOCONNECT = {
            Integer.valueOf(5000),
            Integer.valueOf(5000),
            Integer.valueOf(5000)};
    private Context context;
    protected List<CombinedBikeData> bikeDataBuffer;
    private SensorInfo sensorInfo;
    private int wheel_circumference;
    /**
     * Set by autoConnect(), cleared by disconnect() and by the first usable live sample. It
     * switches the timeout and the reconnect list.
     */
    private boolean isAutoConnectRunning = false;
    private String deviceName;
    private String manufacturer;
    private String firmwareVersion;
    /**
     * Each flag turns true when its read is answered. connect() clears all three, and
     * getSensorInfo() waits for all of them.
     */
    private boolean deviceNameRead;
    private boolean manufacturerRead;
    private boolean firmwareVersionRead;

    /**
     * Separate counters for wheel and crank, each turning a cumulative count plus an event time
     * into events per minute.
     */
    private CadenceCounter speedCadenceCounter;
    private CadenceCounter cadenceCounter;
    /**
     * Metres covered since the previous sample, not a running total; the running totals are the
     * two revolution counts below.
     */
    private float lastDistance;
    /**
     * -1 means no baseline yet, so the next sample seeds it and yields a difference of 0.
     */
    private int lastRevolutionCountForDistance; // in wheel revs
    private int lastCrankRevolutionCount; // in crank revs
    private int totalCrankRevolutions;
    private int totalWheelRevolutions;

    private long lastTimestamp;
    private float lastSpeed;
    private int lastCadence;

    /**
     * The callbacks form a chain: setup finish asks for the manufacturer, and that answer asks for
     * the firmware revision, so the reads go out one after another.
     */
    private CadenceBroadcastReceiver cadenceBroadcastReceiver = new CadenceBroadcastReceiver() {
        @Override
        protected void onSetupFinish(String macAddress, String deviceName) {
            super.onSetupFinish(macAddress, deviceName);
            SpeedAndCadenceSensor.this.deviceName = deviceName;
            deviceNameRead = true;
            if (!manufacturerRead) {
                requestManufacturer();
            }
            LoggerFacade.warning(TAG, "onSetupFinish");
        }

        @Override
        protected void onLiveCadenceRaw(LiveBikeDataRaw liveCadenceRaw) {
            super.onLiveCadenceRaw(liveCadenceRaw);
            onLiveBikeDataReceived(liveCadenceRaw);
            LoggerFacade.warning(TAG, "onLiveCadenceRaw: " + liveCadenceRaw.toString());
        }

        @Override
        protected void onGetManufacturerName(String manufacturerName) {
            super.onGetManufacturerName(manufacturerName);
            manufacturer = manufacturerName;
            manufacturerRead = true;
            if (!firmwareVersionRead) {
                requestFirmwareRevision();
            }
            LoggerFacade.warning(TAG, "onGetManufacturerName: " + manufacturerName);
        }

        @Override
        protected void onGetFirmwareRevision(String firmwareRevision) {
            super.onGetFirmwareRevision(firmwareRevision);
            firmwareVersion = firmwareRevision;
            firmwareVersionRead = true;
            LoggerFacade.warning(TAG, "onGetFirmwareRevision: " + firmwareRevision);
        }
    };

    public SpeedAndCadenceSensor(Context context) {
        this(Sensor.SourceType.SPEED_CADENCE_SENSOR, context);
    }

    public SpeedAndCadenceSensor(Sensor.SourceType sourceType, Context context) {
        super(SourceCategory.CADENCE, sourceType, SensorConnectMoment.CONFIGURATION, SpeedAndCadenceSampleEvent.class);
        this.context = context;
        this.connected = false;
        this.bikeDataBuffer = new LinkedList();
        sensorQuality = new SensorQuality(SensorQuality.SourceQuality.INVALID, SensorQuality.SourceQuality.EXCELLENT);
        initValues();

    }

    /**
     * Clears only per-connection baselines. Revolution totals, last speed and last cadence survive
     * a reconnect, unlike in initValues().
     */
    private void resetValues() {
        lastDistance = 0.0f;
        lastRevolutionCountForDistance = -1;
        lastCrankRevolutionCount = -1;
        lastTimestamp = -1;
        LoggerFacade.warning(TAG, "RESET VALUES");
    }

    private void initValues() {
        AppSettings2 generalSettings = SettingsManager.getGeneralSettings();
        // A non-positive stored circumference becomes 2020. It is in millimetres, since
        // calcSpeed() and updateDistance() divide it by 1000 to get metres per revolution.
        if (Integer.valueOf(generalSettings.wheelCircumference.get()).intValue() <= 0) {
            generalSettings.wheelCircumference.set("2020");
        }
        wheel_circumference = Integer.valueOf(generalSettings.wheelCircumference.get());
        cadenceCounter = new CadenceCounter();
        speedCadenceCounter = new CadenceCounter();
        lastDistance = 0.0f;
        lastRevolutionCountForDistance = -1;
        lastCrankRevolutionCount = -1;
        totalCrankRevolutions = 0;
        totalWheelRevolutions = 0;
        lastSpeed = 0.0f;
        lastCadence = 0;
        lastTimestamp = -1;
        LoggerFacade.warning(TAG, "RESET VALUES");
    }

    @Override
    public void connect() {
        // notify event bus
        EventBus.getDefault().post(new CadenceConnectionEvent(0));
        // Device details are cleared so they are read again for this connection.
        deviceNameRead = false;
        firmwareVersionRead = false;
        manufacturerRead = false;
        deviceName = null;
        firmwareVersion = null;
        manufacturer = null;
        connectInternal();
    }

    private void connectInternal() {
        String bluetoothAddress = SettingsManager.getSensorSettings().cadenceBluetoothAddress.get();
        // Without a stored address no service is started and connected stays unchanged.
        if (bluetoothAddress != null && !bluetoothAddress.equals("")) {
            LoggerFacade.verbose(TAG, "Connecting to bluetooth address: " + bluetoothAddress);
            Intent startServiceIntent = new Intent(this.context, CadenceBtleService.class);
            startServiceIntent.setAction("connect");
            startServiceIntent.putExtra("connectToAddress", bluetoothAddress);
            this.context.startService(startServiceIntent);
            // The receiver is registered only on the switch to connected, so repeated connects
            // don't register it twice. disconnect() unregisters it under the same check.
            if (!this.connected) {
                this.connected = true;
                sensorQuality.setQuality(SensorQuality.SourceQuality.EXCELLENT);
                LocalBroadcastManager.getInstance(this.context).registerReceiver(this.cadenceBroadcastReceiver, CadenceBroadcastReceiver.getIntentFilter());
            }
            // Baselines are reset so the first sample after connecting seeds the counters instead
            // of counting revolutions made while away.
            resetValues();
            return;
        }
        LoggerFacade.verbose(TAG, "No blueooth address.");
    }

    @Override
    public void autoConnect() {
        isAutoConnectRunning = true;
        connect();
    }

    @Override
    public void disconnect() {
        Intent intent = new Intent(this.context, CadenceBtleService.class);
        intent.setAction("disconnect");
        this.context.startService(intent);
        this.isAutoConnectRunning = false;
        if (this.connected) {
            this.connected = false;
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.cadenceBroadcastReceiver);
        }
        // notify event bus
        EventBus eventBus = EventBus.getDefault();
        eventBus.post(new CadenceConnectionEvent(4));
    }

    protected SourceType getScSourceType() {
        return SourceType.SPEED_CADENCE_SENSOR;
    }

    @Override
    public List<Integer> getReconnectIntervals() {
        // The list of three 5 s delays applies unless an auto-connect runs on a supporting device;
        // only then do the delays widen to 5, 10 and 15 s.
        if (!this.isAutoConnectRunning || !BluetoothLEConnectionFactory.isAutoConnectSupported(this.context)) {
            return Arrays.asList(CONNECTION_RETRY_INTERVALS_AUTOCONNECT);
        }
        return Arrays.asList(CONNECTION_RETRY_INTERVALS);
    }

    @Override
    public int getTimeout() {
        if (!this.isAutoConnectRunning || !BluetoothLEConnectionFactory.isAutoConnectSupported(this.context)) {
            return SENSOR_TIMEOUT;
        }
        return SENSOR_TIMEOUT_AUTOCONNECT;
    }

    @Override
    public int getAutomaticReconnectInterval() {
        return 0;
    }

    @Override
    public boolean observeSensorStatus() {
        return true;
    }

    @Override
    public void timeoutDetected() {
        // Placeholder with cadence -1. SpeedAndCadenceController still posts it but returns -1
        // rather than its timestamp.
        SpeedAndCadenceSampleEvent speedAndCadenceSampleEvent = new SpeedAndCadenceSampleEvent(getSourceType(), new CombinedBikeData(System.currentTimeMillis(), 0.0f, -1, 0, 0, 0.0f));
        set(speedAndCadenceSampleEvent);
    }

    private void onLiveBikeDataReceived(LiveBikeDataRaw liveBikeDataRaw) {
        // Samples arriving while not connected are ignored. A null from getBikeData(), after any
        // exception there, is dropped.
        if (connected) {
            CombinedBikeData combinedBikeData = getBikeData(liveBikeDataRaw);
            if (combinedBikeData != null) {
                combinedBikeData.setSensorInfo(getSensorInfo());
                bikeDataReceived(combinedBikeData);
                // A usable sample ends the auto-connect phase, which switches getTimeout() and
                // getReconnectIntervals() to their other results.
                isAutoConnectRunning = false;
            }
        }
    }

    private CombinedBikeData getBikeData(LiveBikeDataRaw liveBikeDataRaw) {
        try {
            LoggerFacade.warning(TAG, "Cumulative Wheel Revolutions :" + liveBikeDataRaw.getWheelRevolutionCount() + "  |  Last Wheel Event Time [s]: " + liveBikeDataRaw.getLastWheelEventTime() + "  |  Cumulative Crank Revolutions: " + liveBikeDataRaw.getCrankRevolutionCount() + "  |  Last Crank Event Time: " + liveBikeDataRaw.getLastCrankEventTime());
            // Re-read on every sample so a changed setting applies at once. A parse failure lands
            // in the catch below, and the sample is dropped.
            wheel_circumference = Integer.valueOf(SettingsManager.getGeneralSettings().wheelCircumference.get());
            long currentTimestamp = System.currentTimeMillis();

            int cadence = calcCadence(liveBikeDataRaw.getCrankRevolutionCount(), liveBikeDataRaw.getLastCrankEventTime());
            // -1 marks a rejected crank difference, so the previous cadence is repeated; values of
            // 160 or more are capped at 160.
            if (cadence <= -1) {
                cadence = lastCadence;
            } else if (cadence >= 160) {
                cadence = 160;
            }
            lastCadence = cadence;

            float speed = calcSpeed(liveBikeDataRaw.getWheelRevolutionCount(), liveBikeDataRaw.getLastWheelEventTime());
            // Speeds of 150 km/h or more, or negative ones, are replaced by the previous speed.
            if (speed >= 150f || speed < 0) {
                speed = lastSpeed;
            }
            lastSpeed = speed;

            // Runs before lastTimestamp is updated below, so updateDistance() measures elapsed
            // time from the previous sample.
            updateDistance(liveBikeDataRaw.getWheelRevolutionCount(), currentTimestamp);

            CombinedBikeData result = new CombinedBikeData(System.currentTimeMillis(), speed, cadence, totalCrankRevolutions, totalWheelRevolutions, lastDistance);
            LoggerFacade.warning(TAG, "speed: " + speed + " , cadence: " + cadence + " , distance: " + lastDistance + " , totalCrankRevolutions: " + totalCrankRevolutions + " totalWheelRev: " + totalWheelRevolutions);
            lastTimestamp = currentTimestamp;
            return result;
        } catch (Exception e) {
            LoggerFacade.error(TAG, e.getMessage());
            return null;
        }
    }

    private int calcCadence(int crankRevolutions, int eventTime) {
        // The first sample after a reset seeds the baseline, so its difference is 0.
        if (lastCrankRevolutionCount < 0) {
            this.lastCrankRevolutionCount = crankRevolutions;
        }
        if (lastCrankRevolutionCount < 0) {
            this.lastCrankRevolutionCount = crankRevolutions;
        }
        int diff = crankRevolutions - lastCrankRevolutionCount;
        // Masking to 16 bits absorbs the counter wrapping around. For example, previous 65534 and
        // current 1 give -65533 & 0xFFFF = 3 revolutions.
        diff = diff & 0xFFFF;
        lastCrankRevolutionCount = crankRevolutions;

        // Jumps above 50 revolutions between samples are rejected. The baseline has already moved,
        // so the next sample is compared against this one.
        if (crankRevolutions < 0 || diff < 0 || diff > 50) {
            return -1;
        }
        totalCrankRevolutions = totalCrankRevolutions + diff;
        return cadenceCounter.getEventsPerMinute(crankRevolutions, eventTime);
    }

    // returns km/h
    private float calcSpeed(int wheelRevolutions, int eventTime) {
        // Events per minute × metres per revolution × 60 / 1000 gives km/h. For example, 90 wheel
        // revolutions per minute on a 2020 mm wheel give 90 × 2.02 × 60 / 1000 ≈ 10.9 km/h.
        return speedCadenceCounter.getEventsPerMinute(wheelRevolutions, eventTime) * ((1.0f * wheel_circumference) / 1000.0f) * 60 / 1000;
    }

    // wheelEventTime == timestamp in ms
    private void updateDistance(int wheelRevolutions, long wheelEventTime) {
        if (lastRevolutionCountForDistance < 0) {
            lastRevolutionCountForDistance = wheelRevolutions;
        }
        // With no previous sample the elapsed time is 0, so the first call's cap is 0 revolutions.
        if (lastTimestamp == -1) {
            lastTimestamp = wheelEventTime;
        }
        final int max_speed_kmh = 13;
        // Caps counting at 13 revolutions per elapsed second. After 1000 ms a jump of 20 adds only
        // 13, giving 13 × 2.02 = 26.26 m on a 2020 mm wheel.
        int max_wheel_revolutions = (int) (((wheelEventTime - lastTimestamp) * max_speed_kmh) / 1000);
        int diff = wheelRevolutions - lastRevolutionCountForDistance;
        diff = diff & 0xFFFFFFFF;
        LoggerFacade.warning(TAG, "totalWheelRevolutions OLD: " + totalWheelRevolutions);
        // A negative difference adds nothing and leaves lastDistance at the previous sample's
        // value.
        if (diff >= 0) {
            // filter out unreasonable diffs
            if (diff > max_wheel_revolutions) {
                totalWheelRevolutions = totalWheelRevolutions + max_wheel_revolutions;
                lastDistance = (1.0f * max_wheel_revolutions) * (wheel_circumference / 1000f);
            } else {
                totalWheelRevolutions = totalWheelRevolutions + diff;
                lastDistance = (1.0f * diff) * (wheel_circumference / 1000f);
            }
        }
        LoggerFacade.warning(TAG, "totalWheelRevolutions NEW: " + totalWheelRevolutions);
        LoggerFacade.warning(TAG, "wheelRevChange: " + diff);
        LoggerFacade.warning(TAG, "maxWheelRevChange: " + max_wheel_revolutions);
        LoggerFacade.warning(TAG, "lastDistance: " + lastDistance);
        LoggerFacade.warning(TAG, "lastTimestamp: " + lastTimestamp + ", currentTimestamp: " + wheelEventTime);

        // The baseline moves to the raw count even when the difference was clipped, so the excess
        // revolutions are never counted.
        this.lastRevolutionCountForDistance = wheelRevolutions;
    }

    public SensorInfo getSensorInfo() {
        // Built once all three details are read, then kept even after connect() clears those
        // fields. Until then it returns null, which onLiveBikeDataReceived() attaches as is.
        if (allSensorInformationsRead() && this.sensorInfo == null) {
            this.sensorInfo = new SensorInfo();
            this.sensorInfo.setName(this.deviceName);
            this.sensorInfo.setVendor(this.manufacturer);
            this.sensorInfo.setVersion(this.firmwareVersion);
            this.sensorInfo.setConnectionType("BT Smart");
        }
        return this.sensorInfo;
    }

    /**
     * Every published sample also posts a connection event and marks quality excellent before
     * handing the sample to set().
     */
    protected final void bikeDataReceived(CombinedBikeData combinedBikeData) {
        EventBus eventBus = EventBus.getDefault();
        eventBus.post(new CadenceConnectionEvent(2));
        this.sensorQuality.setCurrentQuality(SensorQuality.SourceQuality.EXCELLENT);
        updateSensorStatus(this.sensorQuality.getCurrentQuality(), 100.0f);
        SpeedAndCadenceSampleEvent speedAndCadenceSampleEvent = new SpeedAndCadenceSampleEvent(getSourceType(), combinedBikeData);
        set(speedAndCadenceSampleEvent);
    }

    private boolean allSensorInformationsRead() {
        return manufacturerRead && firmwareVersionRead && deviceNameRead;
    }

    @Override
    public int getUpdateInterval() {
        return 1000;
    }

    @Override
    public boolean isExclusiveInSensorCategory() {
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        // Rebuilds the counters and zeroes totals and last values after the base reset, unlike
        // resetValues().
        initValues();
    }

    private void requestManufacturer() {
        // 0x2A29 is the standard GATT Manufacturer Name String characteristic. The answer comes
        // back through onGetManufacturerName.
        Intent manufacturerNameIntent = CadenceBtleService.buildSendMessageIntent(context, new TypedMessage("00002a29-0000-1000-8000-00805f9b34fb", "getManufacturerName"));
        context.startService(manufacturerNameIntent);
    }

    private void requestFirmwareRevision() {
        // 0x2A26 is the standard GATT Firmware Revision String characteristic. Its answer, through
        // onGetFirmwareRevision, ends the read chain.
        Intent firmwareRevisionIntent = CadenceBtleService.buildSendMessageIntent(context, new TypedMessage("00002a26-0000-1000-8000-00805f9b34fb", "getFirmwareRevision"));
        context.startService(firmwareRevisionIntent);
    }
}
