/*
 * A cache entry for one voice command, identified by a directory and a file name, that carries the
 * state a caller polls while the command is pending. Construction starts an expiry window, and
 * callers read isExpired together with the active and confirmed flags. notifyListener forwards
 * readiness to the single registered listener, if there is one.
 */
package com.dradatro.android.common.data;

import com.dradatro.android.common.cache.CacheEntry;

import java.io.File;

public class VoiceCommand extends CacheEntry
{
    public interface VoiceCommandStatusListener {
    	/**
    	 * notifies that this command is ready
    	 */
    	public void onCommandReady();
    }

	private String fileName;
	private String directory;
	private VoiceCommandStatusListener statusListener;
	private String resultText="";
	private long minDelay;
	private long expiryTime;
	private boolean active=true;
	private boolean confirmed = false;
	
	/**
	 * Read once in each constructor call, so each command's window is fixed at creation: 30 * 1000
	 * = 30000 ms later.
	 */
	private static int timeoutSeconds = 30;
	private static long minDelayMillis = 800;

	public VoiceCommand(String _fileName, String _directory) {
		super(_fileName, _directory);
        fileName = _fileName;
        directory = _directory;
        minDelay = minDelayMillis;
		expiryTime = System.currentTimeMillis()+timeoutSeconds*1000;
    }

    public final String getFileName() {
        return fileName;
    }

    public final boolean isExpired() {
    	// The test is strictly after expiryTime, so at exactly the deadline the command still
    	// counts as live.
    	return System.currentTimeMillis() > expiryTime;
    }
    
    public final void extendExpiry(long expiryExtensionMillis)
    {
    	expiryTime = System.currentTimeMillis() + 10000;
    }

    public final boolean isActive() {
        return active;
    }

    public final String getDirectory() {
        return directory;
    }

    @Override
    public String toString() {
        // Joins the two parts with the platform separator; for example, directory "a" and file "b"
        // give "a/b" where the separator is "/".
        return directory + File.separator + fileName;
    }

    public final void deactivate(boolean force) {
            active = false;
    }
    
    /**
     * sets a commandStatusListener 
     * @param listener
     */
    public final void setStatusListener(VoiceCommandStatusListener listener)
    {
    	// Only one listener is held: a second call replaces the first, and null clears it.
    	this.statusListener = listener;
    }
    
    /**
     * use this method to notify the attached callback about the result.
     */
    public final void notifyListener()
    {
    	// Does nothing when no listener is set, so calling this before setStatusListener does not
    	// throw.
    	if (this.statusListener!=null)
    		this.statusListener.onCommandReady();
    }
    
    /**
     * @return the result text
     */
    public final String getResultText()
    {
    	return this.resultText;
    }

	public final long getMinDelay() {
		return minDelay;
	}
	
	public final boolean isSameCommand(VoiceCommand command)
	{
		// The directory is compared ignoring case, but the file name is case-sensitive. A null
		// command or null fields throw NullPointerException.
		return command.directory.equalsIgnoreCase(this.directory) && command.fileName.equals(this.fileName);
	}
	
	public final boolean isConfirmed()
	{
		return confirmed;
	}
	
	public final void confirm(boolean confirmed)
	{
		this.confirmed = confirmed;
	}

}
