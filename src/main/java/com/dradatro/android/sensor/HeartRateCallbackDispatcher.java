package com.dradatro.android.sensor;

import com.dradatro.android.common.util.events.EventManager;

import minezo.binding.IObservable;
import minezo.binding.Observer;

import java.util.Collection;

/**
 * Hands every value a heart rate controller processed on to the listeners registered with the
 * EventManager (screens and services that subscribe to ProcessedSensorEvent there).
 */
public class HeartRateCallbackDispatcher implements Observer {

    @Override
    public void onPropertyChanged(IObservable<?> observable, Collection<Object> initiators) {
        Object event = observable.get();
        if (event != null) {
            EventManager.getInstance().fire(event);
        }
    }
}
