/*
 * Shows a rich push page for the launching intent. When the "rich" extra is non-empty, a container
 * with a centered spinner is shown while a background task parses the payload, downloads a
 * compiled layout and returns the bytes and actions JSON to the main thread, where the layout is
 * inflated and styled. Otherwise the "url" extra is opened in a WebView. onPause detaches the
 * running task and cancels it, and onResume starts a new one if the last was cancelled. A failed
 * load shows a dialog whose positive button retries and whose other button finishes the activity.
 */
package com.pushwoosh.richpages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pushwoosh.internal.PushManagerImpl;
import com.pushwoosh.internal.request.RichPushPayload;
import com.pushwoosh.internal.request.RichPushUtils;
import com.pushwoosh.internal.utils.PWLog;

import java.util.Map;

import org.json.JSONException;

public class RichPageActivity extends Activity implements DialogInterface.OnClickListener {
	/**
	 * Holds the "rich" extra. onResume and the retry button both use it to build a fresh task, and
	 * both do nothing when it is null.
	 */
	private String richData;

	/**
	 * Replaced by a new instance on every retry or resume, because an AsyncTask can be executed
	 * only once.
	 */
	private LayoutLoadTask loadTask;

	private ViewGroup container;

	private ProgressBar progressBar;

	/**
	 * Removing all views also removes the progress bar. If the bytes are null or inflation gives
	 * null, the container is left empty and null is returned.
	 */
	private View showLayout(byte[] layout) {
		container.removeAllViews();
		View page = null;
		if (layout != null) {
			page = inflateLayout(layout);
		}

		if (page != null) {
			page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(page);
		}

		return page;
	}

	private void loadRichPage(String jsonData) {
		// showLayout depends on this container, so loadRichPage must run before any showRichPage
		// call.
		container = new RelativeLayout(this);
		container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		progressBar = new ProgressBar(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// -1 is the value of RelativeLayout.TRUE, so the spinner is centered in the container.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		progressBar.setLayoutParams(layoutParams);
		container.addView(progressBar);

		setContentView(container);

		loadTask = new LayoutLoadTask(RichPageActivity.this, jsonData);
		loadTask.execute();
	}

	private class LayoutLoadTask extends AsyncTask<Void, Void, Void> {
		private RichPageActivity activity;

		private byte[] layoutBytes;

		private String actionsJson;

		private String richData;

		public LayoutLoadTask(RichPageActivity activity, String richData) {
			this.activity = activity;
			this.richData = richData;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				RichPushPayload payload = new RichPushPayload(richData);

				if (activity == null) {
					return null;
				}

				Map<String, Object> paramsMap = null;
				try {
					paramsMap = payload.getParams(activity);
				} catch (JSONException e) {
					return null;
				}

				RichPushUtils.processParams(activity, paramsMap, payload);

				actionsJson = payload.getActionsJson();

				// The payload's layout id becomes the file name, so id 12 fetches
				// RichPush/Android/12.xml.
				String layoutUrl = "https://static.layouts.example/RichPush/Android/" + payload.getLayoutId() + ".xml";
				LayoutDownloader layoutDownloader = new LayoutDownloader(layoutUrl);
				// The activity is checked again because onPause may have cleared it while the
				// payload was being parsed.
				if (activity != null) {
					layoutBytes = layoutDownloader.download(activity);
				} else {
					return null;
				}
			} catch (Exception e) {
				PWLog.exception(e);
			}

			return null;
		}

		/**
		 * Runs on the main thread. A null activity means the activity was paused, and then nothing
		 * is shown.
		 */
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (activity != null) {
				if (layoutBytes != null) {
					activity.showRichPage(layoutBytes, actionsJson);
				} else {
					activity.showLoadError();
				}
			}
		}

		public void setActivity(RichPageActivity activity) {
			this.activity = activity;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showWebPage() {
		WebView webView = new WebView(this);

		String url = getIntent().getStringExtra("url");

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new RichPageWebViewClient());
		webView.reload();
		webView.loadUrl(url);


		setContentView(webView);
	}

	private View inflateLayout(byte[] layoutBytes) {
		XmlResourceParser parser = RichPageUtils.createXmlParser(layoutBytes);
		return getLayoutInflater().inflate(parser, null, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		richData = getIntent().getStringExtra("rich");

		if (!TextUtils.isEmpty(richData)) {
			loadRichPage(richData);
		} else {
			showWebPage();
		}
	}

	@Override
	public void onBackPressed() {
		PushManagerImpl.performRichPageClose();

		finish();
	}

	protected void onPause() {
		super.onPause();
		// The activity is detached before cancelling so a late result cannot touch a paused
		// activity. cancel(true) also interrupts the download thread.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.setActivity(null);
			loadTask.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts only a load that was cancelled mid-way by onPause. A task that already finished
		// is not run again.
		if (loadTask != null && loadTask.isCancelled() && richData != null) {
			loadTask = new LayoutLoadTask(RichPageActivity.this, richData);
			loadTask.execute();
		}
	}

	public void showLoadError() {
		// getIdentifier returns 0 when the app defines no such string. The message and retry
		// button then fall back to English text, and the title is left out.
		int title = getResources().getIdentifier("pw_title", "string", getPackageName());
		int message = getResources().getIdentifier("pw_rich_page_load_failed", "string", getPackageName());
		int retry = getResources().getIdentifier("pw_try_again", "string", getPackageName());

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (title != 0) {
			builder.setTitle(title);
		}

		if (message != 0) {
			builder.setMessage(message);
		} else {
			builder.setMessage("Can not load rich page");
		}

		if (retry != 0) {
			builder.setPositiveButton(retry, this);
		} else {
			builder.setPositiveButton("Try again", this);
		}

		builder.setNegativeButton(android.R.string.cancel, this);

		builder.show();
	}

	/**
	 * When the layout cannot be inflated, no styles are applied and no error dialog appears, so
	 * the page stays blank.
	 */
	public void showRichPage(byte[] layoutBytes, String actionsJson) {
		View view = showLayout(layoutBytes);
		if (view != null) {
			RichPageUtils.applyStyles(this, view, actionsJson);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE && richData != null) {
			loadTask = new LayoutLoadTask(RichPageActivity.this, richData);
			loadTask.execute();
		} else {
			finish();
		}
	}

	private class RichPageWebViewClient
			extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String redirect) {
			RichPageActivity.this.finish();
			Uri callUri = Uri.parse(redirect);
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, callUri);
			RichPageActivity.this.startActivity(launchBrowser);
			return false;
		}
	}
}
