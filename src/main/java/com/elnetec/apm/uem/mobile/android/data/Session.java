/*
 * Holds one process-wide session whose start time is the clock at creation; currentSession creates
 * it lazily, and startNewSession replaces it, resetting getRunningTime to zero.
 */
package com.elnetec.apm.uem.mobile.android.data;

public class Session {
	
	private static Session currentSession = null;
	private long sessionStartTime;

	private Session(long startTime) {
		sessionStartTime = startTime;
		// Registering here means any construction becomes the current session.
		currentSession = this;
	}

	private Session() {
		this(System.currentTimeMillis());
	}

	public long getRunningTime() {
		return System.currentTimeMillis() - sessionStartTime;
	}

	public long getStartTime() {
		return sessionStartTime;
	}
	
	public static void startNewSessionIfNeeded() {
		if (currentSession == null) {
			Session.startNewSession();
		}
	}	
	
	public static void startNewSession() {
		currentSession = new Session();
	}
	
	public static Session currentSession() {
		startNewSessionIfNeeded();
		return currentSession;
	}
}
