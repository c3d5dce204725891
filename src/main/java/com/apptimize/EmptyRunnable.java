/*
 * Runnable that keeps an engine reference but does nothing when run.
 */
package com.apptimize;

class EmptyRunnable implements Runnable {
	final ApptimizeEngine engine;

	EmptyRunnable(ApptimizeEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {}
}
