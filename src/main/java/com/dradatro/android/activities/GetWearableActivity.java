/*
 * Screen offering wearables that, on the button press, opens a tracking-tagged shop link through
 * CommonUtils.openUrl and then closes. Views are bound by ButterKnife after the layout is set. On
 * devices without Bluetooth LE, the description and button text switch to a more-information
 * variant, while the button still opens the same link. A screen view is reported on every start,
 * and the toolbar's navigation icon behaves as back.
 */
package com.dradatro.android.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.common.behaviour2.activity.BehaviourActivity;
import com.dradatro.android.common.util.AppLinkUtil;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.mountainbike.pro.R;

public class GetWearableActivity extends BehaviourActivity implements View.OnClickListener {

    @Bind(R.id.activity_get_wearables_get)
    protected Button btnGetWearables;
    @Bind(R.id.activity_get_wearables_description)
    protected TextView txtDescription;
    @Bind(R.id.activity_get_wearables_toolbar)
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_wearables);
        // bind must follow setContentView, because the @Bind ids are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // The activity itself is the navigation listener, and its onClick serves only this
        // toolbar.
        toolbar.setNavigationOnClickListener(this);

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            txtDescription.setText(R.string.get_wearables_not_available_description);
            btnGetWearables.setText(R.string.get_more_information);
        }
    }

    @OnClick(R.id.activity_get_wearables_get)
    protected void onGetWearablesClicked() {
        String url = "http://referrals.example/shop";
        String campaignPrefix = "shop.general";
        String mediumPrefix = "settings";
        // build tracking link
        url = AppLinkUtil.buildTrackingLink(url, campaignPrefix, mediumPrefix);
        // open url
        CommonUtils.openUrl(this, url);
        // Finishing right after the link is opened means returning does not land on this screen.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reported in onStart rather than onCreate, so it fires again each time the screen comes
        // back to the foreground.
        TrackingReporterProvider.getInstance().reportScreenView(this, "orbit_upselling");
    }

    @Override
    public void onClick(View view) {
        onBackPressed();
    }
}
