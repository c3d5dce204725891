/*
 * Owns the heart rate sensors and one controller that all of them feed. The constructor subscribes
 * the controller to every sensor, makes this manager the status listener of each, and subscribes
 * the dispatcher to the controller. connect and disconnect act on the sensors tied to a connect
 * moment. sensorAvailable and sensorConfigurationChanged switch the controller's source through
 * select, which connects the chosen sensor and disconnects the other connected exclusive ones. The
 * methods that change sensor state are synchronized on the manager, so event handlers and
 * lifecycle calls do not interleave.
 */
package com.dradatro.android.sensor;

import android.content.Context;
import android.os.Build;

import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.sensor.SensorAvailableEvent;
import com.dradatro.android.events.sensor.SensorConfigurationChangedEvent;
import com.dradatro.android.events.sensor.SensorStatusEvent;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.Sensor.SensorConnectMoment;
import com.dradatro.android.sensor.Sensor.SensorQuality;
import com.dradatro.android.sensor.Sensor.SourceCategory;
import com.dradatro.android.sensor.Sensor.SourceType;
import com.dradatro.android.sensor.heartrate.AntHeartRateSensor;
import com.dradatro.android.sensor.heartrate.HeadSetHeartRateSensor;
import com.dradatro.android.sensor.heartrate.HeartRateController;
import com.dradatro.android.sensor.heartrate.ble.BLEHeartRateSensor;
import com.dradatro.android.sensor.heartrate.bluetooth.BluetoothHeartRateSensorNew;

import java.util.ArrayList;
import java.util.List;

import minezo.binding.Observer;

/**
 * The heart rate part of the sensor handling, for HeartRateService: the heart rate sensors and
 * their controller, connected and switched by connect moment and by configuration events like
 * SensorManager does for all categories. Processed values go to the dispatcher, status changes to
 * the EventManager as SensorStatusEvents.
 */
public class HeartRateManager implements SensorStatusListener {

    private final String name;
    private final HeartRateController controller = new HeartRateController();
    /**
     * Filled only in the constructor, so the loops and select always visit sensors in this
     * insertion order.
     */
    private final List<Sensor<?>> sensors = new ArrayList<>();
    private final Observer dispatcher;

    public HeartRateManager(Context context, Observer dispatcher, String name) {
        // Every sensor gets the application context rather than the caller's context.
        Context applicationContext = context.getApplicationContext();
        this.name = name;
        this.dispatcher = dispatcher;
        sensors.add(new BluetoothHeartRateSensorNew(applicationContext));
        sensors.add(new HeadSetHeartRateSensor(applicationContext));
        sensors.add(new AntHeartRateSensor(applicationContext));
        // The BLE sensor is added only on API 18 and later, the first level with Bluetooth Low
        // Energy support. On older devices no sensor has the BLE source type, so selecting that
        // type connects nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            sensors.add(new BLEHeartRateSensor(applicationContext));
        }
        for (Sensor<?> sensor : sensors) {
            sensor.subscribe(controller);
            sensor.registerSensorStatusListener(this);
        }
        // The dispatcher subscribes before registerObservers and the reset, so it is in place for
        // any value the controller publishes after setup.
        controller.subscribe(dispatcher);
        controller.registerObservers();
        controller.resetSensorController();
    }

    /** Connects the non-exclusive sensors bound to the moment; the others wait for a configuration. */
    public synchronized void connect(SensorConnectMoment moment) {
        for (Sensor<?> sensor : sensors) {
            // Sensors that are already connected are skipped, so calling connect again for the
            // same moment does not reconnect them.
            if (sensor.getSensorConnectMoment() == moment && !sensor.isExclusiveInSensorCategory() && !sensor.isConnected()) {
                connectSensor(sensor, false);
            }
        }
        // This runs even when no sensor matched the moment.
        controller.afterPropertiesSet();
    }

    public synchronized void disconnect(SensorConnectMoment moment) {
        for (Sensor<?> sensor : sensors) {
            // Unlike connect, this also disconnects exclusive sensors bound to the moment.
            if (sensor.getSensorConnectMoment() == moment && sensor.isConnected()) {
                sensor.disconnect();
            }
        }
    }

    public synchronized void startSession() {
        controller.resetSensorController();
        for (Sensor<?> sensor : sensors) {
            sensor.reset();
        }
    }

    /** A better heart rate source than the current one turned up: switch to it. */
    public synchronized void sensorAvailable(SensorAvailableEvent event) {
        if (event == null || event.getSensorCategory() != SourceCategory.HEART_RATE) {
            return;
        }
        // A later entry in the source order ranks higher. Example: with HEART_RATE_HEADSET current
        // (index 0), an available HEART_RATE_ANTPLUS (index 3) wins and is selected. A type
        // missing from the order has index -1 and never wins. If the current source is itself
        // missing (-1), any listed type wins.
        List<SourceType> order = controller.getSourceOrder();
        if (order.indexOf(event.getSensorType()) > order.indexOf(controller.getCurrentSource())) {
            // Auto-connect is off here, so a sensor that needs connecting gets its plain connect.
            select(event.getSensorType(), false);
        }
    }

    public synchronized void sensorConfigurationChanged(SensorConfigurationChangedEvent event) {
        if (event == null || event.getSensorCategory() != SourceCategory.HEART_RATE) {
            return;
        }
        // Deactivating the category disconnects every connected heart rate sensor, exclusive or
        // not, and leaves the controller's source unchanged.
        if (event.isSensorCategoryDeactivated()) {
            for (Sensor<?> sensor : sensors) {
                if (sensor.isConnected()) {
                    sensor.disconnect();
                }
            }
        } else {
            select(event.getSensorType(), event.getAutoconnect());
        }
    }

    /**
     * The sensor whose type matches becomes the controller's source with that sensor's own
     * timeout, and is connected if it is not already. Every other sensor that is connected and
     * exclusive is disconnected. If no sensor has the type, the source stays as it was, but the
     * other exclusive sensors are still disconnected.
     */
    private void select(SourceType sourceType, boolean autoConnect) {
        for (Sensor<?> sensor : sensors) {
            if (sensor.getSourceType() == sourceType) {
                controller.setNewSource(sourceType, sensor.getTimeout());
                if (!sensor.isConnected()) {
                    connectSensor(sensor, autoConnect);
                }
            } else if (sensor.isConnected() && sensor.isExclusiveInSensorCategory()) {
                sensor.disconnect();
            }
        }
    }

    private void connectSensor(Sensor<?> sensor, boolean autoConnect) {
        // A sensor that throws while connecting is only logged, so the caller's loop goes on with
        // the remaining sensors; the success message is logged only when no exception was thrown.
        try {
            if (autoConnect) {
                sensor.autoConnect();
            } else {
                sensor.connect();
            }
            LoggerFacade.info(name, "heart rate sensor connected: " + sensor.getSourceType());
        } catch (Exception e) {
            LoggerFacade.error(name, "heart rate sensor could not connect: " + sensor.getSourceType(), e);
        }
    }

    public void sendRemainingValues() {
        controller.flushRemainingValues();
    }

    /** Stops listening to session events; the sensors stay as they are. */
    public synchronized void shutdown() {
        controller.unregisterObservers();
    }

    public synchronized void destroy() {
        // The controller's observer registration from the constructor is not undone here; only
        // shutdown unregisters it.
        for (Sensor<?> sensor : sensors) {
            sensor.destroy();
        }
        controller.unsubscribe(dispatcher);
    }

    /** Quality changes are committed at once and announced. */
    @Override
    public void updateSensorStatus(Sensor<?> sensor) {
        // The quality the sensor measured last becomes its committed quality. The event carries
        // both the new and the previous committed value, so listeners can tell whether it changed.
        SensorQuality quality = sensor.getSensorQuality();
        SensorQuality.SourceQuality oldQuality = quality.getQuality();
        quality.setQuality(quality.getCurrentQuality());
        EventManager.getInstance().fire(new SensorStatusEvent(sensor.getSourceCategory(), quality.getQuality(), quality.getCurrentQualityNumeric(), oldQuality));
    }

    /**
     * Values reach the controller through its subscription to the sensor, so nothing is done here.
     */
    @Override
    public void sensorValueReceived(Sensor<?> sensor, long creationTime) {
    }
}
