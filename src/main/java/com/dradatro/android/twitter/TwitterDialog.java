/*
 * Shows a Twitter sign-in page in a WebView inside a custom dialog and reports the outcome to a
 * TwDialogListener. onCreate builds a title bar and the WebView, starts loading the given URL and
 * sizes the dialog for the screen's orientation. After that the inner WebViewClient drives
 * everything. It shows a progress spinner while pages load and copies each page title into the
 * title bar. It hands the callback URL to onComplete or a load error to onError, and dismisses the
 * dialog in both cases.
 */
package com.dradatro.android.twitter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.common.ui.layout.DradatroWebView;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.mountainbike.pro.R;

public class TwitterDialog extends Dialog
{
	/**
	 * Dialog width and height in dp, one pair per orientation; the end of onCreate turns the
	 * chosen pair into pixels.
	 */
	private static final float[] DIALOG_SIZE_PORTRAIT = { 280, 420 };
	private static final float[] DIALOG_SIZE_LANDSCAPE = { 460, 260 };
	private static final FrameLayout.LayoutParams FILL_PARENT_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	private final String url;
	private final TwitterApp.TwDialogListener listener;
	private ProgressDialog progressDialog;
	private WebView webView;
	private TextView titleView;
	private LinearLayout contentLayout;
	private Context context;

	public TwitterDialog(Context context, String url, TwitterApp.TwDialogListener listener)
	{
		super(context);
		this.url = url;
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle args)
	{
		super.onCreate(args);

		// The spinner is only created here; onPageStarted shows it and onPageFinished hides it
		// again.
		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage(context.getString(R.string.loading));

		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		// This must run before addContentView below, because window features can no longer be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Drawable logoDrawable = getContext().getResources().getDrawable(R.drawable.ic_action_twitter);
		titleView = new TextView(getContext());
		titleView.setText("Twitter");
		titleView.setTextColor(0xFFFFFFFF);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setBackgroundColor(0xFFBBD7E9);
		titleView.setPadding(6, 4, 4, 4);
		titleView.setCompoundDrawablePadding(6);
		titleView.setCompoundDrawablesWithIntrinsicBounds(logoDrawable, null, null, null);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.addView(titleView);

		webView = new DradatroWebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// The client is set before loadUrl so that the very first page and its redirects already
		// pass through shouldOverrideUrlLoading.
		webView.setWebViewClient(new TwitterWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setLayoutParams(FILL_PARENT_PARAMS);
		contentLayout.addView(webView);

		// A width smaller than the height counts as portrait, and a square display gets the
		// landscape size. Each dp value is multiplied by density and the added 0.5 rounds it to
		// the nearest pixel: at density 1.5 the portrait 280 x 420 becomes 420 x 630.
		Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
		float[] dialogSize = defaultDisplay.getWidth() < defaultDisplay.getHeight() ?
				DIALOG_SIZE_PORTRAIT : DIALOG_SIZE_LANDSCAPE;
		float density = getContext().getResources().getDisplayMetrics().density;
		addContentView(contentLayout, new FrameLayout.LayoutParams((int)(0.5F + dialogSize[0] * density), (int)(0.5F + dialogSize[1] * density)));
	}

	private class TwitterWebViewClient extends WebViewClient
	{
		/**
		 * Returning true stops the WebView from loading the URL, and false lets it load. The
		 * callback URL goes to the listener instead of being loaded, URLs starting with authorize
		 * or api.twitter.com load normally, and every other URL is blocked.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			Log.d("Twitter-WebView", "Redirecting URL " + url);

			if (url.startsWith("twitterapp://connect"))
			{
				TwitterDialog.this.listener.onComplete(url);
				if (TwitterDialog.this.isShowing())
					dismiss();
			}
			else if (url.startsWith("authorize"))
			{
				return false;
			}
			else if (url.startsWith("https://api.twitter.com"))
			{
				return false;
			}
			return true;
		}

		/**
		 * Any load error ends the flow: the listener gets the description, and the dialog closes
		 * if it is still open.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			Log.d("Twitter-WebView", "Page error: " + description);

			super.onReceivedError(view, errorCode, description, failingUrl);
			TwitterDialog.this.listener.onError(description);
			if (TwitterDialog.this.isShowing())
				dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			Log.d("Twitter-WebView", "Loading URL: " + url);

			super.onPageStarted(view, url, favicon);
			// The spinner is shown only while the dialog itself is visible, so a page that starts
			// after dismissal opens no spinner.
			if (TwitterDialog.this.isShowing())
				TwitterDialog.this.progressDialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			// The default Twitter title stays when the page has a null or empty title.
			String title = TwitterDialog.this.webView.getTitle();
			if ((title != null) && (title.length() > 0))
				TwitterDialog.this.titleView.setText(title);
			if (TwitterDialog.this.progressDialog.isShowing())
				TwitterDialog.this.progressDialog.dismiss();
		}
	}
}
