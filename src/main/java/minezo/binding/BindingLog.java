package minezo.binding;

import android.util.Log;

/**
 * Logging of the binding framework, under one tag.
 */
public class BindingLog {
	private static final String TAG = "Binding";

	public static void exception(String where, Exception e) {
		Log.e(TAG, where, e);
	}

	public static void warning(String where, String message) {
		Log.w(TAG, where + ": " + message);
	}
}
