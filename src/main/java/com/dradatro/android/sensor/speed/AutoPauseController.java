/*
 * Turns autopause sensor readings into autopause start and end events on the EventBus while a
 * session is running. GPS readings first pass through an AutoPauseFilter, which accepts a state
 * change only after it has lasted the guard interval; step readings are taken as received. The
 * controller keeps its own isAutoPause flag and posts a ProcessedSensorEvent only when that flag
 * flips. A manual pause stops all processing, and a manual resume clears both flags and the
 * filter.
 */
package com.dradatro.android.sensor.speed;

import com.dradatro.android.data.AutoPauseData;
import com.dradatro.android.events.sensor.AutoPauseEvent;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.system.SessionPausedEvent;
import com.dradatro.android.events.system.SessionResumedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.Sensor.SourceCategory;
import com.dradatro.android.sensor.Sensor.SourceType;
import com.dradatro.android.sensor.SensorController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AutoPauseController extends SensorController<AutoPauseEvent, ProcessedSensorEvent, AutoPauseData> {
    private boolean isAutoPause;
    private boolean isManualPause;
    /**
     * Recomputed at each session start from the sport type of the current session model.
     */
    private boolean isSportTypeValidForAutoPause = true;

    private AutoPauseFilter filter;

    public AutoPauseController() {
        super(SourceCategory.SPECIAL, ProcessedSensorEvent.class);

        // Arguments are a 4000 ms guard interval, a 2.0 km/h speed level and a 20000 ms start
        // interval during which the filter passes readings through unchanged.
        filter = new AutoPauseFilter(4000, 2.0f, 20000);
        addFilter(filter);

        currentSource = SourceType.NOT_SET;
        isAutoPause = false;
        isManualPause = false;
    }

    @Override
    protected long onSensorValueReceivedInternally(AutoPauseEvent event, SourceType currentSourceType, SourceCategory currentSourceCategory) {
        // Readings outside a paused or running session, and all readings during a manual pause,
        // return -1 and produce no event.
        if(!isSessionPaused && !isSessionRunning) {
            return -1L;
        }
        else if (isManualPause) {
            return -1L;
        }

        long timeStamp = -1;
        AutoPauseData eventCandidate = event.getSensorData().clone();

        // Source types other than the two autopause sources fall through and return -1.
        switch (currentSourceType) {
            case AUTOPAUSE_STEP:
            case AUTOPAUSE_GPS:
                LoggerFacade.debug(AutoPauseFilter.TAG, "AutoPauseController::onSensorvalueReceived, event: " + eventCandidate + ", isAutoPause: " + isAutoPause);

                // While the session is paused but not running, readings are only logged and no
                // event is posted.
                if(isSessionRunning) {
                    if (!isSportTypeValidForAutoPause) {
                        LoggerFacade.debug(AutoPauseFilter.TAG, "AutoPauseController::onSensorvalueReceived, autopause not allowed in this sportType");
                        return -1L;
                    }

                    // Only GPS readings are filtered; step readings use their own autopause flag
                    // directly.
                    if (currentSourceType == SourceType.AUTOPAUSE_GPS) {
                        eventCandidate = applyFilter(eventCandidate);

                        LoggerFacade.info(AutoPauseFilter.TAG, "AutoPauseController::onSensorvalueReceived, event filtered: " + eventCandidate);
                    }

                    if (eventCandidate != null) {
                        AutoPauseData autoPauseEvent = null;

                        // Example: with isAutoPause false, a reading flagged true posts a start
                        // event and sets the flag, and further true readings post nothing until a
                        // false one arrives.
                        if (eventCandidate.isAutoPause() && !isAutoPause) {
                            LoggerFacade.warn(AutoPauseFilter.TAG, "AutoPauseController::autopause start detected");
                            autoPauseEvent = new AutoPauseData(currentSourceType, eventCandidate.getTimestamp(), eventCandidate.getSensorTimestamp(), true, eventCandidate.getSpeed());
                            isAutoPause = true;
                        } else if (!eventCandidate.isAutoPause() && isAutoPause) {
                            LoggerFacade.warn(AutoPauseFilter.TAG, "AutoPauseController::autopause end detected");
                            autoPauseEvent = new AutoPauseData(currentSourceType, eventCandidate.getTimestamp(), eventCandidate.getSensorTimestamp(), false, eventCandidate.getSpeed());
                            isAutoPause = false;
                        }

                        if (autoPauseEvent != null) {
                            long currentTs = System.currentTimeMillis();

                            LoggerFacade.error(AutoPauseFilter.TAG, "AutoPauseController::fire event (pause): " + autoPauseEvent.isAutoPause() + ", SystemTime: " + currentTs + " (" + new Date(currentTs).toLocaleString() + ")");

                            ProcessedSensorEvent sensorEvent = new ProcessedSensorEvent(currentSourceType, currentSourceCategory, autoPauseEvent, 3, true);

                            EventBus.getDefault().post(sensorEvent);
                        }

                        // Returned even when no transition happened; a null filter result leaves
                        // -1.
                        timeStamp = eventCandidate.getTimestamp();
                    }
                }
                else {
                    LoggerFacade.info("dradatro", "SpeedFilter:speedIsNull");
                }
                break;
        }

        return timeStamp;
    }

    @Override
    public void afterPropertiesSet() {
    }

    @Override
    public List<SourceType> getSourceOrder() {
        List<SourceType> sourcePrecedences = new ArrayList<SourceType>();
        // GPS is listed before step.
        sourcePrecedences.add(SourceType.AUTOPAUSE_GPS);
        sourcePrecedences.add(SourceType.AUTOPAUSE_STEP);
        return sourcePrecedences;
    }

    @Override
    public void invalidateSensorValue() {
    }

    @Override
    public void resetSensorController() {
        super.resetSensorController();
    }

    @Override
    public void onSessionStarted(SessionStartedEvent event) {
        super.onSessionStarted(event);
        this.isAutoPause = false;
        this.isSportTypeValidForAutoPause = AutoPauseHelper.checkAutoPauseSupport(CurrentSessionModel.getInstance().sportType.get());
    }

    @Override
    public void onSessionPaused(SessionPausedEvent event) {
        super.onSessionPaused(event);
        LoggerFacade.warn(AutoPauseFilter.TAG, "AutoPauseController::onSessionPaused, manual: " + event.isManualPause());

        // An automatic pause does not set the manual flag, so processing continues during it.
        if (event.isManualPause()) {
            this.isManualPause = true;
        }
    }

    @Override
    public void onSessionResumed(SessionResumedEvent event) {
        super.onSessionResumed(event);
        LoggerFacade.warn(AutoPauseFilter.TAG, "AutoPauseController::onSessionResumed, manual: " + event.isManualPause());

        // Only a manual resume resets state; resetFilter clears the speed history, the last valid
        // state and the first reading, so the filter's start interval begins again.
        if (event.isManualPause()) {
            this.isManualPause = false;
            this.isAutoPause = false;

            filter.resetFilter();
        }
    }
}
