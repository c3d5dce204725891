/*
 * Celebration screen for a reached goal. It plays the rays animation, loads the user's avatar and,
 * when a goal parcel is present, fills the texts with the days taken and the goal distance. The ok
 * button closes the screen. The share button starts sharing through GoalUtil, removes its own
 * listener and disables ok, and onResume turns ok back on.
 */
package com.dradatro.android.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.activities.base.StatsFooterActivity;
import com.dradatro.android.common.ui.helpers.AvatarLoader;
import com.dradatro.android.common.ui.view.PurchaseAvatarView;
import com.dradatro.android.common.view.RaysView;
import com.dradatro.android.modules.goal.GoalUtil;
import com.dradatro.android.modules.goal.model.data.Goal;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.WorkoutUiHelper;
import com.dradatro.android.common.util.tracking.TrackingProvider;

import java.util.concurrent.TimeUnit;

public class GoalReachedSuccessActivity extends StatsFooterActivity implements View.OnClickListener {

    private Goal goal;
    private TextView okButton;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables ok after a share disabled it. The share button's listener stays removed.
        okButton.setEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal_reached_success);
        TrackingProvider.getInstance().reportScreenView(this, "yearly_goal_achieved");
        RaysView raysView = (RaysView) findViewById(R.id.activity_goal_reached_success_rays_view);
        PurchaseAvatarView purchaseAvatarView = (PurchaseAvatarView) findViewById(R.id.activity_goal_reached_success_rounded_view);
        TextView shareOkButton = (TextView) findViewById(R.id.activity_goal_reached_success_share_button);
        okButton = (TextView) findViewById(R.id.activity_goal_reached_success_ok_button);

        TextView textSubInfo = (TextView) findViewById(R.id.activity_goal_reached_success_description);
        TextView textSubInfoShowOnWeb = (TextView) findViewById(R.id.activity_goal_reached_success_subtitle);
        TextView textCongratulations = (TextView) findViewById(R.id.activity_goal_reached_success_congratulations);
        textCongratulations.append("!");
        okButton.setOnClickListener(this);
        shareOkButton.setOnClickListener(this);

        AvatarLoader.loadUserAvatar(this, purchaseAvatarView);

        raysView.startRayRotation();
        goal = (Goal) getIntent().getParcelableExtra("goal");

        if (goal != null) {
            // Whole days from start to achievement, rounded down: 90.5 days' worth of milliseconds
            // gives 90.
            long daysToGoalAch = TimeUnit.MILLISECONDS.toDays(goal.achievedAt - goal.startedAt);

            // The string resource is a format pattern filled with the day count, and the result is
            // parsed as HTML.
            Spanned showOnWeb = Html.fromHtml(String.format(getString(R.string.set_a_goal_accomplish_subtitle), daysToGoalAch));
            // The distance is formatted with 0 as the second argument and wrapped in bold tags,
            // which Html.fromHtml turns into a bold span inside the sentence.
            String formattedDistanceStringBold = "<b>" + WorkoutUiHelper.formatDistance(goal.value, 0, this) + "</b>";
            Spanned subInfo = Html.fromHtml(String.format(getString(R.string.set_a_goal_accomplish_km_only), formattedDistanceStringBold));

            textSubInfo.setText(subInfo);
            textSubInfoShowOnWeb.setText(showOnWeb);
        }

    }

    @Override
    public void onClick(View v) {
        // Only ok and share have this listener, so any other view is the share button.
        if (v == okButton) {
            finish();
        } else {
            // Removing the listener makes further taps on share do nothing, and ok stays disabled
            // until onResume.
            v.setOnClickListener(null);
            okButton.setEnabled(false);
            GoalUtil.shareGoalReached(this, goal, true);
        }
    }
}
