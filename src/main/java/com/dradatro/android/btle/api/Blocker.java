package com.dradatro.android.btle.api;

import android.os.SystemClock;
import android.util.Log;

/**
 * Monitor the worker thread waits on until a response arrives or the deadline, which can be pushed
 * out while chunks arrive, passes.
 */
class Blocker {
	private static final String TAG = "f";
	private volatile boolean blocked;
	/**
	 * Set by an unblock that comes before the block, checked under the lock, so the block that
	 * follows returns at once; GattMessageQueue takes a new Blocker for each operation.
	 */
	private boolean unblocked;
	private long timeoutAt;

	public void unblock() {
		Log.v(TAG, "unblock: block status: " + blocked);

		synchronized (this) {
			if (!blocked) {
				unblocked = true;
				return;
			}
			blocked = false;
			notifyAll();
		}
	}

	public void block() {
		Log.v(TAG, "block: block status: " + blocked);

		if (blocked) {
			return;
		}

		synchronized (this) {
			blocked = !unblocked;
			while (blocked) {
				try {
					wait();
				} catch (InterruptedException e) {
					// ignore and check again...
				}
			}
		}
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void extendTimeout() {
		// Sets the deadline to 1 s from now, not 1 s past the old deadline; it may even shorten a
		// longer wait.
		timeoutAt = SystemClock.elapsedRealtime() + 1000;
	}

	public boolean blockWithTimeout(final long timeout) {
		Log.v(TAG, "block: block status: " + blocked + ", timeout: " + timeout);

		// Returns true right away if another wait is already active, without waiting.
		if (blocked) {
			return true;
		} else if (timeout > 0) {
			synchronized (this) {
				blocked = !unblocked;

				final long sinceBoot = SystemClock.elapsedRealtime();
				timeoutAt = sinceBoot + timeout;

				long now = sinceBoot;
				// Rereads timeoutAt on every pass so extendTimeout takes effect while waiting.
				// Spurious wake-ups and interrupts just loop again.
				while (blocked && now < timeoutAt) {
					try {
						wait(timeoutAt - now);
					} catch (InterruptedException e) {
						// ignore and check again...
					}
					now = SystemClock.elapsedRealtime();
				}

				if (blocked) {
					// timed out
					Log.e(TAG, "block ran into timeout!");
					blocked = false;
					return false;
				} else {
					// unblocked before timeout
					blocked = false;
				}
			}
		} else {
			// A timeout of zero or less waits without a limit.
			block();
		}

		return true;
	}
}
