/*
 * Keeps session time for a workout: start or startAt begins a Timer that posts a SessionTimeEvent
 * once per second, carrying the scheduled tick time and the active duration, which is elapsed time
 * minus accumulated pause. pause and resume share the paused flag and pausedTime with the tick
 * task, so ticks are skipped while paused and the pause length is subtracted afterwards. A
 * startTime of zero marks the clock as stopped, and stop resets it so either start method can run
 * again.
 */
package com.dradatro.android.session;

import com.dradatro.android.events.sensor.SessionTimeEvent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class SessionClock {
    private long startTime;
    private int pausedTime;
    private Timer timer;
    private TimerTask tickTask;
    private long pauseStartTime;
    private boolean paused = false;

    public SessionClock() {
    }

    public void start() {
        if (startTime != 0) {
            return;
        }

        // Rounds down to a whole second, e.g. 12345678 ms becomes 12345000.
        startTime = 1000 * (long) Math.floor(System.currentTimeMillis() / 1000.0);
        pausedTime = 0;
        paused = false;

        tickTask = new TimerTask() {
            @Override
            public void run() {
                if (!paused) {
                    long timestamp = scheduledExecutionTime();
                    long duration = timestamp - startTime - pausedTime;
                    EventBus.getDefault().post(new SessionTimeEvent(timestamp, duration));
                }
            }
        };

        timer = new Timer();
        timer.scheduleAtFixedRate(tickTask, 0, 1000);
    }

    public void startAt(final long startTime, boolean isTablet, long offset) {
        if (this.startTime != 0 || startTime > System.currentTimeMillis() || startTime < 0) {
            return;
        }
        if (!isTablet) {
            // Seeds pausedTime so the first reported duration is about offset: with startTime
            // 1000, offset 5000 and now 20000, pausedTime is 14000 and a tick at 20000 reports
            // 5000. On a tablet pausedTime keeps its current value.
            this.pausedTime = (int) (System.currentTimeMillis() - (startTime + offset));
        }
        this.startTime = startTime;
        paused = false;
        tickTask = new TimerTask() {

                        @Override
                        public void run() {
                            if (!paused) {
                                long timestamp = scheduledExecutionTime();
                                long duration = (timestamp - SessionClock.this.startTime) - pausedTime;
                                EventBus.getDefault().post(new SessionTimeEvent(timestamp, duration));
                            }
                        }
                    };
            timer = new Timer();
            timer.scheduleAtFixedRate(this.tickTask, 0, 1000);
    }

    public void stop() {
        if (startTime == 0) {
            return;
        }
        paused = false;
        // tickTask is set whenever startTime is nonzero, so the guard above keeps this call off a
        // null task.
        tickTask.cancel();
        if (timer != null) {
            timer.cancel();
        }

        startTime = 0;
        pausedTime = 0;
        pauseStartTime = 0;
    }

    public void pause() {
        if (paused) {
            return;
        }

        paused = true;
        pauseStartTime = System.currentTimeMillis();
    }

    public void resume() {
        if (!paused) {
            return;
        }

        paused = false;
        pausedTime += System.currentTimeMillis() - pauseStartTime;
        pauseStartTime = 0;
    }

    public int getActiveTime() {
       return (int) (System.currentTimeMillis() - getStartTime() - getPauseTime());
    }

    public int getPauseTime() {
        if (paused) {
            // Includes the pause still in progress, measured from pauseStartTime to now, so
            // getActiveTime stops growing while paused.
            return (int) (pausedTime + (System.currentTimeMillis() - pauseStartTime));
        }
        return pausedTime;
    }

    public long getStartTime() {
        return startTime;
    }
}
