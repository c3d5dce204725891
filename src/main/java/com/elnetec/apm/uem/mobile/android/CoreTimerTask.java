package com.elnetec.apm.uem.mobile.android;

import com.elnetec.apm.uem.mobile.android.data.Session;
import com.elnetec.apm.uem.mobile.android.util.Utility;

import java.util.TimerTask;
import java.util.Vector;

final class CoreTimerTask extends TimerTask
{
	private long uemLastUpdate;

	@Override
	public final void run()
	{
		// Items finished since the last run are persisted first, before this run may shut the
		// agent down.
		Vector<CalloutTable.PendingItem> processedPendingItems = Core.mCalloutTable.removePendingItems();

		if (processedPendingItems != null)
		{
			// save all the processed items to persistent storage
			while (processedPendingItems.size() > 0)
			{
				CalloutTable.PendingItem pi = processedPendingItems.remove(0);
				Core.persistEventCmn(pi.data);
			}
		}

		// check if any more connection attempts are allowed
		if (!Core.connAttemptMonitor.moreAttemptsAllowed())
		{
			// if not allowed, then check if ping is running or not
			if (!Core.mUemUpdatePending.get() && !Core.isUemActive())
			{
				// if not running, then cancel this timer immediately
				Core.mtTimer.cancel();
				// and disable LifeCare immediately
				Core.shutdown(99);
				// Cleared after shutdown; the later calls on connAttemptMonitor in this method are
				// skipped by the return.
				Core.connAttemptMonitor = null;
				return;
			}
		}

		// check for anything that needs to be sent out. may not be every time
		// this task runs

		// too long ago since last ping async task?
		if ((Session.currentSession().getRunningTime() - uemLastUpdate) / 60000 > Core.mUemUpdateInterval)
		{
			Core.mForceUemUpdate.set(true);
		}
		// time to check in at the UEM Server?
		if (Core.mForceUemUpdate.get() == false)
		{
			Core.mForceUemUpdate.set(Core.connAttemptMonitor.isTimeToConnect());
		}
		if (Global.DEBUG) {
			Utility.zlogD(Core.TAG, "AC2TaskTimer mForceUemUpdate=" + Core.mForceUemUpdate.get() +
		          " mUemActive=" + Core.mUemActive.get());
		}
		if (Core.mUemActive.get() || Core.mForceUemUpdate.get())
		{
			// too long ago since incident sent to UEM?
			if (Core.mCalloutTable.isItTimeToSend())
			{
				Core.mForceSendEvent.set(true);
			}

			// checking if callouts have been aggregated
			if(CustomSegment.firstSendOccurred.get() == 1)
			{
				Core.mForceSendEvent.set(true);
				CustomSegment.firstSendOccurred.set(2);
			}
			
			if (Global.DEBUG) {
				Utility.zlogD(Core.TAG, "AC2TaskTimer mForceSendEvent=" + Core.mForceSendEvent.get() + " thread ID=" + Core.mtEventSender.getId());
			  }

			if (Core.mForceSendEvent.get() || Core.mForceUemUpdate.get())
			{
				// kick off the event sender thread because something
				// needs to be sent out
				synchronized(Core.mtEventSender) {
					Core.mtEventSender.notify();
				}

				// Only reset when a send was triggered, so the interval check keeps firing until
				// then.
				uemLastUpdate = Session.currentSession().getRunningTime();
			}
		}
	}
}
