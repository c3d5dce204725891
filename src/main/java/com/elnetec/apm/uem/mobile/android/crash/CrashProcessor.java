/*
 * Captures a non-null throwable at construction, logs it, keeps its toString as the reason, and
 * locates a crash method and line in the stack of its direct cause, or of the throwable itself
 * when it has none. Reports join their parts with the "!:-:!" separator, and passing a prefix to
 * getSourceLine reparses and overwrites the stored method and line.
 */
package com.elnetec.apm.uem.mobile.android.crash;

import android.util.Log;

import com.elnetec.apm.uem.mobile.android.Global;

public class CrashProcessor {
	
	private static final String LOGTAG = Global.LOG_PREFIX + CrashProcessor.class.getSimpleName();
	private Throwable throwable;
	private String 	  packagePrefix;
	private String    reason = null;
	private String    method = null;
	private int 	  lineNum = -1;
	
	public CrashProcessor(Thread thread, Throwable t) {
		init(thread, t, null);
	}
	
	public CrashProcessor(Throwable t, String pkg) {
		init(null, t, pkg);
	}

	private void init(Thread thread, Throwable t, String pkgPrefix) {
		if (t == null) {
			throw new IllegalArgumentException("Expect a non null throwable!");
		}
		throwable = t;
		packagePrefix = pkgPrefix;
		process(thread);
	}
	
	private void process(Thread thread) {
		String l = thread != null ? " (in thread " + thread.getName() + ") ..." : "";
		Log.d(LOGTAG,"Processing exception" + l, throwable);
		reason = throwable.toString();
		parseCodeLine(packagePrefix);
	}
	
	private void parseCodeLine(String pkgPrefix) {
		StackTraceElement[] trace = getTheCause().getStackTrace();
		
		if (trace != null && trace.length > 0) {
			try {				
				for (int i = 0; i < trace.length; i++) {
					StackTraceElement t = trace[i];		
					// Without a prefix the top frame is taken as is.
					if (pkgPrefix == null) {
						setSourceLineInfo(t);
						break;
					}
					String className = t.getClassName();
					if (className.startsWith(pkgPrefix)) {
						// The first in the stack.
						setSourceLineInfo(t);
						break;
					}
				}
				
				// No frame matched the prefix, so fall back to the top frame; e.g. prefix
				// "com.app" with frames only in java.lang and android.os records trace[0].
				if ((pkgPrefix != null) && (lineNum < 0)) {
					setSourceLineInfo(trace[0]);
				}
				
			} catch (Exception e) {
				Log.w(LOGTAG, "Failed to determined the crash method ... " + e.toString());
			}
		}
	}
	
	private void setSourceLineInfo(StackTraceElement t) {
		lineNum = t.getLineNumber();			
		method = t.getClassName() + "." + t.getMethodName();
	}
	
	public String getExClassName() {
		Class<?> t = throwable.getClass();
		return t.getName();
	}
	
	public String getReason() {
		return reason + " near/at " + getSourceLine();
	}
	
	public String getSourceLine() {
		return getSourceLine(packagePrefix);
	}
	
	/**
	 * A non-null prefix reruns the search, so method and lineNum change for every later call,
	 * including getReason.
	 */
	public String getSourceLine(String pkgPrefix) {
		if (pkgPrefix != null) {
			// reevaluate based on the new prefix.
			parseCodeLine(pkgPrefix);
		}
		return (method + ":" + lineNum);
	}

	public StringBuilder getStackTrace(int deepness) {
		StringBuilder builder = null;
		
		// A positive depth lists that many frames of the cause only; zero or less walks the whole
		// chain from getTheCause through getCause, each with all its frames.
		if (deepness > 0) {
			builder = getShortStackTrace(deepness);
		} else {
			// getting the full stack trace includes the causes (cause of ...).
			builder = new StringBuilder(getReason() + "!:-:!");
			
			Throwable t = getTheCause();
			while (t != null) {						
				builder.append("Caused by: " + t.toString() + "!:-:!");
				
				StackTraceElement[] strace = t.getStackTrace();
				for (int i=0; i < strace.length; i++) {
					builder.append("  at " + strace[i] + "!:-:!");
				}
				
				t = t.getCause();
			}
		}
		
		return builder;
	}
	
	private StringBuilder getShortStackTrace(int deepness) {
		StringBuilder builder = new StringBuilder(getReason() + "!:-:!");			
		
		StackTraceElement[] strace = getTheCause().getStackTrace();
		// Clamp so a depth of 10 on a 4-frame trace prints 4 lines.
		if (deepness > strace.length) {
			deepness = strace.length;
		}
		
		for (int i = 0; i < deepness; i++) {
			builder.append("at " + strace[i] + "!:-:!");
		}
		
		return builder;
	}
	
	private Throwable getTheCause() {
		// Only one level down: a cause of a cause is not reached here.
		Throwable t = throwable.getCause();
		return t == null ? throwable : t;
	}
	
	@Override
	public String toString() {
		return getExClassName() + "!:-:!" + getStackTrace(10).toString();
	}
}
