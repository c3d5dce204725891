/*
 * Turns console events into actions on the app's current session, which is held in the
 * DradatroViewModel singleton. When the console connects while no session is running, the session
 * is marked as an indoor LifeFitness workout. The first stream data then sends a broadcast that
 * starts the session. Inside a session, the device type id is recorded once, and a workout summary
 * stops the session. On disconnect the subclass's unbindEquipmentService runs first, and the
 * indoor flags are reset only if the session is idle.
 */
package com.dradatro.android.lifefitness;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lf.api.EquipmentManager;
import com.lf.api.VTManager;
import com.lf.api.model.StreamData;
import com.lf.api.model.WorkoutPreset;
import com.lf.api.model.WorkoutSummary;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.sensor.SensorConfigurationChangedEvent;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.util.DradatroConstants;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.LinkedList;
import java.util.List;

public abstract class LifeFitnessStartSessionObserver extends LifeFitnessEquipmentObserver {
    private final Context appContext;
    /**
     * A no-argument Handler uses the looper of the thread that builds this observer, so the posted
     * sportType update runs there, not on the console callback thread.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Never reset, so the device type id is written at most once per observer instance;
     * LifeFitnessUtil builds a fresh observer on every start.
     */
    private boolean subTypeSent = false;

    public LifeFitnessStartSessionObserver(Context context) {
        // The application context is kept for broadcasts and offline workout loading, so the
        // observer holds no reference to an activity that was passed in.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final List<WorkoutPreset> onSendingWorkoutPreset() {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onSendignWorkoutPreset");
        // The group code is computed on the callback thread; only the view-model write is deferred
        // to the handler.
        final int groupCode = DradatroConstants.LIFE_FITNESS.getGroupCode(EquipmentManager.getInstance().getDeviceTypeId());
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DradatroViewModel.getInstance().getCurrentSessionViewModel().sportType.set(Integer.valueOf(groupCode));
            }
        });
        List<WorkoutPreset> linkedList = new LinkedList<>();
        // Offline workouts are added first, then fetched ones. An exception from either call
        // leaves whatever was already added; for example, if fetchWorkouts throws, only the
        // offline presets are returned. The result is never null, unlike the base class.
        try {
            VTManager.getInstance();
            linkedList.addAll(VTManager.getOfflineWorkouts(this.appContext));
            VTManager.getInstance();
            linkedList.addAll(VTManager.fetchWorkouts());
        } catch (Exception e) {
        }
        return linkedList;
    }

    @Override
    public final void onDisconnected() {
        // The binding is released before the session state is examined, whatever that state is.
        unbindEquipmentService();
        CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onDisconnected");
        // A running or paused session keeps its indoor settings; only an idle one falls back to a
        // basic, non-indoor workout.
        if (!currentSessionViewModel.isSessionRunning() && !currentSessionViewModel.isSessionPaused()) {
            currentSessionViewModel.setIndoorSession(false);
            currentSessionViewModel.setIndoorSessionProvider(null);
            currentSessionViewModel.workoutType.set(WorkoutType.Type.BasicWorkout);
        }
    }

    public abstract void unbindEquipmentService();

    @Override
    public final void onConnected() {
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onConnected");
        CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
        // During a running or paused session the workout type is left unchanged. A sensor
        // configuration event fires only if that session is a LifeFitness one.
        if (currentSessionViewModel.isSessionRunning() || currentSessionViewModel.isSessionPaused()) {
            if (currentSessionViewModel.isLifeFitnessSession()) {
                EventManager.getInstance().fire(new SensorConfigurationChangedEvent(Sensor.SourceType.NOT_SET, Sensor.SourceCategory.LIFE_FITNESS, false, Sensor.SensorConnectMoment.CONFIGURATION));
            }
            return;
        }
        currentSessionViewModel.setIndoorSession(true);
        currentSessionViewModel.setIndoorSessionProvider("lifeFitness");
        currentSessionViewModel.workoutType.set(WorkoutType.Type.Indoor);
        currentSessionViewModel.workoutSubType.set(WorkoutType.SubType.LifeFitness);
    }

    @Override
    public final void onError(Exception exception) {
        Log.error("LifeFitness_LUG", "onError: ", exception);
    }

    @Override
    public final void onWorkoutResultReceived(WorkoutSummary workoutResult) {
        Log.debug("LifeFitness_LUG", "onWorkoutResultReceived");
        CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
        // A summary that arrives while no session is active is logged and ignored.
        if (currentSessionViewModel.isSessionRunning() || currentSessionViewModel.isSessionPaused()) {
            Log.debug("LifeFitness_LUG", "onWorkoutResultReceived: stopping session");
            currentSessionViewModel.performStopButtonAction();
        }
    }

    @Override
    public final void onStreamReceived(StreamData workoutStream) {
        CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
        // Inside a session, only the first stream frame does anything: it stores the device type
        // id in workoutSubTypeData2, and later frames return at once.
        if (currentSessionViewModel.isSessionRunning() || currentSessionViewModel.isSessionPaused()) {
            if (!this.subTypeSent) {
                this.subTypeSent = true;
                int intValue = EquipmentManager.getInstance().getDeviceTypeId();
                currentSessionViewModel.workoutSubTypeData2.set(Integer.valueOf(intValue));
                return;
            }
            return;
        }
        // Every frame received while no session is running or paused sends another start
        // broadcast, until the session reports as running.
        Log.debug("LifeFitness_LUG", "EquipmentObserver::onStreamReceived -> starting Session");
        Intent intent = new Intent("com.dradatro.android.pro2.remotecontrol.startSession");
        intent.putExtra("com.dradatro.android.pro2.remotecontrol.startLifeFitnessSession", true);
        this.appContext.sendBroadcast(intent);
    }
}
