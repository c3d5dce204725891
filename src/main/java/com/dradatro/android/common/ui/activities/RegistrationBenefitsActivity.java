/*
 * Shows a short pager of sign-up benefits, at most three, with a cross-fading picture above it and
 * a button that either steps to the next benefit or ends the screen. Each page change swaps the
 * image, relabels the button, shows the terms note only on the last page while terms are
 * unaccepted, and reports a screen view. Ending through the button accepts the terms and returns
 * RESULT_OK. The register-now button instead returns RESULT_CANCELED with the key of the page last
 * seen. All of this reads the shared agbAccepted setting.
 */
package com.dradatro.android.common.ui.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.RegistrationBenefit;
import com.dradatro.android.common.menu.Point2;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.ui.fragments.BenefitFragment;
import com.dradatro.android.common.ui.helpers.AndroidVersionUtils;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.onboarding.view.HorizontalPagerIndicator;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.DeviceUtil;

import java.util.ArrayList;
import android.app.Activity;

public class RegistrationBenefitsActivity extends BaseFragmentActivity {
    /**
     * Indexed by pager position, one key per page; the adapter caps the page count at three to
     * match.
     */
    private static final String[] screenKeys = {
            "1.reg_for_free_community",
            "2.analyze_your_progress",
            "3.one_account_all_apps",
    };
    private ViewPager pager;
    private Button skipButton;
    private TextView termsText;
    private TextView titleText;
    private ImageView benefitImage;
    private HorizontalPagerIndicator indicator;
    private BenefitsPagerAdapter benefitsAdapter;
    private ArrayList<Point2> benefits;
    /**
     * The image shown last, used as the starting layer of the next cross-fade.
     */
    private Drawable previousDrawable;
    /**
     * One drawable per configured benefit, in the same order, so page i uses entry i.
     */
    private final ArrayList<Drawable> drawables = new ArrayList<>();
    private final UserSettings2 user = UserSettings2.getInstance();

    /**
     * On API 14 and up each view fades from transparent to opaque over 350 ms after a 500 ms
     * delay; older versions just make it visible.
     */
    private void animateViewsIn(View... views) {
        for (int i = 0; i < views.length; i++) {
            if (AndroidVersionUtils.isApi14OrHigher()) {
                views[i].setAlpha(0.0F);
                views[i].setVisibility(View.VISIBLE);
                views[i].animate().alpha(1.0F).setDuration(350L).setStartDelay(500L).start();
            } else {
                views[i].setVisibility(View.VISIBLE);
            }
        }
    }

    private void crossFadeImage(int position) {
        // The first call has no previous image, so it fades in from a fully transparent
        // ColorDrawable instead.
        TransitionDrawable transitionDrawable = new TransitionDrawable(this.previousDrawable == null ? new Drawable[]{new ColorDrawable(Color.TRANSPARENT), this.drawables.get(position)} : new Drawable[]{this.previousDrawable, this.drawables.get(position)});
        transitionDrawable.setCrossFadeEnabled(true);
        this.benefitImage.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(350);
        this.previousDrawable = this.drawables.get(position);
    }

    private void isScreenshotMode2() {

        // Reported before any state changes, so the event carries the page where the button was
        // pressed and whether the terms were still unaccepted.
        TrackingReporterProvider.getTrackingReporter2().reportRegistrationEvent(this, 4, false, screenKeys[pager.getCurrentItem()], !this.user.agbAccepted.get().booleanValue());

        // With terms accepted, or on the last page, the button ends the flow; on the last page,
        // where the terms note is shown, this is also what sets agbAccepted. Otherwise it moves
        // one page forward, e.g. from page 0 to page 1 of three.
        if ((this.user.agbAccepted.get()) || (this.pager.getCurrentItem() == -1 + this.benefitsAdapter.getCount())) {
            this.user.agbAccepted.set(Boolean.valueOf(true));
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        this.pager.setCurrentItem(1 + this.pager.getCurrentItem());
    }

    private void logStartActivityError(int position) {
        // Terms not accepted and not the last page gives the label next; accepted terms, or the
        // last page, give the skip text.
        if ((!this.user.agbAccepted.get().booleanValue()) && (position != -1 + this.benefitsAdapter.getCount())) {
            this.skipButton.setText(AppResources.StringRes2.next);
        } else {
            this.skipButton.setText(AppResources.StringRes2.registration_skip);
        }
        // The terms note shows only on the last page while terms are unaccepted, the one case
        // where the button accepts them.
        if ((this.user.agbAccepted.get().booleanValue()) || (position != -1 + this.benefitsAdapter.getCount())) {
            this.termsText.setVisibility(View.INVISIBLE);
        } else {
            this.termsText.setVisibility(View.VISIBLE);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setBackgroundDrawable(null);
        inflateContent(AppResources.LayoutIds.activity_registration_benefits);
        // When this window flag bit is set, the container gets top padding equal to the status bar
        // height, so content starts below it.
        if ((0x4000000 & getWindow().getAttributes().flags) != 0) {
            findViewById(AppResources.ViewIds.activity_registration_benefits_container).setPadding(0, DeviceUtil.getStatusBarHeight(this), 0, 0);
        }
        // Each benefit becomes a Point2 of its image (x) and description (y) resource ids.
        this.benefits = new ArrayList<Point2>();
        for (RegistrationBenefit benefit : ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getBenefits()) {
            this.benefits.add(new Point2(benefit.titleResId, benefit.descriptionResId));
        }
        this.skipButton = ((Button) findViewById(AppResources.ViewIds.benefits_skip));
        this.pager = ((ViewPager) findViewById(AppResources.ViewIds.pager_tour));
        this.indicator = ((HorizontalPagerIndicator) findViewById(AppResources.ViewIds.benefits_indicator));
        this.termsText = ((TextView) findViewById(AppResources.ViewIds.activity_registration_benefits_tos));
        this.titleText = ((TextView) findViewById(AppResources.ViewIds.activity_registration_benefits_title));
        this.benefitImage = ((ImageView) findViewById(AppResources.ViewIds.benefit_image));
        this.benefitsAdapter = new BenefitsPagerAdapter(getSupportFragmentManager(), this.benefits);
        this.pager.setAdapter(this.benefitsAdapter);
        this.indicator.setViewPager(this.pager);
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(this, "signup_benefit_1");
        this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int i) {
            }

            public void onPageScrolled(int i, float v, int i2) {
            }

            // Page i is reported as signup_benefit_(i+1), matching the signup_benefit_1 sent above
            // for the first page.
            public void onPageSelected(int i) {
                crossFadeImage(i);
                logStartActivityError(i);
                TrackingReporterProvider.getTrackingReporter2().reportScreenView(RegistrationBenefitsActivity.this, "signup_benefit_" + (i + 1));
            }
        });
        this.skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isScreenshotMode2();
            }
        });
        findViewById(AppResources.ViewIds.benefits_register_now).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                // The result is set before onBackPressed, so the caller receives this page key
                // along with RESULT_CANCELED.
                intent.putExtra("last_shown_screen", RegistrationBenefitsActivity.screenKeys[pager.getCurrentItem()]);
                RegistrationBenefitsActivity.this.setResult(Activity.RESULT_CANCELED, intent);
                RegistrationBenefitsActivity.this.onBackPressed();
            }
        });
        // x of each benefit is a drawable resource id; every entry is loaded, even those past the
        // three pages shown.
        for (Point2 benefit : this.benefits) {
            this.drawables.add(getResources().getDrawable(benefit.x));
        }

        // The page listener fires only on changes, so the first page's image and labels are
        // applied here directly.
        crossFadeImage(this.pager.getCurrentItem());
        logStartActivityError(this.pager.getCurrentItem());
        animateViewsIn(new View[]{this.pager, this.indicator, this.benefitImage, this.titleText});

        if (!DeviceUtil.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private class BenefitsPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Point2> benefits;

        public BenefitsPagerAdapter(FragmentManager fm, ArrayList<Point2> benefits) {
            super(fm);
            this.benefits = benefits;
        }

        @Override
        public Fragment getItem(int position) {
            return BenefitFragment.newInstance(this.benefits.get(position));
        }

        @Override
        public int getCount() {
            // The smaller of the list size and three; an empty list gives no pages.
            return this.benefits.size() < 3 ? this.benefits.size() : 3;
        }
    }
}
