/*
 * Drives an MRAID script inside a WebView by building short JavaScript calls for state, events,
 * size, density and tilt, and loading each one as a "javascript:" URL. The public setters go
 * through injectJs, which posts each load to the view's thread. They can therefore be called from
 * any thread, and they run in the order they were called. loadMraidJs loads the bundled script
 * directly instead.
 */
package com.zendelia.sdk.mraid.helper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.zendelia.sdk.util.ResourceLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MraidUtils {

	protected final static int STATE_LOADING = 0;

	protected static final int STATE_HIDDEN = 1;

	protected final static int STATE_DEFAULT = 2;

	protected final static int STATE_EXPANDED = 3;
	
	protected final static int STATE_RESIZED = 4;

	/**
	 * Appends "\n" after every line, so "a\r\nb" becomes "a\nb\n". The input stream is closed even
	 * when reading fails.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} finally {
			is.close();
		}
		return sb.toString();
	}

	public static void loadMraidJs(WebView v) {
		String script = ResourceLoader.loadPlainTextResource("mraid.js");
		// A missing file already throws inside ResourceLoader, so null here only means the
		// resource was empty.
		if (script != null) {

			// Calls loadUrl directly rather than through post, so the caller must already be on
			// the view's thread.
			v.loadUrl("javascript:" + script);
		}
	}

	public static void checkReady(WebView view) {
		// Both calls are posted in order, so the state is set to default (2) before "ready" fires.
		setState(STATE_DEFAULT, view);
		fireEvent("ready", view);
	}
	public static void setResizeStatus(WebView view) {
		setState(STATE_RESIZED, view);
	}

	public static void checkExpanded(WebView view) {
		setState(STATE_EXPANDED, view);
	}

	public static void setStateToDefault(WebView view) {
		setState(STATE_DEFAULT, view);
	}

	public static void setTiltVlaues(float x, float y, float z, WebView view) {
		final String js = "mraid.setTiltValues('" + x + "','" + y + "','" + z + "');";
		injectJs(js, view);
	}

	public static void setScreenMaxSize(Context context, WebView view, float statusBarHeight) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Width stays an int but height becomes a float: a 1080 by 1920 screen with a 75 status
		// bar sends '1080' and '1845.0'.
		float deviceHeight = metrics.heightPixels - statusBarHeight;
		final String js = "mraid.setAbsoluteSize('" + String.valueOf(metrics.widthPixels) + "','" + String.valueOf(deviceHeight) + "');";
		injectJs(js, view);
	}

	public static void setDensity(Context context, WebView view) {
		float dencity = context.getResources().getDisplayMetrics().density;
		final String js = "mraid.setDensity('" + String.valueOf(dencity) + "');";
		injectJs(js, view);
	}

	public static void fireTiltEvent(WebView view) {
		final String js = "mraid.fireEvent('tiltChange');";
		injectJs(js, view);
	}

	/**
	 * The state goes in unquoted, e.g. mraid.setState(3) for expanded, while the other calls quote
	 * their values.
	 */
	private static void setState(int state, WebView view) {
		final String js = "mraid.setState(" + state + ");";
		injectJs(js, view);
	}

	private static void fireEvent(String event, WebView view) {
		final String js = "mraid.fireEvent('" + event + "');";
		injectJs(js, view);
	}

	public static void injectJs(final String js, final WebView view) {
		view.post(new Runnable() {
			@Override
			public void run() {
				view.loadUrl("javascript:" + js);
			}
		});
	}

}
