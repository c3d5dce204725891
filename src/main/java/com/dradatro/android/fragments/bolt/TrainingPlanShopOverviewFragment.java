/*
 * Lists the training plans of one category in the plan shop and passes the id of a tapped plan to
 * the host through Callbacks. The category id arrives in the arguments set by newInstance.
 * onCreateView resolves the category, loads its plans into the adapter, and keeps the same list
 * for position lookups on click. Each resume decides again whether the gold upsell banner is
 * shown, and the banner's button opens the gold screen.
 */
package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.adapter.TrainingPlanAdapter;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.fragment.BaseFragment;
import com.dradatro.android.common.fragment.TitleListener;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanManager;
import com.dradatro.android.data.TrainingPlan;
import com.dradatro.android.data.TrainingPlanCategory;
import com.dradatro.android.gold.helpers.GoldHelper;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;

import java.util.List;

public class TrainingPlanShopOverviewFragment extends BaseFragment<TrainingPlanShopOverviewFragment.Callbacks>
        implements AdapterView.OnItemClickListener {

    private static final String BUNDLE_TRAINING_CATEGORY = "trainingPlanCategory";

    @Bind(R.id.fragment_training_plans_shop_category_list) ListView trainingPlansCategoryListView;
    @Bind(R.id.get_gold) View getGoldView;
    int trainingPlanCategoryId;
    List<TrainingPlan> trainingPlans;
    ArrayAdapter<TrainingPlan> trainingPlansCategoryAdapter;

    TrainingPlanCategory trainingPlanCategory;

    /**
     * The category id is stored in the fragment arguments, which survive recreation of the
     * fragment; onCreateView reads it back.
     */
    public static TrainingPlanShopOverviewFragment newInstance(int trainingPlanCategory) {
        TrainingPlanShopOverviewFragment fragment = new TrainingPlanShopOverviewFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(BUNDLE_TRAINING_CATEGORY, trainingPlanCategory);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.training_plan_shop_overview_fragment;
    }

  @Override
    public void onStart() {
        super.onStart();
        //Analytics
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "trainingplan_shop_overview");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        trainingPlanCategoryId = getArguments().getInt(BUNDLE_TRAINING_CATEGORY);
        trainingPlanCategory = TrainingPlanManager.getInstance(getActivity()).getCategory(trainingPlanCategoryId);
        final View view = inflater.inflate(R.layout.fragment_training_plan_category, container, false);
        ButterKnife.bind(this, view);

        // The same list backs both the adapter and onItemClick, so list positions map directly to
        // plans.
        trainingPlans = TrainingPlanManager.getInstance(getActivity()).getPlans(trainingPlanCategory.id);
        trainingPlansCategoryAdapter = new TrainingPlanAdapter(getActivity(), trainingPlans);
        trainingPlansCategoryListView.setAdapter(trainingPlansCategoryAdapter);

        trainingPlansCategoryListView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * The banner is shown only to non-gold users whose project configuration has not disabled
     * upselling. Otherwise it is set to GONE, so it takes no space in the layout. The banner text
     * is reset on every call.
     */
    private void updateGoldUpselling() {

        TextView getGoldText = (TextView) getGoldView.findViewById(R.id.get_gold_text);
        getGoldText.setText(getString(R.string.training_plan_get_gold_text));
        boolean isGoldMember = UserSettings2.getInstance().isGoldUser.get();

        if (!isGoldMember && !((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration())
                .isGoldUpsellingDisabled()) {
            getGoldView.setVisibility(View.VISIBLE);
        } else {
            getGoldView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        enableElevation();
        // Checked again on every resume, so a change to the gold flag shows up when the screen
        // returns to the foreground.
        updateGoldUpselling();
    }

    @Override
    public void onPause() {
        super.onPause();
        disableElevation();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Position i indexes trainingPlans directly. The callback receives the plan's
        // trainingPlanId, not the list position.
        getCallbacks().onTrainingPlanClickedInShop(trainingPlans.get(i).trainingPlanId);
    }

    @OnClick(R.id.view_gold_get_gold_button)
    public void getGold() {
        // The three constant strings are passed unchanged to GoldHelper along with the activity.
        GoldHelper.openGoldWithArgs(getActivity(), "trainingplan_shop_overview",
                "training_plan_overview", "premium_dradatro_freetrainingplans");
    }

    /**
     * The host implements this; it receives the id of a plan tapped in the shop list.
     */
    public interface Callbacks extends TitleListener {
        void onTrainingPlanClickedInShop(int trainingPlanId);
    }
}
