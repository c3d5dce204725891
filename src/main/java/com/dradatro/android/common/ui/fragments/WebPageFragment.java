/*
 * Shows the web page named by the url argument in a WebView, with pull-to-refresh, a percentage
 * progress view, and an offline error view with a retry button. onCreate reads the url, title,
 * loading text and animation flag. onCreateView clears the cache, history and cookies, configures
 * the view, starts loading and sets the action bar title. The progress callback decides which of
 * the page, the percentage view and the refresh spinner is showing. The error callbacks and
 * reloadPage switch to the error view when there is no network. Back presses walk the page history
 * first.
 */
package com.dradatro.android.common.ui.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradatro.android.common.AppResources.ColorRes2;
import com.dradatro.android.common.AppResources.LayoutIds;
import com.dradatro.android.common.AppResources.ViewIds;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.ui.view.IndeterminateProgressDrawable;
import com.dradatro.android.util.NetworkUtil2;

public class WebPageFragment extends BaseFragment implements BackPressListener {

    private class InternalWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
    
    protected String url;
    protected String title;
    protected String loadingDescription;
    protected boolean showLoadingAnimation;
    
    private TextView progressValueView;
    private View progressContainer;
    private TextView loadingDescriptionView;
    private View errorView;
    private SwipeRefreshLayout swipeRefresh;
    private WebView webView;

    /**
     * Argument keys read by onCreate: url, title, loadingDesc and showLoadingAnimation; a null
     * bundle becomes an empty one.
     */
    public static WebPageFragment newInstance(Bundle args) {
        if (args == null) {
            args = new Bundle();
        }

        WebPageFragment fragment = new WebPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing keys leave the texts null and the animation flag false.
        if (getArguments() != null) {
            this.url = getArguments().getString("url", null);
            this.title = getArguments().getString("title", null);
            this.loadingDescription = getArguments().getString("loadingDesc", null);
            this.showLoadingAnimation = getArguments().getBoolean("showLoadingAnimation", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(LayoutIds.fragment_webview, container, false);

        webView = (WebView) fragmentView.findViewById(ViewIds.fragment_webview_webview);
        swipeRefresh = (SwipeRefreshLayout) fragmentView.findViewById(ViewIds.fragment_webview_pull_to_refresh);
        progressValueView = (TextView) fragmentView.findViewById(ViewIds.fragment_webview_progress_value);
        progressContainer = fragmentView.findViewById(ViewIds.fragment_webview_progress_container);
        loadingDescriptionView = (TextView) fragmentView.findViewById(ViewIds.fragment_webview_loading_description);
        errorView = fragmentView.findViewById(ViewIds.fragment_webview_error);
        ProgressBar progressBarNoValue = (ProgressBar) fragmentView.findViewById(ViewIds.fragment_webview_progress_no_value);

        Button errorButton = (Button) fragmentView.findViewById(ViewIds.fragment_webview_error_action);
        View.OnClickListener errorButtonOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        };
        errorButton.setOnClickListener(errorButtonOnClickListener);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        webView.setWebViewClient(new InternalWebViewClient());
        // Each view creation starts with an empty cache, history and cookie store; the page stays
        // invisible until the progress callback shows it.
        webView.clearCache(true);
        webView.clearHistory();
        clearCookies();
        webView.setVisibility(View.INVISIBLE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }

        // set custom progress bar drawable
        final int strokeWidth = (int) (getResources().getDisplayMetrics().density * 6.0F);
        progressBarNoValue.setIndeterminateDrawable(new IndeterminateProgressDrawable(getResources().getColor(
                ColorRes2.webview_progress_color), strokeWidth, getResources().getDisplayMetrics().density));

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Ignored without a network connection, which leaves whatever error or loading
                // state is already showing.
                if (webView == null || progressContainer == null || swipeRefresh == null || !NetworkUtil2.isConnected(view.getContext())) {
                    return;
                }
                // With the animation off, or during pull-to-refresh, the percentage view is
                // hidden.
                if (!showLoadingAnimation || swipeRefresh.isRefreshing()) {
                    progressContainer.setVisibility(View.GONE);
                }

                // At 100 the page is shown and the refresh spinner stops; if no refresh was
                // running and the animation is on, the percentage view is hidden instead.
                if (newProgress == 100) {
                    webView.setVisibility(View.VISIBLE);

                    // don't show progress bar, but stop pull-to-refresh
                    // animation, when refreshing.
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    else if (showLoadingAnimation){
                        progressContainer.setVisibility(View.GONE);
                    }
                }
                else if (newProgress < 100) {
                    // Below 100: during a refresh the page stays visible under the spinner; with
                    // the animation on, the page is hidden behind the percentage view, so 42 shows
                    // "42%"; otherwise the page shows while it loads.
                    if (swipeRefresh.isRefreshing()) {
                        if (webView.getVisibility() != View.VISIBLE) {
                            webView.setVisibility(View.VISIBLE);
                        }
                    }
                    else if (showLoadingAnimation) {
                        if (webView.getVisibility() == View.VISIBLE) {
                            webView.setVisibility(View.GONE);
                        }
                        if (progressContainer.getVisibility() != View.VISIBLE) {
                            progressContainer.setVisibility(View.VISIBLE);
                        }
                        // Without a description its text view is hidden, and nothing here makes it
                        // visible again.
                        if (loadingDescription != null) {
                            loadingDescriptionView.setText(loadingDescription);
                        }
                        else {
                            loadingDescriptionView.setVisibility(View.GONE);
                        }
                        progressValueView.setText(newProgress + "%");
                    } else {
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Both error callbacks, the newer request-based one and the older code-based one, lead to
        // showOfflineError, so load errors are handled on old and new platform versions.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a missing connection shows the error view; other load errors change nothing
                // here.
                showOfflineError(view);
            }

            @SuppressWarnings("deprecation")
            @Override
            @Deprecated
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showOfflineError(view);
            }
        });

        webView.loadUrl(url);

        // pull to refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPage();
            }
        });

        // The title is set only when the host is an AppCompatActivity and a title argument was
        // given.
        if (this.getActivity() instanceof AppCompatActivity && this.title != null) {
            ((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle(this.title);
        }

        return fragmentView;
    }

    /**
     * Shows the offline error view when there is no network connection.
     * @param view The {@link WebView} whose context is used for the connectivity check
     */
    private void showOfflineError(final WebView view) {
        if (!NetworkUtil2.isConnected(view.getContext())) {
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            errorView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Goes back in the page history and reports the press as consumed; with no history, false
        // leaves the press to the host.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    private void clearCookies() {
        // Removes every cookie in the app's shared WebView cookie store, not only this page's
        // cookies.
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Shared by the retry button and pull-to-refresh. Without a network it stops the spinner and
     * shows the error view. Otherwise one indicator is chosen: a retry click shows the percentage
     * view, and a pull keeps the refresh spinner.
     */
    private void reloadPage() {
        if (!NetworkUtil2.isConnected(getContext())) {
            swipeRefresh.setRefreshing(false);
            webView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        // hide offline error
        errorView.setVisibility(View.GONE);

        // show progress bar on retrying when not refreshing
        if (!swipeRefresh.isRefreshing()) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        else {
            progressContainer.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the page's layout space until the progress callback reveals it.
        webView.setVisibility(View.INVISIBLE);
        // show "waiting" icon during pull-to-refresh
        swipeRefresh.setRefreshing(progressContainer.getVisibility() != View.VISIBLE);
        webView.loadUrl(url);
    }
}
