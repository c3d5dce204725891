/*
 * Shows the terms and conditions page from the configured URL in a WebView and lets the user
 * accept them. A loading dialog covers each page load and is dismissed when loading finishes or
 * fails. Accepting stores the flag in the project configuration, opens either the What's New
 * screen or the main activity, and finishes. onStop reports whether acceptance happened.
 */
package com.dradatro.android.common.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.util.WhatsNewUtil;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;

public class TermsAndConditionActivity extends DradatroBaseFragmentActivity {

    private boolean accepted;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each creation, so leaving without accepting reports false in onStop.
        accepted = false;
        setContentView(R.layout.activity_terms_and_condition);

        webView = (WebView) findViewById(R.id.terms_web_view);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Skipped while the activity is finishing and when a dialog is already showing, so
                // several page starts in a row share a single dialog.
                if (!isFinishing() && (loadingDialog == null || !loadingDialog.isShowing())) {
                    loadingDialog = ProgressDialog.show(TermsAndConditionActivity.this, "", TermsAndConditionActivity.this.getString(R.string.progress_loading));
                }
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                Log.debug(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "Finished loading URL: " + url);
                dismissDialog();
            }

            private void dismissDialog() {
                // Also guarded by isFinishing; it relies on onPageStarted having created
                // loadingDialog first.
                if (!isFinishing() && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.error(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "Error: " + description);
                dismissDialog();
            }

        });
        webView.loadUrl(ApplicationStatus.getInstance().getProjectConfiguration().getTermsUrl());
    }
    
    /**
     * Has the public void method(View) signature Android requires of a click handler bound from a
     * layout. Acceptance is stored before any navigation starts.
     */
    public void onAccept(View view) {
    	
    	ApplicationStatus.getInstance().getProjectConfiguration().setTermsAccepted(true);
    	
    	Class<?> mainActivity = ApplicationStatus.getInstance().getProjectConfiguration().getMainActivityClass();
    	if (WhatsNewUtil.shouldShowWhatsNew(this)) {
    		WhatsNewUtil.showWhatsNew(this, mainActivity, true);
    	} else {
    		
            Intent intent = new Intent(this, mainActivity);
           	// CLEAR_TOP removes any activities above an existing main activity instance in the
           	// task.
           	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		
    		startActivity(intent);
    		
    	}

        // Set before finish, so the onStop that follows reports acceptance.
        accepted = true;
    	finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean consumed = false;

        // Back first steps through the WebView's page history and only leaves the screen once no
        // history is left; other keys get the default handling.
        switch (keyCode)
        {
	        case KeyEvent.KEYCODE_BACK:
	            if(webView.canGoBack())
	            {
	                webView.goBack();
	                consumed = true;
	            }
	            else {
	                consumed = super.onKeyDown(keyCode, event);
	            }
	        break;

	    default:
	        consumed = super.onKeyDown(keyCode, event);
	        break;
        }
        return consumed;
    }

    @Override
    public void onStop() {
        super.onStop();
        CommonTrackingHelper.getInstance().trackTermsAndConditionsClosed(accepted);
    }

    ProgressDialog loadingDialog;
    private WebView webView;
}
