package com.dradatro.android.gold.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dradatro.android.billing.BillingHelper;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.gold.GoldConfigProvider;
import com.dradatro.android.gold.fragment.BenefitContainerFragment;
import com.dradatro.android.gold.state.GoldManager;
import com.dradatro.android.gold.state.GoldScreenState;

/**
 * The gold screen: shows the premium benefits (the "args" extra of GoldHelper's intents) and
 * holds the billing helper that the purchase buttons of its fragments use. Whether gold is owned
 * is decided only by the store's answer and the server's verification of it.
 */
public class GoldActivity extends FragmentActivity implements GoldConfigProvider {

    private BillingHelper billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GoldScreenState screenState = GoldManager.getInstance().getScreenState();
        Intent intent = getIntent();
        if (savedInstanceState == null) {
            if (intent.hasExtra("callingScreen")) {
                screenState.triggerScreen.set(intent.getStringExtra("callingScreen"));
            }
            if (intent.hasExtra("trigger")) {
                screenState.trigger.set(intent.getStringExtra("trigger"));
            }
            if (screenState.startTime.get() == 0) {
                screenState.startTime.set(System.currentTimeMillis());
            }
        }

        String[] goldSkus = ApplicationStatus.getInstance().getProjectConfiguration().getAllGoldSkus();
        String licensingKey = ApplicationStatus.getInstance().getProjectConfiguration().getLicensingKey();
        billingHelper = new BillingHelper(new String[0], goldSkus, licensingKey, false, true);
        billingHelper.initialize(this);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, createContentFragment())
                    .commit();
        }
    }

    /**
     * The fragment the screen shows; by default the benefit overview or detail for the "args"
     * extra.
     */
    protected Fragment createContentFragment() {
        return BenefitContainerFragment.newInstance(getIntent().hasExtra("args") ? getIntent().getBundleExtra("args") : getIntent().getBundleExtra("argsDeepLink"));
    }

    @Override
    public BillingHelper getConfig() {
        return billingHelper;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (billingHelper != null) {
            billingHelper.handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (billingHelper != null) {
            billingHelper.dispose();
        }
        super.onDestroy();
    }
}
