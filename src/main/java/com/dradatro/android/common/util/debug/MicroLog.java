/*
 * Sends each log call to two optional outputs: a microlog4android file logger and
 * android.util.Log. All state is static, so every instance shares the two switches and the logger.
 * Nothing reaches the file until init runs with file logging on. If the file fails to open, the
 * logger stays null and only console output can fire. File entries are tab-separated lines with a
 * time stamp, and stack traces are expanded frame by frame, including causes.
 */
package com.dradatro.android.common.util.debug;

import android.annotation.TargetApi;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.appender.FileAppender;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * log implementation to print logs to a file by using microlog4android lib
 */
public class MicroLog implements LogInterface
{
	/**
	 * Rebuilt on every file-enabled init, so each init targets a new name.
	 */
	private static String fileName;
	
	private static Logger logger;

	/**
	 * Console switch; isLoggable also depends on it.
	 */
	private static boolean LOG = false;
	private static boolean LOG_TO_FILE = false;
	
	/**
	 * The pattern gives eight date digits, an underscore and six time digits; it is used in the
	 * file name and at the start of each entry.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

	/**
	 * Changes only the switches: turning file logging on here without init leaves the logger null
	 * or pointing at the last opened file.
	 */
	public void setLogEnabled(boolean log, boolean logToFile)
	{
		LOG_TO_FILE=logToFile;
		LOG=log;
	}
	
	public void d(String tag, String msg)
	{
		MicroLog.debug(tag,msg);
	}
	
	/**
	 * Static, so debug messages can be logged without an instance; the instance method d delegates
	 * here.
	 */
	public static void debug(String tag, String msg)
	{
		if(LOG_TO_FILE && logger!=null){
			// Writes are synchronized on the shared logger, so concurrent callers do not
			// interleave entries.
			synchronized (logger) {
				logger.log(Level.DEBUG, getStringFormatted(tag, msg));
			}
		}
		if(LOG){
			android.util.Log.d(tag,msg);
		}
	}
	
	public void d(String tag, String msg, Throwable tr)
	{
		if(LOG_TO_FILE && logger!=null){
			synchronized (logger) {
				logger.log(Level.DEBUG, getStringFormatted(tag, msg,tr));
			}
		}
		if(LOG){
			android.util.Log.d(tag,msg,tr);
		}
	}

	public void e(String tag, String msg)
	{
		if(LOG_TO_FILE && logger!=null){
			synchronized (logger) {
				logger.log(Level.ERROR, getStringFormatted(tag, msg));
			}
		}
		if(LOG){
			android.util.Log.e(tag, msg);
		}
	}
	
	public void e(String tag, String msg, Throwable tr)
	{
		if(LOG_TO_FILE && logger!=null){
			synchronized (logger) {
				logger.log(Level.ERROR, getStringFormatted(tag, msg,tr));
			}
		}
		if(LOG){
			android.util.Log.e(tag, msg, tr);
		}
	}

	public String getStackTraceString(Throwable tr)
	{
		return android.util.Log.getStackTraceString(tr);
	}

	public void i(String tag, String msg)
	{
		if(LOG_TO_FILE && logger!=null){
			synchronized (logger) {
				logger.log(Level.INFO, getStringFormatted(tag, msg));
			}
		}
		if(LOG){
			android.util.Log.i(tag, msg);
		}
	}
	
	public void i(String tag, String msg, Throwable tr)
	{
		if(LOG_TO_FILE && logger!=null){
			synchronized (logger) {
				logger.log(Level.INFO, getStringFormatted(tag, msg,tr));
			}
		}
		if(LOG){
			android.util.Log.i(tag, msg,tr);
		}
	}

	public boolean isLoggable(String tag, int level)
	{
		// Returns false whenever console logging is off, whatever the Android log level setting.
		return LOG?android.util.Log.isLoggable(tag, level):false;
	}

	/**
	 * The file entry is always written at DEBUG whatever priority is passed; only the console call
	 * uses it.
	 */
	public void println(int priority, String tag, String msg)
	{
		if(LOG_TO_FILE && logger!=null){
			synchronized (logger) {
				logger.log(Level.DEBUG, getStringFormatted(tag, msg));
			}
		}
		if(LOG){
			android.util.Log.println(priority, tag, msg);
		}
	}

	/**
	 * Verbose maps to TRACE, the threshold init sets on the logger, so these entries are kept.
	 */
	public void v(String tag, String msg)
	{
		if(LOG_TO_FILE && logger!=null){
			synchronized (logger) {
				logger.log(Level.TRACE, getStringFormatted(tag, msg));
			}
		}
		if(LOG){
			android.util.Log.v(tag, msg);
		}
	}
	
	public void v(String tag, String msg, Throwable tr)
	{
		if(LOG_TO_FILE && logger!=null){
			synchronized (logger) {
				logger.log(Level.TRACE, getStringFormatted(tag, msg,tr));
			}
		}
		if(LOG){
			android.util.Log.v(tag, msg,tr);
		}
	}
	public void w(String tag, Throwable tr)
	{
		if(LOG_TO_FILE && logger!=null){
			synchronized (logger) {
				logger.log(Level.WARN, getStringFormatted(tag, tr));
			}
		}
		if(LOG){
			android.util.Log.w(tag, tr);
		}
	}
	
	public void w(String tag, String msg, Throwable tr)
	{
		if(LOG_TO_FILE && logger!=null){
			synchronized (logger) {
				logger.log(Level.WARN, getStringFormatted(tag, msg,tr));
			}
		}
		if(LOG){
			android.util.Log.w(tag, msg,tr);
		}
	}

	public void w(String tag, String msg)
	{
		if(LOG_TO_FILE && logger!=null){
			synchronized (logger) {
				logger.log(Level.WARN, getStringFormatted(tag, msg));
			}
		}
		if(LOG){
			android.util.Log.w(tag, msg);
		}
	}

	@TargetApi(8)
	public void wtf(String tag, Throwable tr)
	{
		if(LOG_TO_FILE && logger!=null){
			synchronized (logger) {
				logger.log(Level.FATAL, getStringFormatted(tag, tr));
			}
		}
		// Log.wtf exists only from API level 8, so older devices get only the file entry.
		if (LOG && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
		{
			android.util.Log.wtf(tag, tr);
		}
	}

	@TargetApi(8)
	public void wtf(String tag, String msg)
	{
		if(LOG_TO_FILE && logger!=null){
			synchronized (logger) {
				logger.log(Level.FATAL, getStringFormatted(tag, msg));
			}
		}
		if (LOG && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
		{
			android.util.Log.wtf(tag, msg);
		}
	}

	@TargetApi(8)
	public void wtf(String tag, String msg, Throwable tr)
	{
		if(LOG_TO_FILE && logger!=null){
			synchronized (logger) {
				logger.log(Level.FATAL, getStringFormatted(tag, msg,tr));
			}
		}
		if (LOG && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
		{
			android.util.Log.wtf(tag, msg, tr);
		}
	}

	@Override
	public void init(boolean logEnabled, boolean logToFileEnabled)
	{
		// Both switches are set before init, so init sees the new file setting.
		LOG=logEnabled;
		LOG_TO_FILE=logToFileEnabled;
		init();
		
	}

	/**
     * Opens a file appender for a new time-stamped log file if file logging is enabled.
     */
	@Override
	public void init()
	{
		// With file logging off, init does nothing and leaves any earlier logger in place.
		if(LOG_TO_FILE){
			fileName = "appLog"+getFormattetTime(System.currentTimeMillis())+".log"; 
			Logger fileLogger = LoggerFactory.getLogger();
			FileAppender fileAppender=new FileAppender();
			// Append mode adds to an existing file; names change only once per second, so two
			// inits within one second share a file.
			fileAppender.setAppend(true);
			fileAppender.setFileName(fileName);
			fileLogger.setLevel(Level.TRACE);
			try {
				fileLogger.removeAllAppenders();
				fileAppender.open();
				fileLogger.addAppender(fileAppender);
				logger = fileLogger;
			} catch (IOException e) {
				// No file appender is attached, so this error reaches only the
				// console, and only if it is enabled.
				e("Log", "Log", e);
			}
		}
		
	}
	

	/**
	 * Entry layout is "|", tab, time stamp, "|", tab, tag, "|", tab, message.
	 */
	private static final CharSequence  getStringFormatted(String tag,String msg){
		long now = System.currentTimeMillis();
		StringBuilder logString = new StringBuilder();
		logString.append("|	").append(getFormattetTime(now)).append("|	")
			.append(tag).append("|	")
			.append(msg);
		
		return logString;
	}	
	
	/**
	 * The plain entry is followed by CRLF and the formatted trace.
	 */
	private static final  CharSequence getStringFormatted(String tag,String msg,Throwable throwable){
		StringBuilder logString =new StringBuilder(getStringFormatted(tag, msg));
		logString.append("\r\n").append(getStackTraceFormatted(throwable));
		return logString;
	}
	
	/**
	 * Same prefix as the plain entry with an empty message slot, followed by the trace.
	 */
	private static final  CharSequence getStringFormatted(String tag,Throwable throwable){
		long now = System.currentTimeMillis();
		StringBuilder logString = new StringBuilder();
		logString.append("|	").append(getFormattetTime(now)).append("|	")
			.append(tag).append("|	");
		logString.append("\r\n").append(getStackTraceFormatted(throwable));
		return logString;
	}
	
	private static final synchronized CharSequence  getFormattetTime(long time){
		return sdf.format(new Date(time));
	}

	/**
	 * A null throwable yields a fixed placeholder text instead of failing.
	 */
	private static final CharSequence  getStackTraceFormatted(Throwable throwable){
		if(throwable==null){
			return "exception == null";
		}
		
		StringBuilder traceString =new StringBuilder();
		// Each line starts with "|||": first the message, then one "at Class.method(File:line)"
		// line per frame, each ending in CRLF.
		traceString.append("|||").append(throwable.getMessage()).append("\r\n");
		for(StackTraceElement traceElement: throwable.getStackTrace()){
		 traceString.append("|||").append("at ").append(traceElement.getClassName())
		 .append(".").append(traceElement.getMethodName())
		 .append("(").append(traceElement.getFileName()).append(":")
		 .append(traceElement.getLineNumber())
		 .append(")").append("\r\n");
		}
		
		// Causes are appended recursively under a "caused by:" header until getCause returns null.
		if(throwable.getCause()!=null){
			traceString.append("\r\n").append("caused by:").append("\r\n");
			traceString.append(getStackTraceFormatted(throwable.getCause()));
		}
		return traceString;
		
	}
	
	
	
}
