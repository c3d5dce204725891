/*
 * Shows the training plan overview: a list whose sections (active, finished and expired plans,
 * plus the shop of categories) are chosen by a bit mask from the arguments, a gold upselling
 * banner, and an empty state. onCreate reads the mask and may forward a pending plan id from a
 * notification or show the introduction once. onCreateView builds the adapter, registers a local
 * broadcast receiver and starts a catalogue sync. Ready broadcasts trigger startLoadingData, and
 * results arrive in onDataLoaded through the DataLoadedListener interface, which picks the list or
 * an empty state child fragment through runnables posted to the root. onDestroyView unregisters
 * the receiver and clears the bound views.
 */
package com.dradatro.android.fragments.bolt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.adapter.TrainingPlanAdapter2;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.fragment.BaseFragment;
import com.dradatro.android.common.fragment.TitleListener;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanManager;
import com.dradatro.android.data.TrainingPlan;
import com.dradatro.android.data.TrainingPlanCategory;
import com.dradatro.android.fragments.PremiumFeatureDialogFragment;
import com.dradatro.android.gold.helpers.GoldHelper;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.service.SyncService;
import com.dradatro.android.service.TrainingPlanSync;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;

import java.util.List;

public class TrainingplanOverviewFragment  extends BaseFragment<TrainingplanOverviewFragment.Callbacks> implements TrainingPlanAdapter2.DataLoadedListener {
    /**
     * Argument key for the bit mask of sections to show; the four loader ids below are single bits
     * of that mask.
     */
    public static final String EXTRA_ITEMS_TO_DISPLAY       = "itemsToDisplay";
    public static final int TRAINING_PLAN_NO_LOADERS        = 0;
    public static final int TRAINING_PLAN_ACTIVE_LOADER_ID  = 1;
    public static final int TRAINING_PLAN_FINISHED_LOADER_ID = 2;
    public static final int TRAINING_PLAN_EXPIRED_LOADER_ID = 4;
    public static final int TRAINING_PLAN_SHOP_LOADER_ID    = 8;
    /**
     * ALL combines the three plan bits (1 | 2 | 4 = 7) without the shop bit, while
     * ALL_AND_CATEGORIES, 0x000f = 15, sets all four bits and is the default mask.
     */
    public static final int TRAINING_PLAN_ALL               = TRAINING_PLAN_ACTIVE_LOADER_ID | TRAINING_PLAN_FINISHED_LOADER_ID | TRAINING_PLAN_EXPIRED_LOADER_ID;
    public static final int TRAINING_PLAN_ALL_AND_CATEGORIES = 0x000f;
    /**
     * Current empty state child fragment, or null while the list is shown; each show replaces it
     * and hide clears it.
     */
    private EmptyStateFragment emptystateFragment;

    @Bind(R.id.fragment_training_plans_list)
    ListView listView;
    /**
     * Created anew in each onCreateView, so it always belongs to the current view.
     */
    TrainingPlanAdapter2 adapter;
    TrainingPlanManager trainingPlanContentProviderManager;
    @Bind(R.id.get_gold)
    View getGoldView;

    /**
     * Inflated layout root; the empty state runnables are posted to it.
     */
    private View root;
    /**
     * Bit mask of sections to display; stays 15 unless the arguments carry EXTRA_ITEMS_TO_DISPLAY.
     */
    private int itemsToDisplay = TRAINING_PLAN_ALL_AND_CATEGORIES;
    /**
     * Reloads when plans or categories report new data. It is registered in onCreateView and
     * unregistered in onDestroyView.
     */
    private BroadcastReceiver trainingPlanSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startLoadingData();
        }
    };

    public TrainingplanOverviewFragment() {
    }


    /**
     * Sets no arguments, so the fragment keeps the default mask and shows every section and the
     * categories.
     */
    public static TrainingplanOverviewFragment newInstance() {
        return new TrainingplanOverviewFragment();
    }

    /**
     * The mask is stored in the arguments rather than a field so it is kept when the fragment is
     * recreated; onCreate reads it back. For example, 7 shows the three plan sections but not the
     * shop.
     */
    public static TrainingplanOverviewFragment newInstance(int itemsToDisplay) {
        TrainingplanOverviewFragment fragment = new TrainingplanOverviewFragment();

        Bundle args = new Bundle();
        args.putInt(EXTRA_ITEMS_TO_DISPLAY, itemsToDisplay);

        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // The key check keeps the default mask when the arguments hold other values only.
        if (bundle != null && bundle.containsKey(EXTRA_ITEMS_TO_DISPLAY)) {
            itemsToDisplay  = bundle.getInt(EXTRA_ITEMS_TO_DISPLAY);
        }
        // A positive value is a plan id left by a notification; it is consumed once here.
        PreferenceObservable<Integer> notificationTrainingPlanId =
                SettingsManager.getGeneralSettings().trainingPlanIdToShow;

        if (notificationTrainingPlanId.get() > 0) {
            // navigate to trainingplan detail screen
            int trainingPlanId = notificationTrainingPlanId.get();

            // clear training_plan_notification_id to not get navigated to training plan again next time
            notificationTrainingPlanId.set(-1);

            getCallbacks().onTrainingplanClicked(trainingPlanId, "Notification");
        }

        // The automatic introduction is shown at most once, because the flag is set before the
        // dialog opens.
        if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isTrainingplanFeatureAvailable()) {
            if (!SettingsManager.getGeneralSettings().trainingplanIntroductionShown.get()) {
                SettingsManager.getGeneralSettings().trainingplanIntroductionShown.set(true);
                showIntroduction();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_training_plan_active_and_shop, container, false);
        // Binding must come before the adapter setup, which uses listView.
        ButterKnife.bind(this,root);

        // The fragment itself is passed as the data loaded listener, so results reach
        // onDataLoaded; the host callbacks are handed on to the adapter as well.
        adapter = new TrainingPlanAdapter2(this,getCallbacks(),this.getActivity());
        // Each flag is true when its bit is set in the mask: with the default 15 all four sections
        // are visible, with 7 the shop section is hidden.
        adapter.setSectionVisibility(
                (itemsToDisplay & TRAINING_PLAN_ACTIVE_LOADER_ID)==TRAINING_PLAN_ACTIVE_LOADER_ID,
                (itemsToDisplay & TRAINING_PLAN_FINISHED_LOADER_ID)==TRAINING_PLAN_FINISHED_LOADER_ID,
                (itemsToDisplay & TRAINING_PLAN_EXPIRED_LOADER_ID)==TRAINING_PLAN_EXPIRED_LOADER_ID,
                (itemsToDisplay & TRAINING_PLAN_SHOP_LOADER_ID)==TRAINING_PLAN_SHOP_LOADER_ID);

        listView.setAdapter(adapter);
        // The adapter also acts as the item click listener.
        listView.setOnItemClickListener(adapter);

        // Both the plan and the category ready broadcasts match this filter, so either one
        // reloads.
        IntentFilter trainingPlanOnDataReady = new IntentFilter();
        trainingPlanOnDataReady.addAction("trainingPlanOnDataReady");
        trainingPlanOnDataReady.addAction("trainingPlanCategoriesOnDataReady");
        // Registered on every view creation and removed in onDestroyView. A new view registers
        // it again.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(trainingPlanSyncReceiver, trainingPlanOnDataReady);

        // First run for this view; later runs come from the receiver.
        startLoadingData();
        // The catalogue sync stores the categories; the receiver above reloads when they are ready.
        SyncService.start(getActivity(), TrainingPlanSync.CategorizedTrainingPlanListSyncItem.class);

        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_training_plan_overview, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help entry reopens the same introduction that onCreate shows once.
        if (item.getItemId() == R.id.menu_help) {
            showIntroduction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the premium feature dialog that presents training plans, with a gold purchase intent,
     * and shows it under a fixed tag; used by onCreate and the help menu.
     */
    public void showIntroduction() {
        PremiumFeatureDialogFragment.Builder builder = new PremiumFeatureDialogFragment.Builder(getActivity())
                .setTitleRes(R.string.training_plan_tour_dialog_title)
                .setTextRes(R.string.training_plan_tour_dialog_text)
                .setLogoRes(R.drawable.img_gold_dradatro_training_plans)
                .setUseLargeLogo(true)
                .setScreenName("trainingplan")
                .setGoldInfoRes(R.string.training_plan_tour_dialog_gold_info)
                .setGoldIntent(GoldHelper.createGoldIntent(getActivity(), "training_plan_tour", "trainingplan_tour", "premium_dradatro_freetrainingplans"));
        PremiumFeatureDialogFragment premiumFeatureDialogFragment = builder.build();
        premiumFeatureDialogFragment.show(getFragmentManager(), "dialog-premium-trainingplans");
    }

    /**
     * Runs on every resume so the banner follows changes to the gold status or the configuration.
     */
    private void updateGoldUpselling() {

        TextView textView = (TextView) getGoldView.findViewById(R.id.get_gold_text);
        textView.setText(getString(R.string.training_plan_get_gold_text));

        // Hidden for gold users or when the configuration disables upselling; otherwise visible.
        if (UserSettings2.getInstance().isGoldUser.get() ||
                ((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isGoldUpsellingDisabled()) {
            getGoldView.setVisibility(View.GONE);
        } else {
            getGoldView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the full mask 15 counts as the overview screen; any other mask, such as 7, is
        // reported as the workout screen.
        if (itemsToDisplay == TRAINING_PLAN_ALL_AND_CATEGORIES) {
            TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "trainingplan_overview");
        } else {
            TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "workout_trainingplan");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with disableElevation in onPause, so elevation is on only between resume and
        // pause.
        enableElevation();
        updateGoldUpselling();
    }

    @Override
    public void onPause() {
        super.onPause();
        disableElevation();
    }

    /**
     * Does nothing while the manager reports loading or syncing; otherwise it clears the adapter's
     * section views. Called from onCreateView and from every ready broadcast.
     */
    private void startLoadingData() {

        TrainingPlanManager trainingPlanManager = TrainingPlanManager.getInstance(getActivity());

        if (trainingPlanManager.isLoading() || trainingPlanManager.isSyncing()) {
            return;
        }

        adapter.clearSectionViews();

    }


    /**
     * Chooses between the list and the empty state from the sizes of the loaded lists and the
     * mask.
     */
    @Override
    public void onDataLoaded(List<TrainingPlan> activeTrainingPlans, List<TrainingPlan> finishedTrainingPlans, List<TrainingPlan> expiredTrainingPlans, List<TrainingPlanCategory> categories) {
        // A load that ends after onDestroyView finds no views to update.
        if (listView == null) {
            return;
        }

        // A plan section counts only when its bit is set and its list is non-empty.
        boolean hasActiveTrainingPlans = (itemsToDisplay&TRAINING_PLAN_ACTIVE_LOADER_ID) != 0 && activeTrainingPlans.size() != 0;
        boolean hasFinishedTrainingPlans = (itemsToDisplay&TRAINING_PLAN_FINISHED_LOADER_ID) != 0 && finishedTrainingPlans.size() != 0;
        boolean hasExpiredTrainingPlans = (itemsToDisplay&TRAINING_PLAN_EXPIRED_LOADER_ID) != 0 && expiredTrainingPlans.size() != 0;
        // True only when the shop bit (8) is clear, that is when the shop section is not
        // displayed.
        boolean hasCategories = (itemsToDisplay&TRAINING_PLAN_SHOP_LOADER_ID) == 0;
        boolean hasTrainingPlanCategories = categories.size() != 0;

        // Mask 7 with all plan lists empty takes the first branch. With mask 15 and no plans, the
        // empty state shows only when the category list is also empty, with the network error text
        // and no button; otherwise the list with the shop stays visible.
        if ((!hasActiveTrainingPlans &&
                !hasFinishedTrainingPlans &&
                !hasExpiredTrainingPlans) &&
                hasCategories) {
            showNoPlansEmptyStateFragment(hasTrainingPlanCategories);
        } else if ((!hasActiveTrainingPlans &&
                !hasFinishedTrainingPlans &&
                !hasExpiredTrainingPlans) &&
                (!hasCategories) &&
                !hasTrainingPlanCategories) {
            showNoPlansEmptyStateFragment(hasTrainingPlanCategories);
        } else {
            hideNoPlansEmptyStateFragment();
        }
    }

    /**
     * Posted to the root so the transaction runs later on the main thread; commitAllowingStateLoss
     * lets it commit even after the state was saved.
     */
    private void showNoPlansEmptyStateFragment(final boolean hasTrainingPlanCategories) {
        root.post(new Runnable() {
            @Override
            public void run() {
                // Removing the previous instance first keeps at most one empty state in the
                // container.
                if (emptystateFragment != null) {
                    getChildFragmentManager().beginTransaction().remove(emptystateFragment).commitAllowingStateLoss();
                }
                // With categories, the description and a training plan button appear; without
                // them, the network error text and no button.
                emptystateFragment = EmptyStateFragment.newInstance(R.string.training_plan_empty_list_title,
                        hasTrainingPlanCategories ? R.string.training_plan_empty_list_description : R.string.network_error,
                        R.drawable.ic_workout_training_plan_big,
                        hasTrainingPlanCategories ? EmptyStateFragment.ButtonAction.TRAININGPLAN : EmptyStateFragment.ButtonAction.NONE);
                listView.setVisibility(View.GONE);
                // Adds a new instance on every call after removing the previous one. The field
                // keeps the current one, which is removed by hide.
                getChildFragmentManager().beginTransaction().add(R.id.fragment_training_plans_root, emptystateFragment).commitAllowingStateLoss();
            }
        });
    }

    private void hideNoPlansEmptyStateFragment() {
        root.post(new Runnable() {
            @Override
            public void run() {
                // Without a current empty state there is nothing to remove, and the list's
                // visibility is left unchanged.
                if (emptystateFragment != null) {
                    listView.setVisibility(View.VISIBLE);
                    getChildFragmentManager().beginTransaction().remove(emptystateFragment).commitAllowingStateLoss();
                    emptystateFragment = null;
                }
            }
        });
    }

    /**
     * Wired to the button by the generated view binder through a debouncing click listener.
     */
    @OnClick(R.id.view_gold_get_gold_button)
    public void getGold() {
        // Same rule as onStart: only mask 15 reports the overview screen name.
        String screenName = itemsToDisplay == TRAINING_PLAN_ALL_AND_CATEGORIES ? "trainingplan_overview" : "workout_trainingplan";
        GoldHelper.openGoldForTrigger(getActivity(), screenName, "training_plan_overview", "premium_dradatro_freetrainingplans");
    }

    /**
     * Implemented by the host; onTrainingplanClicked is called here with the source
     * "Notification", and the callbacks are also passed to the adapter.
     */
    public interface Callbacks extends TitleListener {
        void onTrainingplanClicked(int trainingPlanId, String source);
        void onTrainingplanCategoryClicked(int categoryId);
    }


    @Override
    public void onDestroyView() {
        // Unbinding sets listView and getGoldView to null, which is the state onDataLoaded checks
        // before touching the views.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(trainingPlanSyncReceiver);
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}
