package com.elnetec.apm.uem.mobile.android;

import com.elnetec.apm.uem.mobile.android.util.Utility;

final class CoreEventSenderThread extends Thread
{
	@Override
	public final void run()
	{
		// Set before the loop so a stop request that clears the flag ends the loop after the next
		// wake-up.
		Core.mEventSenderActive = true; // continue the processing loop

		try
		{
			boolean activeFlag;
			do
			{
				if (Global.DEBUG)
				{
					Utility.zlogD(Core.TAG, "A05event sender thread is sleeping");
				}
				synchronized(this)
				{
					// Each notify from the timer task runs exactly one pass; a notify sent while a
					// pass is running is not queued.
					this.wait();

					// need to get the value of the flag while still in the
					// synchronized block
					activeFlag = Core.mEventSenderActive;
				}

				if (Global.DEBUG)
				{
					Utility.zlogD(Core.TAG, "A05event sender thread is active ... " +
							              "mForceSendEvent=" + Core.mForceSendEvent.get() +
							              " mForceUemUpdate=" + Core.mForceUemUpdate.get());
				}

				if (Core.isNetworkAvailable())
				{
					// send the data if necessary, otherwise update the uem state
					if (Core.mForceSendEvent.compareAndSet(true, false))
					{
						Core.fetchsend();
						// Sending data also counts as the UEM update, so a pending update is
						// dropped.
						Core.mForceUemUpdate.set(false);
						if (Global.DEBUG)
						{
							Utility.zlogD(Core.TAG, "A05done sending data");
						}
					}
					else if (Core.mForceUemUpdate.get())
					{
						Core.mForceUemUpdate.set(false);
						Core.forceUemStateUpdate();
						if (Global.DEBUG)
						{
							Utility.zlogD(Core.TAG, "A05done updating uem state");
						}
					}
				}
				else
				{
					if (Global.DEBUG)
					{
						Utility.zlogD(Core.TAG, "A02network not active or not available");
					}
				}
			}
			while (activeFlag);

		} catch (InterruptedException ie)
		{
			// supress the stack trace ... it's an unimportant message
			if (Global.DEBUG)
			{
				Utility.zlogD(Core.TAG, "A02event sender thread was interrupted");
			}
		}

		if (Global.DEBUG)
		{
			Utility.zlogD(Core.TAG, "A02event sender thread is stopping");
		}
	}
}
