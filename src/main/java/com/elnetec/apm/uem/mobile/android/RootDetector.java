/*
 * Decides whether the device looks rooted by running three checks in turn: whether the build tags
 * contain the test-keys marker, whether a fixed Superuser APK path exists, and whether running
 * which on su prints any output. The checks short-circuit, so the first one that succeeds ends the
 * search. Each check catches its own failures and reports false instead of throwing.
 */
package com.elnetec.apm.uem.mobile.android;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

class RootDetector
{
    private static String LOGTAG = Global.LOG_PREFIX + RootDetector.class.getSimpleName();

    private static final String TEST_KEYS = "test-keys";

    protected static boolean isDeviceRooted()
    {
        // The two cheap property and file checks run before the check that starts a process, so
        // that process is only started when both of them fail.
        return checkTestKeys() || checkSuperuserFiles() || checkSuBinary();
    }

    // Check if device has su binary
    private static String[] WHICH_SU                 = { "/system/xbin/which", "su" };
    /**
     * Any output line from which counts as finding su. A failed launch, a failed stream setup or a
     * read error returns false.
     */
    private static boolean checkSuBinary()
    {
        boolean result = false;
        ArrayList<String> ret = new ArrayList<String> ();

        Process process = null;
        try
        {
            process = Runtime.getRuntime().exec(WHICH_SU);
        }
        catch (Exception e) {
			return result; // Device is not rooted in this case!!
		}
        
        BufferedReader br = null;
        try {
        	br = new BufferedReader(new InputStreamReader(process.getInputStream()));
        } catch(Exception ex) {
        	Log.e(LOGTAG, "Unable to read InputStream.", ex);
        	process.destroy();
        	return result; // Device is not rooted in this case!
        }
        
        String line;
        try {
        	while ((line = br.readLine()) != null)
        		ret.add(line);
        } catch(Exception ex) {
        	Log.e(LOGTAG, "Error reading line from InputStream", ex);
        	// The finally block still runs after this return, so the reader is closed and the
        	// process destroyed on this path too.
        	return result; 
        } finally {
        	try { br.close(); } catch (Exception ex) { }
        	process.destroy();
        }
        
        if (ret.size() > 0) {
            if (Global.DEBUG) {
                Log.d(LOGTAG, "Found an su binary - device is rooted.");
            }
            result = true;
        }
        
        return result;
    }

    // Check if Superuser.apk file exist
    private static File SU_APK                   = new File("/system/app/Superuser.apk");
    private static boolean checkSuperuserFiles()
    {
        try
        {
            if (SU_APK.exists())
            {
                if (Global.DEBUG) {
                    Log.d(LOGTAG, "Found root indicator file " + SU_APK.toString() + " - device is rooted.");
                }
                return true;
            }
        }
        catch (Exception e)
        {
            Log.e(LOGTAG, "Unexpected exception accessing file " + SU_APK.toString(), e);
        }

        return false;
    }

    private static boolean checkTestKeys()
    {
        boolean result = false;

        String tags = Build.TAGS;
        // The substring match also finds the marker inside a longer tag list, and a null TAGS
        // value gives false.
        if (tags != null && tags.contains(TEST_KEYS))
        {
            if (Global.DEBUG) {
                Log.d(LOGTAG, "Found " + TEST_KEYS + " tag in android.os.Build.TAGS - device is rooted.");
            }
            result = true;
        }

        return result;
    }
}
