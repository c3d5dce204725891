/*
 * Purchase click listener that stops any preview playback first. If the fragment is attached to a
 * live StoryRunningDetailsActivity, it starts an in-app purchase for inAppPurchaseKey through that
 * activity's BillingHelper and tracks a "click" action with the story-run key. When billing is
 * unsupported, a toast shows the Play services install text instead.
 */
package com.dradatro.android.fragments;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.dradatro.android.activities.StoryRunningDetailsActivity;
import com.dradatro.android.billing.BillingHelper;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;

class StoryRunPurchaseClickListener implements View.OnClickListener {
    final StoryRunningDetailsFragment fragment;

    StoryRunPurchaseClickListener(StoryRunningDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.stopTrailerPlayback();
        FragmentActivity activity = this.fragment.getActivity();
        // A null, finishing or differently typed activity makes the click do nothing beyond
        // stopping the preview.
        if (activity != null && !activity.isFinishing() && (activity instanceof StoryRunningDetailsActivity)) {
            BillingHelper billingHelper = ((StoryRunningDetailsActivity) this.fragment.getActivity()).getBillingHelper();
            if (billingHelper.isBillingSupported()) {
                billingHelper.purchase(activity, this.fragment.inAppPurchaseKey);
                DradatroTrackingHelper.getInstance().trackAction(activity, "click", this.fragment.storyRunKey);
                return;
            }
            // Reached only when billing is unsupported.
            Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.common_google_play_services_install_text_phone), Toast.LENGTH_LONG).show();
        }
    }
}
