/*
 * Handles an uncaught exception passed in through the CrashListener callback by describing it with
 * a reason and a source line, deciding whether it is new, and then either uploading a zipped stack
 * trace or saving the crash as a segment. Similar crashes are remembered as Properties files in
 * Core's cache location. A crash that matches one stored less than a week earlier reuses the
 * original timestamp and session and is not uploaded again. The crash segment is attached to the
 * current open lifecycle action when there is one. After every crash the open actions are closed
 * and Core flushes its data and shuts down.
 */
package com.elnetec.apm.uem.mobile.android;

import android.util.Log;

import com.elnetec.android.app.LcContext;
import com.elnetec.apm.uem.mobile.android.crash.CrashListener;
import com.elnetec.apm.uem.mobile.android.crash.CrashProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CrashReporter implements CrashListener {
	private static final String LOGTAG = Global.LOG_PREFIX + CrashReporter.class.getSimpleName();
	
	/**
	 * Value passed to CrashProcessor.getSourceLine to choose the source line that, together with
	 * the reason, identifies a crash when looking for duplicates.
	 */
	private String packageFilter;
	
	public void setPackageFilter(String packageFilter){
		this.packageFilter = packageFilter;
		Log.i(LOGTAG, "Set package filter to " + packageFilter);
	}
	
	@Override
	public void notifyCrash(Thread t, Throwable ex, long eventTime){
		//  Don't send the crash report if the UEM state is 1 or -1
		int uemState = ElnetecUEM.uemCaptureStatus();
		// Nothing is reported when ElnetecUEM.uemCaptureStatus() returns 1 or -1; every other
		// status goes on to reportCrash.
		if(uemState != 1 && uemState != -1){
			CrashReporter.this.reportCrash(t, ex, eventTime);
		} else {
			// Do nothing
			Log.i(LOGTAG, "Not reporting uncaught exception due to UEM state=" + uemState);
		}
	}
	
	/**
	 * CrashReporter only supports one crash at a time.
	 * All shutdown tasks are performed at the end of this method.
	 * @param e the exception that occurred
	 * @param eventTime
	 */
	private synchronized void reportCrash(Thread t, Throwable e, long eventTime){
		CrashProcessor crashProcessor = new CrashProcessor(t, e);
		
		// The instance starts with the reason, the filtered source line, the event time as its
		// timestamp and the current session id; isNewCrash may replace the timestamp, session and
		// event time with those of a stored similar crash.
		CrashInstance crashInstance = new CrashInstance(crashProcessor.getReason(), crashProcessor.getSourceLine(packageFilter), eventTime, Core.getSessionId());
		boolean isNewCrash = crashInstance.isNewCrash();
		Log.d(LOGTAG,"isNewCrash = "+isNewCrash);
		Log.d(LOGTAG,"Reason = "+crashProcessor.getReason());
		Log.d(LOGTAG,"Default source line = "+crashProcessor.getSourceLine());
		Log.d(LOGTAG,"Source line for package = "+crashProcessor.getSourceLine(packageFilter));

		// An upload happens only for a crash not already stored within the last week, and only if
		// Core allows crash data; in every other case the crash is only saved as a segment.
		boolean report = isNewCrash && Core.shouldSendCrashData();
		// The trace argument is 0 when uploading and 10 otherwise, so the zip file gets the trace
		// built with 0 and a saved segment gets the one built with 10.
		int numberOfExceptionsToReport = (report) ? 0 : 10;
		StringBuilder stacktrace = crashProcessor.getStackTrace(numberOfExceptionsToReport);
		
		String crashFileLoc = null;
		if(report) {
			crashFileLoc = zipCrashData(stacktrace);
			// Once the full trace is in the zip file, the event sent alongside it carries only the
			// reason text.
			stacktrace = new StringBuilder(crashProcessor.getReason());
		}

		CrashSegment crashEvent = getCrashEvent(crashProcessor.getExClassName(), stacktrace, crashInstance);
		if(report) {
			int responseCode = sendCrashData(crashFileLoc, crashEvent);
			// A 200 response stores the crash instance file, so the same reason and source line
			// count as already reported for a week; any other code rebuilds the event with
			// getStackTrace(10) and saves it through Core.saveSegment, so the trace is kept.
			if(responseCode == 200) {
				crashInstance.storeCrashInstance(); // save the instance if data was sent
			} else {
				stacktrace = crashProcessor.getStackTrace(10);
				crashEvent = getCrashEvent(crashProcessor.getExClassName(), stacktrace, crashInstance);
				Core.saveSegment(crashEvent);
			}
		} else {
			// Make sure that crash data is saved
			Core.saveSegment(crashEvent);
		}

		//close all the active lifecycle actions
		LcContext.getInstance().forceCloseActiveActions("unhandled exception");
		
		// Only non-premium mode ends the current session before the shutdown.
		if (!Core.isPremium()){
			SessionWatchdog.getInstance().endThisSession();
		}
		
		// shutdown Lifecare, sending the data collected (including the crash) to the server
		Core.flushDataAndShutdown();
	}
	
	/**
	 * Uses the tag id of the current lifecycle action as the parent id and registers the crash as
	 * its child; a missing or already finalized action leaves the parent id at 0 and the crash
	 * unattached.
	 */
	private CrashSegment getCrashEvent(String exClassName, StringBuilder stacktrace, CrashInstance crashInstance) {
		long parentId = 0;
		UemAction ua = LcContext.getInstance().getCurrentAction();
		if(ua != null){
			if(ua.isFinalized()){
				Log.d(LOGTAG, ua.getName() + " lifecycle action is already closed");
				ua = null;
			} else {
				parentId = ua.getTagId();
			}
		}
		CrashSegment crashEvent = getCrashSegment(exClassName, stacktrace, crashInstance, parentId);
		if(ua!=null){
			ua.addChildEvent(crashEvent);
		}
		return crashEvent;
	}
	
	private CrashSegment getCrashSegment(String exClassName, StringBuilder stacktrace, CrashInstance crashInstance, long parentId){
		CrashSegment crashEvent = new CrashSegment(exClassName, stacktrace.toString(), parentId);
		String tmpTime = crashInstance.getProperty(CrashInstance.EVENT_TIME);
		// When no event time was copied from a stored crash, the timestamp is used instead and
		// written back into the instance, so a later storeCrashInstance saves it as well.
		if(tmpTime == null){
			tmpTime = crashInstance.getProperty(CrashInstance.TIMESTAMP);
			crashInstance.setProperty(CrashInstance.EVENT_TIME, tmpTime);
		}
		crashEvent.setCrashEventTime(tmpTime);
		crashEvent.setCrashSessionID(crashInstance.getProperty(CrashInstance.SESSION_ID));
		crashEvent.setExtraData(Core.getOcvbString());
		return crashEvent;
	}
	
	/**
	 * The event's string form goes under key "oa" and its extra data under "ocvb"; reportCrash
	 * compares the returned code with 200.
	 */
	private int sendCrashData(String crashFileLoc, CustomSegment crashEvent){
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("oa", crashEvent.toString());
		data.put("ocvb", crashEvent.getExtraData());
		return Core.sendCrashData(crashFileLoc, data);
	}
	
	/**
	 * Writes the trace as entry crash.log in crash.zip under the cache location and returns the
	 * zip path, or null when the trace is null or writing fails.
	 */
	private String zipCrashData(StringBuilder stacktrace){
		String crashFileLoc = null;
		if(stacktrace != null){
			//replace the placeholder with line breaks and convert into bytes (so length makes sense)
			String stacktraceStr = stacktrace.toString().replaceAll("!:-:!", "\n");
			File crashDataLoc = Core.getCacheLocation();
			
			// With no cache location the base path is empty, so the path becomes File.separator
			// followed by "crash.zip".
			String basePath = (crashDataLoc != null) ? crashDataLoc.getAbsolutePath() : ""; 		
			crashFileLoc =  basePath + File.separator + "crash.zip";
			ZipOutputStream crashDataOut = null;
			try {
				crashDataOut = new ZipOutputStream(new FileOutputStream(crashFileLoc));
		
				ZipEntry ze= new ZipEntry("crash.log");
				crashDataOut.putNextEntry(ze);
			
				// getBytes uses the platform default charset.
				byte[] stackBytes = stacktraceStr.getBytes();
				crashDataOut.write(stackBytes, 0, stackBytes.length);
				crashDataOut.closeEntry();
				crashDataOut.close();
				Log.d(LOGTAG, "Zipped " + stacktraceStr.length() + " bytes to " + crashFileLoc);
			} catch (IOException e) {
				Log.d(LOGTAG, "Failed to create stacktrace zip file ", e);
				// A partly written zip is closed and deleted; if the stream was never opened,
				// nothing is deleted and only null is returned.
				if (crashDataOut != null) {
					try {
						crashDataOut.close();
					} catch (IOException closeEx) {
						// ignore
					}
					new File(crashFileLoc).delete();
				}
				crashFileLoc = null;
			}
		}
		return crashFileLoc;
	}
	
	/**
	 * Carries information about a single crash and allows to save and store such instances.
	 */
	class CrashInstance extends Properties{
		private static final long serialVersionUID = 1L;
		
		/**
		 * Property keys under which each instance holds its fields, both in memory and in the
		 * saved file.
		 */
		private static final String EVENT_TIME = "eventTime";
		private static final String REASON = "reason";
		private static final String SOURCE_LINE = "sourceLine";
		private static final String TIMESTAMP = "timestamp";
		private static final String SESSION_ID = "sessionID";
		
		/**
		 * Saved files are named with this prefix followed by the timestamp, the same prefix
		 * CrashInstanceFileFilter accepts.
		 */
		private static final String FILE_NAME_PATTERN = "crashInstance.";
		
		/**
		 * EVENT_TIME is not set here; it is either copied from a stored crash by isNewCrash or
		 * filled in later by getCrashSegment.
		 */
		CrashInstance(String aReason, String aSourceLine, long aTimeStamp, long aSessionId){
			super();
			setProperty(REASON, aReason);
			setProperty(SOURCE_LINE, aSourceLine);
			setProperty(TIMESTAMP, String.valueOf(aTimeStamp));
			setProperty(SESSION_ID, String.valueOf(aSessionId));
		}
		
		// For reading
		private CrashInstance(){
			// Left empty for readCrashInstance to fill with load.
			super();
		}
		
		/**
		 * A similar crash is considered saved for one week.
		 * An expired similar CrashInstance is deleted when it is found while checking.
		 * @return true if no similar crash was saved in the cache directory or the first similar crash found is older than a week
		 */
		boolean isNewCrash(){
			boolean isNew = true;
			
			File cacheLocation = Core.getCacheLocation();
			// A null cache location or a failed listing leaves crashInstances null, so the crash
			// counts as new.
			File[] crashInstances = (cacheLocation != null) ? cacheLocation.listFiles(new CrashInstanceFileFilter(this)) : null;
			
			if( crashInstances != null && crashInstances.length > 0 ){
				for (File crashInstanceFile : crashInstances) {
					Log.d(CrashReporter.LOGTAG, "checking "+crashInstanceFile.getAbsolutePath());
					
					//check for every crash instance file
					CrashInstance savedCrash = readCrashInstance(crashInstanceFile);

					// Unreadable files and saved crashes with a different reason or source line
					// are skipped.
					if (savedCrash == null || !equalsIgnoreTime(savedCrash)) {
						continue;	
					}
					// Only the first similar saved crash decides the result. If it is a week or
					// more apart, its file is deleted and the crash stays new. If it is closer,
					// its timestamp, session and event time are adopted and the crash is not new.
					// Example: timestamps 1,000,000 and 605,800,000 differ by 604,800,000 ms,
					// exactly one week, so the saved crash counts as expired.
					if(isExpired(getTimestamp(), savedCrash.getTimestamp())){
						boolean deleted = crashInstanceFile.delete();
						if(!deleted){
							Log.d(CrashReporter.LOGTAG, "Failed to delete "+crashInstanceFile.getAbsolutePath());
						}
						break;
					} else {
						//use data from the original crash
						setProperty(TIMESTAMP, savedCrash.getProperty(TIMESTAMP));
						setProperty(SESSION_ID, savedCrash.getProperty(SESSION_ID));
						setProperty(EVENT_TIME, savedCrash.getProperty(EVENT_TIME));
						
						isNew = false;
						break;
					}
				}
			}
			
			return isNew;
		}
		
		private long getTimestamp(){
			// A missing or unparsable timestamp reads as 0.
			return parseLongProperty(TIMESTAMP);
		}
		
		/**
		 * Checks if the other crash is similar and not expired.
		 */
		boolean equals(CrashInstance other){
			// Takes a CrashInstance parameter, so it overloads Object.equals rather than
			// overriding it.
			return equalsIgnoreTime(other) && !isExpired(getTimestamp(), other.getTimestamp());
		}
		
		boolean equalsIgnoreTime(CrashInstance other){
			boolean equal = false;
			
			if(other != null){
				
				// A null reason or source line on this instance matches any value of that field in
				// the other instance; a null other is never equal.
				if (getProperty(REASON) == null || getProperty(REASON).equals(other.getProperty(REASON))) {
					if (getProperty(SOURCE_LINE) == null || getProperty(SOURCE_LINE).equals(other.getProperty(SOURCE_LINE))) {
						equal = true;
					}
				}

			}
			return equal;
		}
		
		private boolean isExpired(long crashTime, long oldCrashTime){
			// The absolute difference is used, so the order of the two timestamps does not matter;
			// 7*24*60*60*1000 is 604,800,000 ms, which fits in an int.
			long delta = crashTime - oldCrashTime;
			if(delta < 0){
				delta *= -1;
			}
			return delta >= (7*24*60*60*1000); // 1 week
		}
		
		private CrashInstance readCrashInstance(File crashInstanceFile){
			CrashInstance crashInstance = null;
			FileInputStream in = null;
			try {
				// Any failure while opening or parsing returns null, which isNewCrash skips.
				CrashInstance crashInst = new CrashInstance();
				in = new FileInputStream(crashInstanceFile);
				crashInst.load(in);
				crashInstance = crashInst;
			} catch (Exception e) {
				crashInstance = null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException closeEx) {
						// ignore
					}
				}
			}
			return crashInstance;
		}
		
		private boolean storeCrashInstance(){
			
			boolean storeSuccessful = false;
			
			File crashDataLoc = Core.getCacheLocation();
			FileOutputStream openFileOutput = null;
			try {
				// A null cache location throws here; like any other failure it is logged and the
				// method returns false.
				openFileOutput = new FileOutputStream(crashDataLoc.getAbsolutePath() + File.separator + FILE_NAME_PATTERN + getProperty(TIMESTAMP));
				store(openFileOutput, null);
				storeSuccessful = true;
			} catch (Exception e) {
				Log.d(CrashReporter.LOGTAG, "Failed to save crash file", e);
			} finally {
				if (openFileOutput != null) {
					try {
						openFileOutput.close();
					} catch (IOException closeEx) {
						// ignore
					}
				}
			}
			
			return storeSuccessful;
		}
		
		private long parseLongProperty(String name){
			long parsed = 0;
			try{
				// A missing or non-numeric value yields 0.
				parsed = Long.parseLong(getProperty(name));
			} catch (Exception e) {
				parsed = 0;
			}
			return parsed;
		}
		
	}
}
