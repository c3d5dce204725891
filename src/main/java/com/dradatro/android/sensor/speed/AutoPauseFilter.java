package com.dradatro.android.sensor.speed;

import com.dradatro.android.data.AutoPauseData;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.Filter;
import com.dradatro.android.util.SessionUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * The AutoPauseFilter decides for received speed data whether it means an autopause.
 * It keeps a history of recent speed data and drops elements older than the guard interval.
 * A change of the autopause state is only accepted once the new state has lasted for at least
 * the guard interval; otherwise the last valid state is kept.
 */
public class AutoPauseFilter implements Filter<AutoPauseData> {
    public static final String TAG = "autopause";

    /**
     * Guard interval in milliseconds.
     */
    private int guardIntervalAutopause = 4000;
    private float autopauseSpeedLevelKmh = 2.0f;
    /**
     * Interval after the first speed data during which no autopause is evaluated.
     */
    private int startIntervalInvalidAutoPauseInMillis = 10000;

    /**
     * Minimum size of the speed history.
     */
    private int historyMinSize = 2;
    /**
     * Maximum gap between the last history element and the current speed data.
     */
    private int maxTimeDifference = 3000;

    /**
     * Cached last valid autoPause state, from the last run.
     */
    private Boolean lastValidAutoPauseState = null;
    /**
     * First received speed data, marks the start of the filter.
     */
    private AutoPauseData firstSpeedData = null;
    private List<AutoPauseData> speedHistory;

    public AutoPauseFilter() {
        this.speedHistory = new LinkedList<AutoPauseData>();
    }

    /**
     * Times are in milliseconds and the speed is in km/h.
     */
    public AutoPauseFilter(int guardIntervalAutopause, float autopauseSpeedLevelKmh, int startIntervalInvalidAutoPauseInMillis) {
        this();
        this.guardIntervalAutopause = guardIntervalAutopause;
        this.autopauseSpeedLevelKmh = autopauseSpeedLevelKmh;
        this.startIntervalInvalidAutoPauseInMillis = startIntervalInvalidAutoPauseInMillis;
    }

    public void setGuardIntervalAutopause(int guardIntervalAutopause) {
        this.guardIntervalAutopause = guardIntervalAutopause;
    }

    public void setAutopauseSpeedLevelKmh(float autopauseSpeedLevelKmh) {
        this.autopauseSpeedLevelKmh = autopauseSpeedLevelKmh;
    }

    /**
     * The value is stored as milliseconds despite the method name.
     */
    public void setStartIntervalInvalidAutoPauseInSeconds(int startIntervalInvalidAutoPauseInMillis) {
        this.startIntervalInvalidAutoPauseInMillis = startIntervalInvalidAutoPauseInMillis;
    }

    public void setHistoryMinSize(int historyMinSize) {
        this.historyMinSize = historyMinSize;
    }

    @Override
    public AutoPauseData applyFilter(AutoPauseData currentSpeedDataCandidate) {
        if (currentSpeedDataCandidate == null) {
            return null;
        }

        AutoPauseData derivedSpeedData;

        LoggerFacade.info(TAG, "AutoPauseFilter::currentSpeedData:" + currentSpeedDataCandidate);

        // skip the filter until the start interval after the first speed data has passed
        if (firstSpeedData == null) {
            // store first speed data before anything else
            firstSpeedData = currentSpeedDataCandidate;
            return currentSpeedDataCandidate;
        } else if (firstSpeedData.getSensorTimestamp() + startIntervalInvalidAutoPauseInMillis > currentSpeedDataCandidate.getSensorTimestamp()) {
            LoggerFacade.warn(TAG, "AutoPauseFilter::not enough time for autopause!");
            return currentSpeedDataCandidate;
        }

        // work on a copy; the received speed data gets the filtered result
        derivedSpeedData = currentSpeedDataCandidate.clone();

        // no history yet
        if (speedHistory.isEmpty()) {
            LoggerFacade.warn(TAG, "AutoPauseFilter::speedHistory is empty");

            // take the last valid autoPause state
            if (lastValidAutoPauseState != null) {
                derivedSpeedData.setAutoPause(lastValidAutoPauseState);
            }

            speedHistory.add(derivedSpeedData);

            return derivedSpeedData;
        } else {
            // drop elements older than the guard interval plus 500 ms
            removeOldElementsFromList(speedHistory, derivedSpeedData.getSensorTimestamp(), guardIntervalAutopause + 500);

            LoggerFacade.debug(TAG, "AutoPauseFilter::elements in history: " + speedHistory.size());

            AutoPauseData lastSpeedData = SessionUtils.lastElement(speedHistory);

            // not enough history or the last element is too old
            if (speedHistory.size() < historyMinSize || lastSpeedData.getSensorTimestamp() + maxTimeDifference < derivedSpeedData.getSensorTimestamp()) {
                LoggerFacade.warn(TAG, "AutoPauseFilter::speedHistory too less values || timeDifference");

                // take the last valid autoPause state
                if (lastValidAutoPauseState != null) {
                    derivedSpeedData.setAutoPause(lastValidAutoPauseState);
                }

                speedHistory.add(derivedSpeedData);

                return derivedSpeedData;
            }

            // calculate the autoPause value of the currently received speedData
            boolean currentAutoPauseValue = isAutoPauseSpeed(derivedSpeedData.getSpeed());
            derivedSpeedData.setAutoPause(currentAutoPauseValue);

            // set lastValidAutoPauseState if unset
            if (lastValidAutoPauseState == null) {
                lastValidAutoPauseState = currentAutoPauseValue;
            }

            // has the autoPauseValue changed (from the last time)?
            if (currentAutoPauseValue != lastValidAutoPauseState) {
                long oldestContextStartTimestamp;
                long newestContextStartTimeStamp = derivedSpeedData.getSensorTimestamp();

                // find the start of the latest run of history elements with the new autoPause value
                oldestContextStartTimestamp = newestContextStartTimeStamp;
                for (int i = speedHistory.size() - 1; i >= 0; i--) {
                    AutoPauseData sd = speedHistory.get(i);

                    if (sd.isAutoPause() == currentAutoPauseValue) {
                        oldestContextStartTimestamp = sd.getSensorTimestamp();
                    } else {
                        break;
                    }
                }

                // accept the change only once the new value has lasted for the guard interval
                if (derivedSpeedData.getSensorTimestamp() >= oldestContextStartTimestamp + guardIntervalAutopause) {
                    LoggerFacade.verbose(TAG, "AutoPauseFilter::autopause change detected: " + currentAutoPauseValue);

                    // The caller's object receives the filtered state, while the history keeps the
                    // raw value in the clone.
                    currentSpeedDataCandidate.setAutoPause(currentAutoPauseValue);
                    lastValidAutoPauseState = currentAutoPauseValue;
                } else {
                    LoggerFacade.info(TAG, "AutoPauseFilter::guard refuses autoPauseChange: currentSensorTimeStamp: " + derivedSpeedData.getSensorTimestamp() + ", oldestValidTimeStamp: " + oldestContextStartTimestamp + ", difference: " + (derivedSpeedData.getSensorTimestamp() - (oldestContextStartTimestamp + guardIntervalAutopause)));

                    currentSpeedDataCandidate.setAutoPause(lastValidAutoPauseState);
                }
            } else {
                currentSpeedDataCandidate.setAutoPause(currentAutoPauseValue);
            }

            // add current speed to the history
            speedHistory.add(derivedSpeedData);

            // return the received speed data with the filtered autoPause value
            return currentSpeedDataCandidate;
        }
    }

    /**
     * Assumes the list is ordered by sensor timestamp, because removal stops at the first recent
     * element.
     */
    private void removeOldElementsFromList(List<AutoPauseData> list, long referenceTs, long maxDiff) {
        if (list == null || list.isEmpty()) {
            return;
        }

        while (!list.isEmpty()) {
            AutoPauseData leValue = list.get(0);
            if (leValue.getSensorTimestamp() < referenceTs - maxDiff) {
                // remove element from list
                list.remove(0);
            } else {
                // element is recent enough, stop
                break;
            }
        }
    }

    @Override
    public void resetFilter(boolean complete, boolean includeParser) {
        // Only a partial reset clears the state. Complete or parser-inclusive resets leave it
        // untouched.
        if (!includeParser && !complete) {
            LoggerFacade.verbose(TAG, "resetFilter");
            resetFilter();
        }
    }

    public void resetFilter() {
        speedHistory.clear();
        lastValidAutoPauseState = null;
        firstSpeedData = null;
    }

    private boolean isAutoPauseSpeed(float speedKmh) {
        // The comparison is strict, so a speed exactly at the threshold does not count as a pause.
        return speedKmh < autopauseSpeedLevelKmh;
    }

    @Override
    public void configureFilter(int filterPrecedence) {
        speedHistory.clear();
        lastValidAutoPauseState = null;
        firstSpeedData = null;
    }
}
