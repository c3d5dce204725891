/*
 * Produces a once-per-second tick carrying elapsed session time net of pauses, posted as a
 * SessionTimeEvent on the default event bus. start begins a new session or resumes one from a
 * saved start time. pause and resume accumulate paused milliseconds. stop cancels the timer and
 * clears startTime, and a zero startTime is what marks the timer as inactive.
 */
package com.dradatro.android.session;

import com.dradatro.android.events.sensor.SessionTimeEvent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class SessionTimer {

    private TimerTask task;

    private Timer timer;

    private long startTime;

    private int pausedTime;

    private long pauseStart;

    private volatile boolean paused = false;

    public SessionTimer() {}

    public void start() {

	if (isActive()) {
	    return;
	}
	// The start time is floored to a whole second, so elapsed values in ticks are measured from
	// that second.
	startTime = ((Double) Math.floor(System.currentTimeMillis() / 1000)).longValue() * 1000L;
	pausedTime = 0;
	paused = false;

	task = new TimerTask() {

	    public void run() {

		if (!paused) {
		    // Using the scheduled rather than the actual run time keeps each tick's value on the
		    // fixed 1000 ms grid even if the thread runs late.
		    long overAll = scheduledExecutionTime();
		    long result = overAll - startTime - pausedTime;
		    EventBus.getDefault().post( new SessionTimeEvent(overAll, result));
		}
	    }
	};

	timer = new Timer();
	long delay = 0;
	long peroid = 1000;
	timer.scheduleAtFixedRate(task, delay, peroid);
    }

    public void start( long startTime, boolean gimme, long elapsedTime) {

	if (isActive()) {
	    return;
	}

	if (startTime <= System.currentTimeMillis() && startTime >= 0) {

	    if (!gimme) {
		long calculatedStamp = System.currentTimeMillis();

		// Any wall time past startTime not covered by elapsedTime counts as paused; for example,
		// started 60000 ms ago with 45000 ms elapsed gives 15000 ms paused, so ticks resume at
		// about 45000.
		this.pausedTime = (int) (calculatedStamp - (startTime + elapsedTime));

	    }

	    this.startTime = startTime;
	    paused = false;

	    task = new TimerTask() {

		public void run() {

		    if (!paused) {
			long overAll = scheduledExecutionTime();
			long result = overAll - SessionTimer.this.startTime - pausedTime;
			EventBus.getDefault().post( new SessionTimeEvent(overAll, result));
		    }
		}
	    };

	    timer = new Timer();
	    long delay = 0;
	    long peroid = 1000;
	    timer.scheduleAtFixedRate(task, delay, peroid);
	}
    }

    public void stop() {

	if (isActive()) {
	    paused = false;
	    task.cancel();
	    if (timer != null) timer.cancel();
	    startTime = 0;
	    pausedTime = 0;
	    pauseStart = 0;
	}
    }

    public void pause() {

	if (!paused) {
	    paused = true;
	    pauseStart = System.currentTimeMillis();
	}
    }

    public void resume() {

	if (paused) {
	    pausedTime += (int) (System.currentTimeMillis() - pauseStart);
	    paused = false;
	    pauseStart = 0;
	}
    }

    public int getElapsedTime() {

	return (int) (System.currentTimeMillis() - this.getStartTime() - this.getPausedTime());
    }

    public int getPausedTime() {

	return paused == true ? (int) (pausedTime + System.currentTimeMillis() - pauseStart) : pausedTime;
    }

    public long getStartTime() {

	return startTime;
    }

    private boolean isActive() {

	return startTime != 0;
    }
}
