/*
 * Shows a web page inside the app, loading the address passed under the "url" argument. onCreate
 * reads that address. onCreateView then builds the WebView with JavaScript, zoom and wide-viewport
 * settings and starts the load, while a chrome client drives the progress bar. Links keep loading
 * in the same view, and onBackPressed walks back through the page history before letting the host
 * handle the back key.
 */
package com.dradatro.android.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dradatro.android.fragments.base.DradatroFragment;
import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.mountainbike.pro.R;

public class WebViewFragment extends DradatroFragment implements BackPressListener {
    private WebView webView;
    private String url;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        this.progressBar = (ProgressBar) view.findViewById(R.id.fragment_webview_progress);
        this.webView = (WebView) view.findViewById(R.id.fragment_webview_webview);
        this.webView.setScrollBarStyle(33554432);
        this.webView.setScrollbarFadingEnabled(true);
        this.webView.setWebViewClient(new MyWebViewClient());
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport lays pages out at their own width and zooms
        // out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // setDisplayZoomControls exists only from API 11; hiding the on-screen buttons leaves
        // pinch zoom working.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override // android.webkit.WebChromeClient
            public void onProgressChanged(WebView currentView, int progress) {
                WebViewFragment.this.progressBar.setProgress(progress);
                // Visibility changes only on a transition: the bar hides at 100 percent and shows
                // again when a new load reports less.
                if (progress == 100 && WebViewFragment.this.progressBar.getVisibility() == 0) {
                    WebViewFragment.this.progressBar.setVisibility(View.GONE);
                } else if (progress < 100 && WebViewFragment.this.progressBar.getVisibility() == 8) {
                    WebViewFragment.this.progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // url was set in onCreate, which runs before onCreateView.
        this.webView.loadUrl(this.url);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires arguments carrying a url; without arguments getArguments returns null and this
        // line throws.
        this.url = bundle.getString("url");
    }

    @Override // com.dradatro.android.common.ui.drawer.BackPressListener
    public final boolean onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return false;
    }

    private class MyWebViewClient extends WebViewClient {
        private MyWebViewClient() {
        }

        @Override // android.webkit.WebViewClient
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning false lets the WebView load every link itself instead of handing it to
            // another app.
            return false;
        }
    }
}
