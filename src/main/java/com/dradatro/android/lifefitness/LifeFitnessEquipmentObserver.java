package com.dradatro.android.lifefitness;

import com.lf.api.EquipmentObserver;
import com.lf.api.models.WorkoutPreset;
import com.dradatro.android.common.util.debug.Log;

import java.util.List;

/**
 * Base for equipment callbacks that the app only logs. All of them are final except d(), so
 * subclasses can only replace d().
 */
public abstract class LifeFitnessEquipmentObserver implements EquipmentObserver {
    @Override
    public List<WorkoutPreset> d() {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onSendignWorkoutPreset");
        return null;
    }

    @Override
    public final void e() {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onWorkoutPresetSent");
    }

    @Override
    public final void g() {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onAutoLoginRequest");
    }

    @Override
    public final void a() {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onInit");
    }

    @Override
    public final void b() {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onConnection");
    }

    /**
     * Console values and acknowledgement bytes are only logged, never stored or acted on.
     */
    @Override
    public final void a(double d) {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onConsoleMaxInclineRecieved:" + d);
    }

    @Override
    public final void a(int i) {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onConsoleMaxTimeReceived: " + i);
    }

    @Override
    public final void a(byte b) {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onConsoleUnitsReceived:" + b);
    }

    @Override
    public final void b(byte b) {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onSetWorkoutInclineAckReceived: " + b);
    }

    @Override
    public final void d(byte b) {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onSetWorkoutLevelAckReceived: " + b);
    }

    @Override
    public final void e(byte b) {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onSetWorkoutThrAckReceived: " + b);
    }

    @Override
    public final void c(byte b) {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onSetWOrkoutWattsAckReceived: " + b);
    }

    @Override
    public final void f(byte b) {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onShowConsoleMessageAckReceived: " + b);
    }
}
