/*
 * Shows the user's privacy settings web page inside a WebView, under a toolbar whose back arrow
 * closes the screen. onCreate sets up the toolbar and wipes cached pages, history and cookies. It
 * then configures the view and installs a client that swaps between a progress view and the page
 * and tracks pageLoading. Finally it loads the page and registers a connectivity receiver. Each
 * connectivity or Wi-Fi broadcast calls loadPrivacyPage again, which shows a fallback view while
 * offline and retries once the network returns, unless a load is already running. onDestroy
 * unregisters that receiver.
 */
package com.dradatro.android.privacy;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradatro.android.privacy.databinding.ActivityPrivacyWebViewBinding;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.NetworkUtil2;

public class PrivacyWebViewActivity extends AppCompatActivity {

    private ActivityPrivacyWebViewBinding binding;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Starts false, so the first loadPrivacyPage call goes on to load the page.
     */
    private boolean pageLoading;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, PrivacyResources.LayoutResources.activity_privacy_web_view);

        setSupportActionBar(binding.includedToolbar.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        binding.includedToolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        setTitle(PrivacyResources.StringResources.privacy_title);

        binding.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        binding.webView.setScrollbarFadingEnabled(true);
        // Cache, history and cookies are cleared before the first load, so each opening of the
        // screen fetches the page afresh and carries over no earlier web session.
        binding.webView.clearCache(true);
        binding.webView.clearHistory();
        clearCookies();

        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // setDisplayZoomControls exists only from Honeycomb on, so the call is guarded. Zoom
        // support is already off; this only makes sure no zoom buttons show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            webSettings.setDisplayZoomControls(false);
        }

        binding.webView.setWebViewClient(new WebViewClient()
        {

            // pageLoading is set here and in loadPrivacyPage, and cleared in onPageFinished;
            // loadPrivacyPage checks it so that connectivity broadcasts during a load do not
            // restart it.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                pageLoading = true;
                binding.progress.setVisibility(View.VISIBLE);
                // The page stays invisible while the progress view shows, so partly rendered
                // content is not seen.
                binding.webView.setVisibility(View.INVISIBLE);
            }


            @Override
            public void onPageFinished(WebView view, String url)
            {
                pageLoading = false;
                binding.progress.setVisibility(View.GONE);
                binding.webView.setVisibility(View.VISIBLE);
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                super.onReceivedError(view, request, error);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                // Returning false lets the WebView load every navigation itself, so followed links
                // stay inside this screen.
                return false;
            }
        });

        loadPrivacyPage();
        registerConnectivityReceiver();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Pairs with the registration in onCreate. Without this call the destroyed activity would
        // go on receiving broadcasts and calling loadPrivacyPage.
        unregisterReceiver(connectivityReceiver);
    }


    private void loadPrivacyPage()
    {
        // When offline, the method hides the progress view, shows the fallback and returns before
        // touching pageLoading, so a later broadcast can try again.
        if (!NetworkUtil2.isNetworkAvailable(this))
        {
            binding.progress.setVisibility(View.GONE);
            binding.fallback.setVisibility(View.VISIBLE);
            return;
        }

        binding.fallback.setVisibility(View.GONE);

        // This check comes after the fallback is hidden, so a broadcast during a load still clears
        // a stale fallback but does not start a second load.
        if (pageLoading)
        {
            return;
        }

        String appBranch = getAppBranch();

        String userId = String.valueOf(UserSettings2.getInstance().userId);
        String privacyFilter = getIntent().getStringExtra("privacyFilter");
        String accessToken = UserSettings2.getInstance().getAccessToken(this);

        // Null values become empty strings because String.replace throws on a null replacement.
        // For example, an intent without a "privacyFilter" extra yields an empty filter value in
        // the query.
        userId = userId != null ? userId : "";
        privacyFilter = privacyFilter != null ? privacyFilter : "";
        accessToken = accessToken != null ? accessToken : "";

        // Each placeholder is replaced once. User id, filter and token are URL-encoded, while the
        // branch goes in raw because it is always one of the fixed words from getAppBranch. For
        // the package com.dradatro.android.me.lite, the branch segment becomes me.
        String privacyUrl = "https://www.fitness-portal.example/in-app/android/{app_branch}/users/{user_id}/settings/privacy?filter[privacy_feature.name]={filter}&include=privacy_features&access_token={access_token}"
                .replace("{app_branch}", appBranch)
                .replace("{user_id}", Uri.encode(userId))
                .replace("{filter}", Uri.encode(privacyFilter))
                .replace("{access_token}", Uri.encode(accessToken));

        // Set before loadUrl, so a broadcast that arrives before onPageStarted runs does not load
        // the page a second time.
        pageLoading = true;
        binding.webView.loadUrl(privacyUrl);
    }


    private void registerConnectivityReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        // The connectivity action is added by its string value. Together with Wi-Fi state changes,
        // each matching broadcast triggers a reload attempt through loadPrivacyPage.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        connectivityReceiver = new BroadcastReceiver()
        {

            @Override
            public void onReceive(Context context, Intent intent)
            {
                loadPrivacyPage();
            }
        };

        registerReceiver(connectivityReceiver, intentFilter);
    }


    private void clearCookies()
    {
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every cookie in the app's WebView cookie store, not just this page's, as part of
        // the fresh start in onCreate.
        cookieManager.removeAllCookie();
    }


    // Maps the installed app's package to the branch segment of the privacy URL.
    private String getAppBranch()
    {
        // Any package not listed yields "dradatro", the same as the two listed main packages.
        switch (getPackageName())
        {
            case "com.dradatro.android.results.lite":
                return "results";
            case "com.dradatro.android":
            case "com.dradatro.android.pro2":
                return "dradatro";
            case "com.dradatro.android.me.lite":
                return "me";
            default:
                return "dradatro";
        }
    }
}
