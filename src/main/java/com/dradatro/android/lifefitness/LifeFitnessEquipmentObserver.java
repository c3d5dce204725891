/*
 * Provides an abstract console listener whose callbacks only write debug messages under the
 * "LifeFitness_LUG" tag. Every method except onSendingWorkoutPreset is final, so a subclass can
 * replace only that one here. The connection, disconnect, error, stream and workout-result
 * callbacks that LifeFitnessStartSessionObserver overrides are not implemented in this class, so
 * subclasses must supply them.
 */
package com.dradatro.android.lifefitness;

import com.lf.api.ConsoleListener;
import com.lf.api.model.WorkoutPreset;
import com.dradatro.android.common.util.debug.Log;

import java.util.List;

public abstract class LifeFitnessEquipmentObserver implements ConsoleListener {
    /**
     * Returns null rather than a list and is left non-final, so a subclass can hand the console
     * real presets; LifeFitnessStartSessionObserver overrides it this way.
     */
    @Override
    public List<WorkoutPreset> onSendingWorkoutPreset() {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onSendignWorkoutPreset");
        return null;
    }

    /**
     * Final from here down, so subclasses cannot react to acknowledgements, console limits, pause
     * or resume; each event is logged and otherwise ignored.
     */
    @Override
    public final void onWorkoutPresetSent(int status) {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onWorkoutPresetSent");
    }

    @Override
    public final void onAutoLoginRequest() {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onAutoLoginRequest");
    }

    @Override
    public final void onInit() {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onInit");
    }

    @Override
    public final void onConnection() {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onConnection");
    }

    @Override
    public final void onConsoleMaxInclineReceived(double d) {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onConsoleMaxInclineRecieved:" + d);
    }

    @Override
    public final void onConsoleMaxTimeReceived(int i) {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onConsoleMaxTimeReceived: " + i);
    }

    @Override
    public final void onConsoleUnitsReceived(byte b) {
        // The unit code is a byte, so string concatenation logs its signed numeric value rather
        // than a character.
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onConsoleUnitsReceived:" + b);
    }

    @Override
    public final void onSetWorkoutInclineAckReceived(boolean b) {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onSetWorkoutInclineAckReceived: " + b);
    }

    @Override
    public final void onSetWorkoutLevelAckReceived(boolean b) {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onSetWorkoutLevelAckReceived: " + b);
    }

    @Override
    public final void onSetWorkoutThrAckReceived(boolean b) {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onSetWorkoutThrAckReceived: " + b);
    }

    @Override
    public final void onSetWorkoutWattsAckReceived(boolean b) {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onSetWOrkoutWattsAckReceived: " + b);
    }

    @Override
    public final void onShowConsoleMessageAckReceived(boolean b) {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onShowConsoleMessageAckReceived: " + b);
    }

    @Override
    public final void onDisplaySettingsRequest() {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onDisplaySettingsRequest");
    }

    @Override
    public final void onWorkoutPaused() {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onWorkoutPaused");
    }

    @Override
    public final void onWorkoutResume() {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onWorkoutResume");
    }
}
