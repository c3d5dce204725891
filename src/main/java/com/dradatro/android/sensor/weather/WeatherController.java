/*
 * Turns weather readings into processed events. It extends the generic SensorController for the
 * WEATHER category, starts with the Wunderground online source selected and lists that source as
 * the only entry in its source order. Each raw WeatherEvent that reaches
 * onSensorValueReceivedInternally is wrapped in a ProcessedSensorEvent with the same source,
 * category and data, then posted on the default EventBus. The data's timestamp is returned to the
 * base class.
 */
package com.dradatro.android.sensor.weather;

import com.dradatro.android.data.WeatherData;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.WeatherEvent;
import com.dradatro.android.sensor.Sensor.SourceCategory;
import com.dradatro.android.sensor.Sensor.SourceType;
import com.dradatro.android.sensor.SensorController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WeatherController extends SensorController<WeatherEvent, ProcessedSensorEvent, WeatherData> {

    public WeatherController() {
        super(SourceCategory.WEATHER, ProcessedSensorEvent.class);
        currentSource = SourceType.WUNDERGROUND_WEATHER_ONLINE;
    }

    @Override
    public void afterPropertiesSet() {
    }

    @Override
    public List<SourceType> getSourceOrder() {
        // A new list is built on each call, so a caller that changes it does not change the
        // controller's order.
        List<SourceType> sourceOrder = new ArrayList<SourceType>();
        sourceOrder.add(SourceType.WUNDERGROUND_WEATHER_ONLINE);

        return sourceOrder;
    }

    @Override
    public void invalidateSensorValue()
    {
    }

    @Override
    protected long onSensorValueReceivedInternally(WeatherEvent sensorEvent, final SourceType source,
            final SourceCategory category)
    {
        ProcessedSensorEvent sensorEvent2 = new ProcessedSensorEvent(sensorEvent.getSourceType(), sensorEvent.getSourceCategory(),
                sensorEvent.getSensorData(), 3, true);
        EventBus.getDefault().post(sensorEvent2);
        // The timestamp returned is the one stored in the weather data, not the time of arrival.
        return sensorEvent.getSensorData().getTimestamp();
    }
}
