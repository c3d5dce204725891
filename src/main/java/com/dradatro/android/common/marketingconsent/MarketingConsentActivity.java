/*
 * Shows one marketing-consent step from a MarketingConsentModel passed in the intent and routes
 * the accept and decline buttons to a presenter supplied by PresenterLoaderCallbacks. start()
 * opens the first step with hasSubsequentConsent true. After the user's choice, the presenter has
 * this screen open a second instance for the third-party step, which lacks the flag and so closes
 * itself after its choice. When that instance returns under request code 23423, the first one
 * finishes too, closing the whole chain.
 */
package com.dradatro.android.common.marketingconsent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.dradatro.android.common.R;
import com.dradatro.android.common.databinding.MarketingConsentBinding;
import com.dradatro.android.mvp.presenter2.PresenterLoaderCallbacks;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MarketingConsentActivity extends AppCompatActivity implements MarketingConsentContract.View,
        PresenterLoaderCallbacks.PresenterCallbacks {

    private MarketingConsentBinding binding;
    private MarketingConsentContract.MarketingConsentPresenter presenter;
    /**
     * Read from the intent in onCreate and handed to the interactor; false unless the launching
     * intent set it.
     */
    private boolean hasSubsequentConsent = false;
    /**
     * Sent with each saved choice, so each step records its answer under its own context string.
     */
    private String endpointContext;

    @Override
    public Object createPresenter() {
        return buildPresenter();
    }

    @Override
    public void onPresenterReady(Object presenter) {
        attachPresenter((DefaultMarketingConsentPresenter) presenter);
    }

    public static void start(Activity activity) {
        MarketingConsentModel model = new MarketingConsentModel(
                R.drawable.img_marketing_consent_small,
                activity.getString(R.string.marketing_consent_title),
                activity.getString(R.string.marketing_consent_description),
                null,
                activity.getString(R.string.marketing_consent_primary_cta),
                activity.getString(R.string.marketing_consent_secondary_cta),
                null
        );

        Intent intent = new Intent(activity, MarketingConsentActivity.class);
        intent.putExtra("screenName", "push_email_marketing_consent");
        intent.putExtra("endpointContext", "dradatro.marketing.email_push");
        intent.putExtra("model", model);
        // Only this first step sets the flag, so the presenter follows it with the third-party
        // step.
        intent.putExtra("hasSubsequentConsent", true);

        activity.startActivityForResult(intent, 23423);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_marketing_consent);
        MarketingConsentModel model = getIntent().getParcelableExtra("model");
        configureSystemUi();
        binding.setModel(model);
        // Both fields are read before loadPresenter runs at the end of onCreate, because
        // buildPresenter passes them to the interactor.
        hasSubsequentConsent = getIntent().getBooleanExtra("hasSubsequentConsent", false);
        endpointContext = getIntent().getStringExtra("endpointContext");
        binding.topGradient.setVisibility(View.GONE);
        binding.bottomGradient.setBackgroundResource(R.drawable.marketing_consent_gradient_light);
        binding.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptConsent();
            }
        });

        binding.declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                declineConsent();
            }
        });
        new PresenterLoaderCallbacks(this, this).loadPresenter();
    }

    private void configureSystemUi() {
        // Lets content draw behind the status bar; setStatusBarColor exists only from API 21,
        // hence the version check.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_scrim));
        }
    }

    public static void setImage(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    void acceptConsent() {
        presenter.acceptConsent();
    }

    void declineConsent() {
        presenter.declineConsent();
    }

    @Override
    public void showThirdPartyConsent() {
        MarketingConsentModel model = new MarketingConsentModel(
                R.drawable.img_marketing_consent_third_party,
                getString(R.string.third_party_marketing_consent_title),
                getString(R.string.third_party_marketing_consent_description),
                null,
                getString(R.string.third_party_marketing_consent_primary_cta),
                getString(R.string.third_party_marketing_secondary_cta),
                null
        );

        Intent intent = new Intent(this, MarketingConsentActivity.class);
        intent.putExtra("screenName", "third_party_marketing_consent");
        intent.putExtra("endpointContext", "third_party.marketing.ad_retargeting");
        intent.putExtra("model", model);
        // Uses the same request code as start(), so this screen's onActivityResult recognises the
        // returning third-party step.
        startActivityForResult(intent, 23423);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the nested step finishes this screen as well.
        if (requestCode == 23423) {
            finish();
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its font injection apply to this
        // screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public DefaultMarketingConsentPresenter buildPresenter() {
        // The interactor gets this Activity as context, plus the endpoint and flag read in
        // onCreate.
        return new DefaultMarketingConsentPresenter(new MarketingConsentInteractor(this, endpointContext, hasSubsequentConsent));
    }

    public void attachPresenter(DefaultMarketingConsentPresenter presenter) {
        this.presenter = presenter;
        // onViewAttached binds this Activity as the view, so the presenter's view() calls reach
        // showThirdPartyConsent and close here.
        this.presenter.onViewAttached(this);
    }
}
