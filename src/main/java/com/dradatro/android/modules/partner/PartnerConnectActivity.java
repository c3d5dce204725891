/*
 * Shows a partner sign-in page in a web view and closes with a result when the flow ends. onCreate
 * builds a PartnerAuthConfig from the intent's api type, the stored access token and the
 * environment setting, then loads its start URI. The WebViewClient checks every navigation, and
 * the WebChromeClient shows or hides a progress view. The authorized flag is shared state: it
 * turns true when the redirect URL is first seen. Only after that can an error URL or a success
 * URL end the screen, with result 100 or RESULT_OK.
 */
package com.dradatro.android.modules.partner;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;

public class PartnerConnectActivity extends AppCompatActivity {

    private Uri startUri;
    private View progressView;
    /**
     * This is assigned only by OR-ing in shouldOverrideUrlLoading, so once it is true it stays
     * true for the rest of the activity.
     */
    boolean authorized;
    PartnerAuthConfig authConfig;

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
            // Once finish has been called, further navigations are cancelled, so no second result
            // replaces the first.
            if (isFinishing()) {
                return true;
            }

            // The flag turns true on the first URL that starts with redirectUri. For example, the
            // callback URL sets it, and a later page under baseUrl that contains "dashboard" then
            // ends the flow with RESULT_OK. If the callback itself carries an error parameter, the
            // same call sets the flag and ends with 100.
            authorized = authorized || authConfig.isRedirectUrl(urlNewString);
            if (authorized && authConfig.isErrorUrl(urlNewString)) {
                // 100 is a custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED
                // (0).
                setResult(100);
            } else if (authorized && authConfig.isSuccessUrl(urlNewString)) {
                setResult(Activity.RESULT_OK);
            } else {
                // Any other URL loads normally in the web view, including the redirect when it is
                // neither an error nor a success.
                return false;
            }

            // Returning true after finish keeps the web view from loading the URL that ended the
            // flow.
            finish();
            return true;
        }
    };
    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // 100 means the page has finished loading, so the progress view is hidden; any lower
            // value shows it.
            setProgressVisible(newProgress != 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_partner_connect);

        WebView webView = (WebView) findViewById(R.id.activity_partner_connect_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        progressView = findViewById(R.id.activity_partner_connect_auth_progress);

        // Read the arguments
        Bundle args = getIntent().getExtras();
        if (args != null) {
            int apiType = args.getInt("intent_extra_api_type");

            // Staging is chosen whenever the project configuration does not select the production
            // environment.
            authConfig = new PartnerAuthConfigBuilder(apiType, UserSettings2.getInstance().getAccessToken(this),
                    !ApplicationStatus.getInstance().getProjectConfiguration().useProductionEnvironment()).build();
            startUri = authConfig.getStartUri();
        }

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(startUri.toString());
    }

    void setProgressVisible(boolean visible) {
        int visibility = progressView.getVisibility();

        // Visibility is written only when it changes, so repeated progress callbacks in the same
        // state do nothing.
        if (visible && visibility != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        } else if (!visible && visibility != View.GONE) {
            progressView.setVisibility(View.GONE);
        }
    }
}
