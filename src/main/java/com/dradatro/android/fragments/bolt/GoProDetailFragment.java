/*
 * Shows one premium feature as an icon, a title and a description, picked by the PremiumFeature
 * the caller passes in. newInstance maps the feature to resource ids and an analytics name through
 * getGoProDetailBean and stores them in the fragment's argument bundle. onCreate reads the
 * analytics name back from that bundle, and onCreateView binds the views and fills them from the
 * same bundle. The bound views and root exist only between onCreateView and onDestroyView, which
 * releases them, while getGoProScreenName reports the analytics name kept since onCreate.
 */
package com.dradatro.android.fragments.bolt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.ui.view.CircledIcon;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.upsell.PremiumFeature;

public class GoProDetailFragment extends BaseFragment {

    /**
     * Holds the immutable display and analytics values for one feature; newInstance copies them
     * into the argument bundle instead of keeping the bean.
     */
    public static final class GoProDetailBean {

        public final int imgResId;

        public final int titleResId;

        public final int detailResId;

        /**
         * This value is stored in the arguments and later returned by getGoProScreenName.
         */
        public final String analyticsIdentifier;

        public GoProDetailBean(int imgResId, int titleResId, int detailResId, String analyticsIdentifier) {
            this.imgResId = imgResId;
            this.titleResId = titleResId;
            this.detailResId = detailResId;
            this.analyticsIdentifier = analyticsIdentifier;
        }

    }

    private static final String ARG_IMG_RES_ID = "imgResId";

    private static final String ARG_TITLE_RES_ID = "titleResId";

    private static final String ARG_DETAIL_RES_ID = "detailResId";

    private static final String ARG_ANALYTICS_IDENTIFIER = "analyticsIdentifier";

    /**
     * When true, onCreateView replaces the icon's top margin with a dedicated dimension.
     */
    private static final String ARG_SINGLE_FRAGMENT = "singleFragment";

    /**
     * Bundle.getInt returns 0 for an absent key, and 0 is not a valid resource id, so 0 means the
     * view keeps what the layout gives it.
     */
    private static final int INVALID_ID = 0;

    /**
     * Set in onCreateView and nulled in onDestroyView, so it is only valid while the view exists.
     */
    private View root;

    /**
     * These views are filled by ButterKnife.bind in onCreateView and set to null in onDestroyView,
     * so they must not be touched outside that span.
     */
    @Bind(R.id.fragment_go_pro_detail_image)
    protected CircledIcon icon;

    @Bind(R.id.fragment_go_pro_detail_title)
    protected TextView title;

    @Bind(R.id.fragment_go_pro_detail_details)
    protected TextView details;

    /**
     * This stays null when the fragment was created without arguments.
     */
    private String analyticsIdentifier;

    /**
     * Passes singleFragment as false, so the icon keeps the top margin from the layout.
     */
    public static GoProDetailFragment newInstance(PremiumFeature premiumFeature) {
        return GoProDetailFragment.newInstance(premiumFeature, false);
    }

    /**
     * The values go into setArguments rather than fields, so they are still there when the system
     * re-creates the fragment. For example, newInstance(noAds, true) stores ic_pro_no_ad,
     * pro_feature_no_ads, pro_feature_detail_no_ads, "no_ads" and true.
     */
    public static GoProDetailFragment newInstance(PremiumFeature premiumFeature, boolean singleFragment) {
        GoProDetailFragment goProDetailFragment = new GoProDetailFragment();

        Bundle bundle = new Bundle();

        GoProDetailBean goProDetailBean = getGoProDetailBean(premiumFeature);

        bundle.putInt(ARG_IMG_RES_ID, goProDetailBean.imgResId);
        bundle.putInt(ARG_IMG_RES_ID, goProDetailBean.imgResId);
        bundle.putInt(ARG_TITLE_RES_ID, goProDetailBean.titleResId);
        bundle.putInt(ARG_DETAIL_RES_ID, goProDetailBean.detailResId);
        bundle.putString(ARG_ANALYTICS_IDENTIFIER, goProDetailBean.analyticsIdentifier);
        bundle.putBoolean(ARG_SINGLE_FRAGMENT, singleFragment);


        goProDetailFragment.setArguments(bundle);

        return goProDetailFragment;
    }

    /**
     * Maps each handled feature to a new bean. A null feature throws NullPointerException at the
     * switch, and a value with no case falls through to the null return.
     */
    public static GoProDetailBean getGoProDetailBean(PremiumFeature premiumFeature) {
        switch (premiumFeature) {
            case advancedSplitTable:
                return new GoProDetailBean(R.drawable.ic_pro_pace_table, R.string.pro_feature_advanced_split_table,
                        R.string.pro_feature_detail_advanced_split_table, "advanced_split_table");
            case advancedStatistics:
                return new GoProDetailBean(R.drawable.ic_pro_statistics, R.string.pro_feature_advanced_statistics,
                        R.string.pro_feature_detail_advanced_statictics_on_history, "advanced_statistics_history");
            case autopause:
                return new GoProDetailBean(R.drawable.ic_pro_auto_pause, R.string.pro_feature_auto_pause,
                        R.string.pro_feature_detail_auto_pause, "autopause");
            case coloredTraces:
                return new GoProDetailBean(R.drawable.ic_pro_colored_traces, R.string.pro_feature_colored_traces,
                        R.string.pro_feature_detail_colored_traces, "colored_traces");
            case distanceDurationGoals:
                return new GoProDetailBean(R.drawable.ic_pro_workout_distance_duration, R.string.pro_feature_distance_and_duration_goals,
                        R.string.pro_feature_detail_distance_and_duration_goals, "distance_duration_goals");
            case historyFilter:
                return new GoProDetailBean(R.drawable.ic_pro_calendar, R.string.pro_feature_history_filter,
                        R.string.pro_feature_detail_history_filter, "history_filter");
            case hrMeasurement:
                return new GoProDetailBean(R.drawable.ic_pro_values_heartrate, R.string.pro_feature_heart_rate_measurement,
                        R.string.pro_feature_detail_heart_rate_measurement, "hr_measurement");
            case hydration:
                // Unlike the other entries, the title here is the plain dehydration string and not
                // a pro_feature_ string.
                return new GoProDetailBean(R.drawable.ic_pro_values_dehydration, R.string.dehydration,
                        R.string.pro_feature_detail_hydration, "dehydration");
            case intervalTraining:
                return new GoProDetailBean(R.drawable.ic_pro_workout_interval_training, R.string.pro_feature_interval_training,
                        R.string.pro_feature_detail_interval_training, "interval_workouts");
            case moreActivityValues:
                return new GoProDetailBean(R.drawable.ic_pro_values_more, R.string.pro_feature_more_activity_values,
                        R.string.pro_feature_detail_more_activity_values, "more_activity_values");
            case noAds:
                return new GoProDetailBean(R.drawable.ic_pro_no_ad, R.string.pro_feature_no_ads,
                        R.string.pro_feature_detail_no_ads, "no_ads");
            case powersong:
                return new GoProDetailBean(R.drawable.ic_pro_music_powersong, R.string.pro_feature_powersong,
                        R.string.pro_feature_detail_powersong, "powersong");
            case routes:
                return new GoProDetailBean(R.drawable.ic_pro_routes, R.string.pro_feature_routes,
                        R.string.pro_feature_detail_routes, "routes");
            case smartwatchConnect:
                return new GoProDetailBean(R.drawable.ic_pro_connect_smartwatch, R.string.pro_feature_smartwatch_connection,
                        R.string.pro_feature_detail_smartwatch_connection, "smartwatch_connect");
            case targetPaceWorkout:
                return new GoProDetailBean(R.drawable.ic_pro_values_pace, R.string.pro_feature_target_pace_workout,
                        R.string.pro_feature_detail_target_pace_workout, "pace_workouts");
            case ghostRun:
                return new GoProDetailBean(R.drawable.ic_pro_ghostrun, R.string.pro_feature_ghost_run,
                        R.string.pro_feature_detail_ghost_run, "ghostrun_workouts");
            case voiceCoach:
                return new GoProDetailBean(R.drawable.ic_pro_voice_feedback, R.string.pro_feature_voice_coach,
                        R.string.pro_feature_detail_voice_coach, "voice_coach");
            case calorieWorkouts:
                return new GoProDetailBean(R.drawable.ic_pro_values_calories, R.string.pro_feature_calories_workout,
                        R.string.pro_feature_detail_calories_workout, "calorie_workouts");
            case cadence:
                return new GoProDetailBean(R.drawable.ic_pro_values_cadence, R.string.pro_feature_cadence,
                        R.string.pro_feature_detail_cadence, "cadence");
            case gradient:
                return new GoProDetailBean(R.drawable.ic_pro_values_grade, R.string.pro_feature_gradient,
                        R.string.pro_feature_detail_gradient, "gradient");
            case targetSpeedWorkout:
                // This entry uses the generic go_pro icon and the same go_pro string as both title
                // and detail.
                return new GoProDetailBean(R.drawable.ic_go_pro, R.string.go_pro,
                        R.string.go_pro, "target_speed_workout");
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the analytics name is read here; the view values are read later in onCreateView.
        Bundle arguments = getArguments();
        if (arguments != null) {
            analyticsIdentifier = arguments.getString(ARG_ANALYTICS_IDENTIFIER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        root = inflater.inflate(R.layout.fragment_go_pro_detail, container, false);
        // This must run before the views below are used, since it assigns icon, title and details.
        ButterKnife.bind(this, root);

        Bundle arguments = getArguments();
        // Without arguments, the inflated layout is returned with its default content.
        if (arguments == null) {
            return root;
        }

        final int imgResId = arguments.getInt(ARG_IMG_RES_ID);
        // Each id is applied only when present, so a missing key leaves the layout's icon, title
        // or text in place.
        if (imgResId != INVALID_ID) {
            icon.setIconResId(imgResId);
        }

        final int titleResId = arguments.getInt(ARG_TITLE_RES_ID);
        if (titleResId != INVALID_ID) {
            title.setText(titleResId);
        }

        final int detailResId = arguments.getInt(ARG_DETAIL_RES_ID);
        if (detailResId != INVALID_ID) {
            details.setText(detailResId);
        }

        // The default false covers bundles built without this key.
        if (arguments.getBoolean(ARG_SINGLE_FRAGMENT, false)) {

            // The cast requires the icon's parent in this layout to be a LinearLayout. Only the
            // top margin changes, and getDimension's float pixel value is truncated, so for
            // example 24.75 becomes 24.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, (int) getResources().getDimension(R.dimen.go_pro_detail_single_icon_margin_top),
                    layoutParams.rightMargin, layoutParams.bottomMargin);
            // The params object was changed in place, which does not trigger a new layout pass, so
            // this call makes the new margin take effect.
            icon.requestLayout();

        }

        return root;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the bound views, and nulling root alongside it means a fragment kept on
        // the back stack does not hold on to its destroyed view tree.
        ButterKnife.unbind(this);
        root = null;
        super.onDestroyView();
    }

    /**
     * This returns null until onCreate has run with arguments that carry the analytics identifier.
     */
    public String getGoProScreenName() {
        return analyticsIdentifier;
    }

}
