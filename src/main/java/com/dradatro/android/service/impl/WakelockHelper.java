package com.dradatro.android.service.impl;

import android.content.Context;
import android.os.PowerManager;

import com.dradatro.android.common.util.logging.LegacyLogger;

/**
 * Internal helper class which makes sure that the device cannot be accidentally in the sleep mode.
 *
 */
public class WakelockHelper
{

    /**
     * Created once and reused across acquire calls, and dropped only after a release leaves it
     * unheld.
     */
    private PowerManager.WakeLock wakeLock;
    private final Object lock = new Object();

    /**
     * Acquires a partial wake lock.
     */
    public boolean acquire(Context context)
    {
    	// acquire and release share one monitor, so the create, check and release steps do not
    	// interleave.
    	synchronized (lock)
		{
	        try
	        {
	            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	            if (powerManager != null)
	            {
	                if (wakeLock == null)
	                {
	                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakelockHelper");
	                    if (wakeLock == null)
	                    {
	                        LegacyLogger.error("WakelockHelper", "acquire: Could not create wake lock (null).");
	                        return false;
	                    }
	                }
	                wakeLock.acquire();

					// Not being held is only logged. The method still returns true.
					if (!wakeLock.isHeld())
					{
						LegacyLogger.error("WakelockHelper", "acquire: Could not acquire wake lock.");
					}
	                return true;
	            }
	            else
	            {
	                LegacyLogger.error("WakelockHelper", "acquire: Power manager not found!");
	            }

	            return false;
	        }
	        catch (RuntimeException runtimeException)
	        {
	            LegacyLogger.error("WakelockHelper", "acquire: Caught unexpected exception: " + runtimeException.getMessage(), runtimeException);
	            // A runtime failure is logged and reported as failure (false).
	            return false;
	        }
		}
    }

    /**
     * Releases the wake lock.
     */
    public void release()
    {
    	synchronized (lock)
		{
	        if(wakeLock != null && wakeLock.isHeld())
	        {
	        	wakeLock.release();
	        }
	        // The reference is dropped only when no hold is left, so the next acquire builds a new
	        // lock.
	        if (wakeLock != null && !wakeLock.isHeld())
	        {
	        	// release was ok, phone can go to sleep now based on power settings
	            wakeLock = null;
	        }
		}
    }
}
