package com.dradatro.android.common.twitter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.layout.DradatroWebView;
import com.dradatro.android.common.util.debug.Log;

@SuppressWarnings("deprecation")
public class TwitterDialog extends Dialog {

	private Context context;
	static final FrameLayout.LayoutParams FILL_PARAMS =
		new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	/**
	 * Width and height in density-independent units, converted to pixels in onCreate.
	 */
	static final float[] PORTRAIT_SIZE = new float[] { 280, 420 };
	static final float[] LANDSCAPE_SIZE = new float[] { 460, 260 };
	private final String url;
	private final TwitterApp.TwDialogListener listener;
	private ProgressDialog progressDialog;
	private WebView webView;
	private LinearLayout container;
	private TextView titleView;

	public TwitterDialog(final Context context, final String url,
											 final TwitterApp.TwDialogListener listener) {
		super(context);

		this.url = url;
		this.listener = listener;

		this.context = context;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// One spinner is created here and reused for every page load.
		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage(this.context.getString(R.string.loading));

		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		// Window features must be requested before content is added, which happens at the end of
		// this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Drawable twitterIcon = getContext().getResources().getDrawable(R.drawable.twitter_icon);

		titleView = new TextView(getContext());
		titleView.setText("Twitter");
		titleView.setTextColor(Color.WHITE);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setBackgroundColor(0xFFBBD7E9);
		titleView.setPadding(6, 4, 4, 4);
		titleView.setCompoundDrawablePadding(6);
		titleView.setCompoundDrawablesWithIntrinsicBounds(twitterIcon, null, null, null);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		container.addView(titleView);

		webView = new DradatroWebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new TwitterWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(this.url);
		webView.setLayoutParams(FILL_PARAMS);
		container.addView(webView);

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		float scale = getContext().getResources().getDisplayMetrics().density;
		// A display narrower than it is tall counts as portrait; equal width and height picks the
		// landscape size.
		float[] dimensions = (display.getWidth() < display.getHeight()) ? PORTRAIT_SIZE
				: LANDSCAPE_SIZE;

		// Converts dp to pixels with rounding, e.g. at density 1.5 the width is 280 * 1.5 + 0.5 =
		// 420.5, truncated to 420 pixels.
		addContentView(container, new FrameLayout.LayoutParams(
				(int) (dimensions[0] * scale + 0.5f),
				(int) (dimensions[1] * scale + 0.5f)));
	}

	private class TwitterWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			Log.info("Twitter-WebView", "Redirecting URL " + url);

			// The callback URL ends the flow: the whole URL string goes to the listener, then the
			// spinner and the dialog are closed if they are visible.
			if (url.startsWith("twitterapp://connect")) {
				listener.onComplete(url);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (TwitterDialog.this.isShowing()) {
					dismiss();
				}
				return true;
			} else if (url.startsWith("authorize")) {
				return false;
			} else if (url.startsWith("https://api.twitter.com")) {
				return false;
			}
			// Any URL matching none of the prefixes is neither loaded nor reported to the
			// listener.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
																final String description, final String failingUrl) {
			Log.info("Twitter-WebView", "Page error: " + description);

			super.onReceivedError(view, errorCode, description, failingUrl);
			// Every page error is reported to the listener and closes the dialog, so the flow does
			// not go on after one.
			listener.onError();
			if (TwitterDialog.this.isShowing()) {
				dismiss();
			}
		}

		@Override
		public void onPageStarted(WebView view, final String url,
															final Bitmap favicon) {
			Log.info("Twitter-WebView", "Loading URL: " + url);

			super.onPageStarted(view, url, favicon);
			// The spinner is shown only while the dialog itself is visible.
			if (TwitterDialog.this.isShowing()) {
				progressDialog.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, final String url) {
			super.onPageFinished(view, url);
			String title = webView.getTitle();
			// A missing or empty page title keeps the current title text.
			if (title != null && title.length() > 0) {
				titleView.setText(title);

			}
			if (progressDialog.isShowing()) {
				// A failure while dismissing is logged and ignored, so page completion still
				// finishes.
				try {
					progressDialog.dismiss();
				} catch (Exception ex) {
					// Log the error, continue anyway
					Log.d("TwitterDialog", "exception while dismissing spinner", ex);
				}
			}
		}
	}
}
