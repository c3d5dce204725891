/*
 * Shows the terms of service page in a WebView and, when EXTRA_ACCEPT_REQUIRED asks for it, an
 * accept button that ends the activity with RESULT_OK. onCreate loads the page and starts
 * PresenterLoaderCallbacks, which calls createPresenter and later onPresenterReady. From then on,
 * the presenter drives this view through setAcceptRequired and exit.
 */
package com.dradatro.android.common.termsofservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradatro.android.common.R;
import com.dradatro.android.common.databinding.TermsOfServiceBinding;
import com.dradatro.android.mvp.presenter2.PresenterLoaderCallbacks;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.util.NetworkUtil2;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TermsOfServiceActivity extends AppCompatActivity implements TermsOfServiceContract.View, PresenterLoaderCallbacks.PresenterCallbacks<TermsOfServicePresenter> {

    public static final String EXTRA_ACCEPT_REQUIRED = "extra_accept_required";
    /**
     * onCreate replaces the {app_key} placeholder with the package name, with its dots turned into
     * underscores.
     */
    private String RT_TERMS_PAGE_PATTERN = "https://www.sportsapp.example/in-app/android/{app_key}/terms";
    private TermsOfServiceBinding binding;
    private TermsOfServicePresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_terms_of_service);
        // Phones are locked to portrait; tablets keep the default orientation.
        if (!DeviceUtil.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        final String PACKAGE_NAME = getApplicationInfo().packageName;
        // For a package named a.b.c, the placeholder becomes a_b_c.
        final String pageUrl = RT_TERMS_PAGE_PATTERN.replace("{app_key}", PACKAGE_NAME.replace(".", "_"));
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Without a network, the WebView is hidden and no page is requested; the progress bar is
        // hidden only by onPageFinished.
        if (NetworkUtil2.isNetworkAvailable(this)) {
            binding.webView.loadUrl(pageUrl);
            binding.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(final WebView view, final String url) {
                    binding.progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            binding.webView.setVisibility(View.GONE);
        }
        // The presenter arrives through onPresenterReady, so the presenter field stays null until
        // then.
        new PresenterLoaderCallbacks<>(this, this).loadPresenter();
    }

    @Override
    public void setAcceptRequired(boolean value) {
        // A single flag shows or hides the disclaimer, divider and accept button together.
        final int visibility = value ? View.VISIBLE : View.GONE;
        binding.disclaimer.setVisibility(visibility);
        binding.divider.setVisibility(visibility);
        binding.acceptButton.setVisibility(visibility);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public with a View parameter, the shape of a layout click handler; it needs onPresenterReady
     * to have set presenter first.
     */
    public void onAcceptClicked(View view) {
        presenter.onTermsAccepted();
    }

    @Override
    public TermsOfServicePresenter createPresenter() {
        return new TermsOfServicePresenter(new TermsOfServiceInteractor());
    }

    @Override
    public void onPresenterReady(TermsOfServicePresenter presenter) {
        this.presenter = presenter;
        presenter.onViewAttached(this);
        // The binding's activity variable is set only after presenter is assigned.
        binding.setActivity(this);
        final Intent intent = getIntent();
        // Without the extra, the presenter is never told anything, so the accept controls keep
        // their layout visibility.
        if (intent != null && intent.hasExtra(EXTRA_ACCEPT_REQUIRED)) {
            boolean isTermsAcceptanceRequired = intent.getBooleanExtra(EXTRA_ACCEPT_REQUIRED, false);
            presenter.setAcceptActionEnabled(isTermsAcceptanceRequired);
        }
    }

    @Override
    public void exit(boolean accepted) {
        // exit(true) reports RESULT_OK and exit(false) reports RESULT_CANCELED to a caller that
        // started this activity for a result.
        setResult(accepted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy before the activity uses it.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
