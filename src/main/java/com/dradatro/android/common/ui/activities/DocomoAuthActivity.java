/*
 * Runs a browser-based authorization flow in a WebView and returns tokens to the caller. The page
 * starts at the service's authorization URL, and every navigation goes through
 * DocomoAuthHelper.parseCallback. When that reports an authorization code, an AsyncTask trades the
 * code for an access token and a refresh token, fetches the user profile and finishes with a
 * result. The gettingAccessToken flag keeps the progress overlay up across page loads during that
 * exchange; the flag, the URL and the overlay state are kept in the saved instance state. Result
 * code 3 is set at start, so leaving any other way reports cancellation.
 */
package com.dradatro.android.common.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.docomo.DocomoAuthHelper;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public class DocomoAuthActivity extends BaseFragmentActivity {
    private String accessToken;
    private Integer errorCode;
    private String errorMessage;
    private View progressView;
    private String refreshToken;
    /**
     * Filled from the profile response and sent whole as the "docomoProfile" extra, which is why
     * it is Serializable.
     */
    private final DocomoProfile tokens = new DocomoProfile();
    /**
     * True from the moment an authorization code is seen until the exchange callback runs;
     * onProgressChanged reads it on the UI thread.
     */
    private final AtomicBoolean gettingAccessToken = new AtomicBoolean(false);
    private WebView webView;

    public static class DocomoProfile implements Serializable {
        private String accessToken;
        private String refreshToken;

        public String getUserId() {
            return this.accessToken;
        }

        public String getEmail() {
            return this.refreshToken;
        }

        private boolean hasTokens() {
            // True only when both values were filled from a successful profile response.
            return (this.accessToken == null || this.refreshToken == null) ? false : true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 1 is FEATURE_NO_TITLE, which must be requested before content is added, so it comes
        // before inflateContent.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        inflateContent(AppResources.LayoutIds.activity_docomo_auth);
        this.webView = (WebView) findViewById(AppResources.ViewIds.activity_docomo_auth_webview);
        // The web view renders in software.
        this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String urlString) {
                // Once the activity is finishing, every further load is swallowed.
                if (DocomoAuthActivity.this.isFinishing()) {
                    return true;
                }
                DocomoAuthHelper.DocomoCallbackResult callbackResult = DocomoAuthHelper.parseCallback(urlString);
                if (callbackResult.status == 0) {
                    // Status 0 is an ordinary page, which the WebView loads as usual.
                    return super.shouldOverrideUrlLoading(webView, urlString);
                }
                if (callbackResult.status == 2) {
                    // Status 2 ends the flow with the cancelled result.
                    DocomoAuthActivity.this.logStartActivityError(3);
                    DocomoAuthActivity.this.setProgressVisible(false);
                    DocomoAuthActivity.this.finish();
                    return true;
                }
                if (callbackResult.status != 1) {
                    // Any status other than 0, 1 or 2 is swallowed without loading.
                    return true;
                }
                String authCode = callbackResult.authorizationCode;
                DocomoAuthActivity.this.setProgressVisible(true);
                // Set before the task starts, so a page that finishes in the meantime does not
                // hide the overlay.
                DocomoAuthActivity.this.gettingAccessToken.set(true);
                DocomoAuthActivity.this.exchangeAuthCode(authCode, new AuthCallback() {
                    @Override
                    public void onSuccess() {
                        DocomoAuthActivity.this.gettingAccessToken.set(false);
                        DocomoAuthActivity.this.logStartActivityError(1);
                        DocomoAuthActivity.this.setProgressVisible(false);
                        DocomoAuthActivity.this.finish();
                    }

                    @Override
                    public void onFailure() {
                        DocomoAuthActivity.this.gettingAccessToken.set(false);
                        DocomoAuthActivity.this.logStartActivityError(2);
                        DocomoAuthActivity.this.setProgressVisible(false);
                        DocomoAuthActivity.this.finish();
                    }
                });
                return true;
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The overlay is hidden only when a page reaches 100 and no exchange is running;
                // any other progress value shows it.
                if (newProgress == 100 && !DocomoAuthActivity.this.gettingAccessToken.get()) {
                    DocomoAuthActivity.this.setProgressVisible(false);
                } else {
                    DocomoAuthActivity.this.setProgressVisible(true);
                }
            }
        });
        this.progressView = findViewById(AppResources.ViewIds.activity_docomo_auth_progress);
        // Swallow touches so the web view cannot be used while progress is shown.
        this.progressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The default result, kept until success or error replaces it.
        logStartActivityError(3);
        if (savedInstanceState != null) {
            this.webView.restoreState(savedInstanceState);
            // When restoreState leaves no URL, the separately saved one is loaded instead.
            if (this.webView.getUrl() == null) {
                String url = savedInstanceState.getString("url");
                if (url != null) {
                    this.webView.loadUrl(url);
                }
            }
            this.gettingAccessToken.set(savedInstanceState.getBoolean("isGettingAccessToken", false));
            // A missing key reads as false, so the overlay is hidden.
            setProgressVisible(savedInstanceState.getBoolean("isProgressVisible"));
            // An exchange running in the previous instance cannot reach this one, and its code is
            // good for one use only, so the sign-in starts again.
            if (!this.gettingAccessToken.getAndSet(false)) {
                return;
            }
        }
        // A fresh start, or a restore during an exchange, loads the authorization URL; any other
        // restored activity continues from its saved state.
        String loginUrl = DocomoAuthHelper.buildService().getAuthorizationUrl(DocomoAuthHelper.EMPTY_TOKEN);
        this.webView.loadUrl(loginUrl);
    }

    private interface AuthCallback {
        void onFailure();

        void onSuccess();
    }

    private void exchangeAuthCode(final String authCode, final AuthCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Runs on a background thread; the fields it writes are read later on the UI
                // thread when the result is built.
                return exchangeTokens(params);
            }

            protected Boolean exchangeTokens(Void... params) {
                DocomoAuthHelper.DocomoResponse result = DocomoAuthHelper.requestAccessToken(authCode);
                // A non-200 token response sets nothing, so the result is false and errorCode and
                // errorMessage stay null.
                if (result.getStatusCode() == 200) {
                    String body = result.getBody();
                    DocomoAuthActivity.this.accessToken = DocomoAuthHelper.getAccessToken(body);
                    DocomoAuthActivity.this.refreshToken = DocomoAuthHelper.getRefreshToken(body);
                    DocomoAuthHelper.DocomoResponse profileResult = DocomoAuthHelper.fetchUserProfile(DocomoAuthActivity.this.accessToken);
                    int statusCode = profileResult.getStatusCode();
                    String body2 = profileResult.getBody();
                    if (statusCode == 200) {
                        DocomoAuthActivity.this.tokens.accessToken = DocomoAuthHelper.getUserAccountId(body2);
                        DocomoAuthActivity.this.tokens.refreshToken = DocomoAuthHelper.getUserMailAddress(body2);
                    } else {
                        // A failed profile request keeps its HTTP status and the business error
                        // code from the body for the error result.
                        DocomoAuthActivity.this.errorCode = Integer.valueOf(statusCode);
                        DocomoAuthActivity.this.errorMessage = DocomoAuthHelper.getBusinessErrorCode(body2);
                    }
                }
                // Success needs both tokens and both profile values; for example, a 200 token
                // response followed by a failed profile call still gives false.
                return Boolean.valueOf((DocomoAuthActivity.this.accessToken == null || DocomoAuthActivity.this.refreshToken == null || !DocomoAuthActivity.this.tokens.hasTokens()) ? false : true);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                handleResult(result);
            }

            protected void handleResult(Boolean result) {
                super.onPostExecute(result);
                if (callback != null) {
                    // A null result counts as failure.
                    boolean successful = result == null ? false : result.booleanValue();
                    if (successful) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
            }
        }.execute(new Void[0]);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.webView != null) {
            // Stored apart from saveState so that onCreate can reload it if restoreState brings
            // back no URL.
            outState.putString("url", this.webView.getUrl());
            this.webView.saveState(outState);
        }
        outState.putBoolean("isGettingAccessToken", this.gettingAccessToken.get());
        outState.putBoolean("isProgressVisible", this.progressView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Steps back through the web history first; only at its start does back cancel the flow.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return;
        }
        logStartActivityError(3);
        super.onBackPressed();
    }

    // Result codes: 1 = success with profile and tokens, 2 = error, 3 = cancelled.
    private void logStartActivityError(int resultCode) {
        if (resultCode == 1) {
            Intent data = new Intent();
            // The extras are filled only after a successful exchange has set the tokens object and
            // both token fields.
            data.putExtra("docomoProfile", this.tokens);
            data.putExtra("accessToken", this.accessToken);
            data.putExtra("refreshToken", this.refreshToken);
            setResult(1, data);
        } else if (resultCode == 2) {
            Intent data2 = new Intent();
            data2.putExtra("errorCode", this.errorCode);
            data2.putExtra("errorMessage", this.errorMessage);
            setResult(2, data2);
        } else if (resultCode == 3) {
            // Any code other than 1, 2 or 3 leaves the result unchanged.
            setResult(3, null);
        }
    }

    private void setProgressVisible(boolean visible) {
        int currentVisibility = this.progressView.getVisibility();
        // Visibility changes only when it differs, and an INVISIBLE
        // overlay switches to whichever state is asked for.
        if (visible && currentVisibility != View.VISIBLE) {
            this.progressView.setVisibility(View.VISIBLE);
        } else if (!visible && currentVisibility != View.GONE) {
            this.progressView.setVisibility(View.GONE);
        }
    }
}
