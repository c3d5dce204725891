/*
 * Watches web view navigation so that store links leave the web view. Play Store web links open
 * with the store app package, and market links open through the generic URL opener. After either,
 * the redirect activity is finished.
 */
package com.dradatro.android.util.activities;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradatro.android.common.ui.activities.WebViewRedirectActivity;
import com.dradatro.android.common.util.CommonUtils;

class PlayStoreRedirectWebViewClient extends WebViewClient
{

    final WebViewRedirectActivity activity;

    PlayStoreRedirectWebViewClient(WebViewRedirectActivity webViewRedirectActivity)
    {
        super();
        this.activity = webViewRedirectActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        if (!TextUtils.isEmpty(url) && (url.startsWith("market://") || url.startsWith("https://play.google.com") || url.startsWith("http://play.google.com")))
        {
            if (url.startsWith("https://play.google.com") || url.startsWith("http://play.google.com"))
            {
                CommonUtils.openUrlWithPackage(activity, url, "com.android.vending");
            } else
            {
                CommonUtils.openUrl(activity, url);
            }
            activity.finish();
        }
        // False lets the web view go on loading every URL itself, including a store link that was
        // handed off while the activity finishes.
        return false;
    }
}
