/*
 * Accepts files whose names begin with "crashInstance.", the names CrashReporter gives its stored
 * crash instances.
 */
package com.elnetec.apm.uem.mobile.android;

import java.io.File;
import java.io.FileFilter;

class CrashInstanceFileFilter implements FileFilter {
	final CrashReporter.CrashInstance crashInstance;
	
	CrashInstanceFileFilter(CrashReporter.CrashInstance crashInstance){
		this.crashInstance = crashInstance;
	}
	
	@Override
	public boolean accept(File pathname) {
		return pathname.getName().startsWith("crashInstance.");
	}
	
}
