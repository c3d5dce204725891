package com.dradatro.android.debug;

/**
 * 
 * Abstract class to be used for debug purposes. 
 * 
 *
 */
public abstract class DataLogging 
{
	/**
	 * @return true if data log output is enabled, otherwise false
	 */
	public boolean isEnabled() 
	{
		// Enabled by default; subclasses override to add their own checks.
		return true;
	}
}
