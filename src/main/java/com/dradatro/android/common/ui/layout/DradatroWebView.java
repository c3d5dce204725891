/*
 * A WebView that can be built from code or layout XML and differs only in catching and dropping a
 * NullPointerException raised by the superclass's window-focus handling, so focus changes never
 * pass it on.
 */
package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DradatroWebView extends WebView {

	public DradatroWebView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public DradatroWebView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public DradatroWebView(final Context context) {
		super(context);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// bug: onWindowFocusChanged can cause a NullPointerException
		try {
			super.onWindowFocusChanged(hasWindowFocus);
		} catch (NullPointerException npe) {}
	}

}
