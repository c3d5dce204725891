/*
 * Base for sensors that read nothing themselves but derive their events from another observable
 * stream. start subscribes this sensor to the dependency and marks it active, and stop
 * unsubscribes it and clears the flag. Subclasses receive the dependency's updates through
 * onPropertyChanged.
 */
package com.dradatro.android.sensor;

import com.dradatro.android.events.sensor.SensorEvent;

import minezo.binding.Observable;
import minezo.binding.Observer;

public abstract class DependentSensor<T extends SensorEvent, Dependent extends SensorEvent> extends Sensor<T> implements Observer {
    private Observable<Dependent> dependency;

    public DependentSensor(SourceCategory sourceCategory, SourceType sourceType, SensorConnectMoment sensorConnectMoment, Class<T> cls, Observable<Dependent> observable) {
        super(sourceCategory, sourceType, sensorConnectMoment, cls);
        this.dependency = observable;
    }

    @Override
    public void start()
    {
        this.dependency.subscribe(this);
        this.active = true;
    }

    @Override
    public void stop()
    {
        this.dependency.unsubscribe(this);
        this.active = false;
    }
}
