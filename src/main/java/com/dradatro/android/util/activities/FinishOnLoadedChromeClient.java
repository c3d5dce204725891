/*
 * Finishes the owning redirect activity once its web view reports that the page has fully loaded.
 */
package com.dradatro.android.util.activities;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dradatro.android.common.ui.activities.WebViewRedirectActivity;

class FinishOnLoadedChromeClient extends WebChromeClient
{

    final WebViewRedirectActivity activity;

    FinishOnLoadedChromeClient(WebViewRedirectActivity webViewRedirectActivity)
    {
        super();
        this.activity = webViewRedirectActivity;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress)
    {
        super.onProgressChanged(webView, progress);
        // Progress 100 means the page has finished loading. The isFinishing check stops later
        // progress events from calling finish again.
        if (progress == 100 && !activity.isFinishing())
        {
            activity.finish();
        }
    }
}
