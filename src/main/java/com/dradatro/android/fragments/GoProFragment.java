/*
 * Shows the pro-features screen, bound to the go-pro view model, and hides each feature card that
 * the project configuration marks as unavailable. The view model is created before the layout is
 * bound to it. On every resume a pro link is built for the current activity and stored in that
 * view model.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.fragments.base.DradatroFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroAppLinkUtil;
import com.dradatro.android.viewmodel.DradatroViewModel;

import minezo.binding.Binder;

public class GoProFragment extends DradatroFragment {

    private View rootView;

    public GoProFragment() {
    }

    public static GoProFragment newInstance() {
        return new GoProFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before bindView, which binds to the instance that getGoProViewModel returns.
        DradatroViewModel.getInstance().createGoProViewModel(getActivity());
        View view = Binder.inflateView(getActivity(), R.layout.fragment_go_pro, container, false);
        // rootView is the bound view; the feature cards below are looked up in it.
        rootView  = Binder.bindView(getActivity(), view, DradatroViewModel.getInstance().getGoProViewModel());

        // The cast assumes the project configuration is a DradatroConfiguration; any other type
        // throws ClassCastException here.
        DradatroConfiguration configuration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();

        // Each check hides one card with GONE, so it takes no space in the list, rather than
        // leaving a blank gap.
        if(!configuration.isWorkoutGoalsFeatureAvailable()) {
            LinearLayout workoutGoals = ((LinearLayout) rootView.findViewById(R.id.profeatures_feature_dradatro_workout_goals));
            workoutGoals.setVisibility(View.GONE);
        }
        if(!configuration.isIntervalFeatureAvailable()) {
            LinearLayout pointLayout = ((LinearLayout) rootView.findViewById(R.id.profeatures_feature_dradatro_interval_card));
            pointLayout.setVisibility(View.GONE);
        }
        if(!configuration.isOfflineMapsFeatureAvailable()) {
            LinearLayout pointLayout = ((LinearLayout) rootView.findViewById(R.id.profeatures_feature_dradatro_offline_maps_card));
            pointLayout.setVisibility(View.GONE);
        }
        if(!configuration.isGradeFeatureAvailable()) {
            LinearLayout pointLayout = ((LinearLayout) rootView.findViewById(R.id.profeatures_feature_dradatro_grade_card));
            pointLayout.setVisibility(View.GONE);
        }
        if(!configuration.isBikeSpeedAndCadenceFeatureAvailable()) {
            LinearLayout pointLayout = ((LinearLayout) rootView.findViewById(R.id.profeatures_feature_dradatro_bike_speed_and_cadence));
            pointLayout.setVisibility(View.GONE);
        }
        registerEvents();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on every resume rather than once in onCreateView, so the view model always holds
        // a link made with the current activity.
        String marketUrl = DradatroAppLinkUtil.buildProLink(getActivity(), "gopro_main_fragment");
        DradatroViewModel.getInstance().getGoProViewModel().setMarketUrl(marketUrl);
    }
}
