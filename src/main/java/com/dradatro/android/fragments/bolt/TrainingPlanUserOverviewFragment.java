/*
 * Shows a user's progress in one training plan: a header with the plan image, name, period,
 * percentage, progress bar and remaining, completed and missed counts, above a list of plan days
 * supplied by TrainingPlanActiveDaysAdapter. onCreateView reads the plan id and flags from the
 * arguments, builds the header and adapter, registers a local broadcast receiver and asks for
 * data. The adapter reports back through onDataReady, which fills the header, toggles the reminder
 * menu item and may show a one-time thank-you dialog after a purchase. Deleting the plan goes
 * through a confirmation dialog and a webservice call, and its outcome is broadcast on
 * "trainingPlanOnDataReady"; the receiver turns that into an error popup or a reload.
 */
package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dradatro.android.adapter.TrainingPlanActiveDaysAdapter;
import com.dradatro.android.common.fragment.BaseFragment;
import com.dradatro.android.common.fragment.TitleListener;
import com.dradatro.android.common.sharing.SharingService;
import com.dradatro.android.common.sharing.data.SharingOptions;
import com.dradatro.android.common.ui.activities.SharingActivity;
import com.dradatro.android.common.ui.activities.base.DradatroEmptyFragmentActivity;
import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.common.ui.layout.PopupDialog;
import com.dradatro.android.common.ui.view.ThinProgressView;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanManager;
import com.dradatro.android.data.TrainingPlan;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.sharing.TrainingPlanBoughtShare;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

/**
 * The fragment is the adapter's OnDataReadyListener, and the Callbacks supplied by BaseFragment
 * are handed on to the adapter so it can report day clicks.
 */
public class TrainingPlanUserOverviewFragment extends BaseFragment<TrainingPlanUserOverviewFragment.Callbacks> implements TrainingPlanActiveDaysAdapter.OnDataReadyListener {

    /**
     * newInstance stores the id with putSerializable as a boxed Integer, and getInt reads that
     * same value back.
     */
    public static final String BUNDLE_KEY_TRAINING_PLAN_ID = "trainingPlanId";
    public static final String BUNDLE_KEY_COMING_FROM_PURCHASE = "comingFromPurchase";
    private static final String BUNDLE_ORIGIN = "origin";
    /**
     * Extra on the "trainingPlanOnDataReady" broadcast; the receiver treats a missing key the same
     * as false, because getBoolean defaults to false.
     */
    private static final String KEY_DELETION_SUCCESS = "deletionSuccess";

    @Bind(R.id.fragment_training_plan_active_days_list)
    ListView listView;
    /**
     * Created in onCreateView and used by startLoadingData and onDataReady, so both may only run
     * after the view exists.
     */
    TrainingPlanActiveDaysAdapter adapter;

    /**
     * Stays 0 until read from the arguments; onPrepareOptionsMenu reads it again while it is still
     * 0.
     */
    private int trainingPlanReferenceId;
    private View headerView;
    private ImageView icon;
    private TextView name, detail;
    private TextView percentProgress;
    private ThinProgressView progressBar;
    private TextView remaining;
    private TextView completed;
    private TextView missed;

    private String origin;
    /**
     * Together with comingFromPurchase, this limits the thank-you dialog to at most one showing
     * per fragment instance.
     */
    private boolean thankYouDialogShown;
    private boolean comingFromPurchase = false;

    private TrainingPlan trainingPlan;

    /**
     * Mirrors whether the last onDataReady reported remaining trainings, and decides whether the
     * reminder menu item is visible.
     */
    private boolean showReminder = false;
    View root;

    /**
     * If extras are present and the success flag is false, an error popup is shown. Otherwise
     * (success true, or no extras at all) the data is loaded again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if(extras != null && !extras.getBoolean(KEY_DELETION_SUCCESS)){
                PopupDialog popupDialog = new PopupDialog(getActivity());
                popupDialog.setupDefault(getString(R.string.training_plan_delete_error_header), getString(R.string.training_plan_delete_error_body), getString(R.string.okay), null, 0, new PopupDialog.PositiveClickListener() {
                    @Override
                    public void onClicked(PopupDialog dialog) {
                        dialog.dismiss();
                    }
                }, null);
                popupDialog.show();
            }else{
                startLoadingData();
            }


        }
    };

    /**
     * Sets no purchase flag, so onCreateView reads comingFromPurchase as false for fragments made
     * here.
     */
    public static TrainingPlanUserOverviewFragment newInstance(int referenceId, String origin) {
        TrainingPlanUserOverviewFragment fragment = new TrainingPlanUserOverviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_TRAINING_PLAN_ID, referenceId);
        bundle.putString(BUNDLE_ORIGIN, origin);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets no origin, so the origin field stays null for fragments made here.
     */
    public static TrainingPlanUserOverviewFragment newInstance(int referenceId, boolean comingFromPurchase) {
        TrainingPlanUserOverviewFragment fragment = new TrainingPlanUserOverviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_TRAINING_PLAN_ID, referenceId);
        bundle.putBoolean(BUNDLE_KEY_COMING_FROM_PURCHASE, comingFromPurchase);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this flag the options-menu callbacks below are not called, and neither the
        // reminder nor the delete item would appear.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments() must be non-null, which holds when the fragment is created through one of
        // the newInstance factories.
        if (getArguments().containsKey(BUNDLE_KEY_TRAINING_PLAN_ID)) {
            trainingPlanReferenceId = getArguments().getInt(BUNDLE_KEY_TRAINING_PLAN_ID);
            comingFromPurchase = getArguments().getBoolean(BUNDLE_KEY_COMING_FROM_PURCHASE, false);
        }
        if (getArguments().containsKey(BUNDLE_ORIGIN)) {
            origin = getArguments().getString(BUNDLE_ORIGIN);
        }

        // Inflated without a parent because the ListView adopts it as a header. Disabling it keeps
        // taps on the header from counting as item clicks.
        headerView = inflater.inflate(R.layout.list_item_training_plan_active_days_main_header, null);
        headerView.setEnabled(false);
        headerView.setClickable(false);

        icon = (ImageView) headerView.findViewById(R.id.list_item_training_plan_active_days_main_header_icon);
        name = (TextView) headerView.findViewById(R.id.list_item_training_plan_active_days_main_header_title_layout_name);
        detail = (TextView) headerView.findViewById(R.id.list_item_training_plan_active_days_main_header_title_layout_detail);
        percentProgress = (TextView) headerView.findViewById(R.id.list_item_training_plan_active_days_main_header_percent);
        remaining = (TextView) headerView.findViewById(R.id.list_item_training_plan_active_days_main_header_remaining_trainings);
        progressBar = (ThinProgressView) headerView.findViewById(R.id.list_item_training_plan_active_days_main_header_progress_bar);
        progressBar.setProgressColorResource(R.color.green_light);
        completed = (TextView) headerView.findViewById(R.id.list_item_training_plan_active_days_main_header_completed_value);
        missed = (TextView) headerView.findViewById(R.id.list_item_training_plan_active_days_main_header_missed_value);

        root = inflater.inflate(R.layout.fragment_training_plan_active_days, container, false);
        // Assigns listView through the view binder, so it has to run before listView is used
        // below.
        ButterKnife.bind(this, root);

        // The adapter receives the plan id, this fragment as the data-ready listener, the
        // callbacks and the activity.
        adapter = new TrainingPlanActiveDaysAdapter(trainingPlanReferenceId, this, getCallbacks(), getActivity());
        adapter.setShowHeader(true);

        // The header is added before setAdapter, which older platform versions require. Passing
        // false makes the header row non-selectable.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);
        // The adapter handles item clicks too, so the header row shifts item positions by one, and
        // the adapter is told about it through setHeaderEnabled.
        listView.setOnItemClickListener(adapter);

        // Registered here for every view creation and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("trainingPlanOnDataReady"));

        startLoadingData();
        return root;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "trainingplan_user_overview");
    }

    @Override
    public void onResume() {
        super.onResume();
        enableElevation();
    }

    @Override
    public void onPause() {
        super.onPause();
        disableElevation();
    }

    /**
     * Clears the adapter's section views only when the manager reports no load in progress. While
     * a load runs, the call does nothing.
     */
    private void startLoadingData() {
        if (!TrainingPlanManager.getInstance(getActivity()).isLoading()) {
            adapter.clearSectionViews();
        }
    }

    @Override
    public void onDataReady(TrainingPlan trainingPlan, int completed, int remaining, int missed, float progress, int percentage) {
        // Stored before the lifecycle guard, so deleteTrainingPlan has the latest plan even when
        // the views were not updated.
        this.trainingPlan = trainingPlan;

        FragmentActivity activity = getActivity();
        // Data can arrive after the fragment has left its activity, and the getString and Glide
        // calls below need an attached fragment.
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }

        // For example, remaining 3 gives true. If the previous value was false, the menu is
        // invalidated and onPrepareOptionsMenu shows the reminder item. Remaining 0 hides it
        // again.
        boolean showReminder = remaining > 0;
        if (this.showReminder != showReminder) {
            this.showReminder = showReminder;
            activity.supportInvalidateOptionsMenu();
        }

        Glide.with(this).load(trainingPlan.getResizedImagerUrl(TrainingPlan.TrainingPlanImageSize.IMAGE_SIZE_150PX)).into(icon);
        name.setText(trainingPlan.name);
        detail.setText(trainingPlan.getPeriodString(activity));
        // For example, percentage 40 is shown as "40%", while progress is the separate float
        // handed to the bar.
        percentProgress.setText(percentage + "%");
        progressBar.setProgress(progress);
        // Shows the count followed by the localized label, for example "5 " plus the
        // trainings_remaining string.
        this.remaining.setText(String.format("%d %s", remaining, getString(R.string.trainings_remaining)));
        this.completed.setText(String.valueOf(completed));
        this.missed.setText(String.valueOf(missed));

        adapter.notifyDataSetChanged();

        // Scrolls to the position the adapter reports as the next training day.
        listView.smoothScrollToPosition(adapter.getNextDayPosition());

        // Both flags are flipped before the dialog is requested, so a later onDataReady cannot
        // show it again, even if showing it throws. Exceptions are only printed.
        if (this.comingFromPurchase && !this.thankYouDialogShown) {
            this.comingFromPurchase = false;
            this.thankYouDialogShown = true;
            try {
                showThankYouDialog(activity, this.trainingPlan);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    private void showThankYouDialog(final Context context, final TrainingPlan trainingPlan) {
        // The dialog is built only after Glide has delivered the 150px plan image as a bitmap, so
        // it appears asynchronously and uses the captured context rather than the fragment.
        Glide.with(this).load(trainingPlan.getResizedImagerUrl(TrainingPlan.TrainingPlanImageSize.IMAGE_SIZE_150PX)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap imageBitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                Resources res = context.getResources();

                BeautifulDialog dialog = new BeautifulDialog.Builder(context)
                        .setBackgroundImageDrawable(res.getDrawable(R.drawable.img_rate_us_dialog))
                        .setForegroundImageDrawable(new BitmapDrawable(context.getResources(), imageBitmap))
                        .setTopTextValue(res.getString(R.string.thank_you))
                        .setTopTextSize(res.getDimension(R.dimen.text_size_xxx_large))
                        .setBottomTextValue(String.format("%s\r\n%s", res.getString(R.string.for_purchasing_training_plan), trainingPlan.name))
                        .setBottomTextSize(res.getDimension(R.dimen.text_size_large))
                        .setLeftButtonText(res.getString(R.string.share))
                        .setRightButtonText(res.getString(R.string.done))
                        .setOnLeftButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SharingOptions options = new SharingOptions();
                                // Sharing uses no text, the same 150px image URL and no preview.
                                options.setText("", false);
                                String imagePath = trainingPlan.getResizedImagerUrl(TrainingPlan.TrainingPlanImageSize.IMAGE_SIZE_150PX);
                                options.setImageUrl(imagePath, false);
                                options.setShowPreview(false);
                                TrainingPlanBoughtShare trainingPlanBoughtSharing = new TrainingPlanBoughtShare(trainingPlan.referenceId);
                                trainingPlanBoughtSharing.setShareEnabled(true);
                                // The same share object goes both to SharingService and, as the
                                // "sharingInfo" extra, to SharingActivity, together with the
                                // options.
                                Intent sharingServiceIntent = SharingService.createIntent(context, trainingPlanBoughtSharing);
                                context.startService(sharingServiceIntent);
                                Intent sharingIntent = new Intent(context, SharingActivity.class);
                                sharingIntent.putExtra("sharingInfo", trainingPlanBoughtSharing);
                                sharingIntent.putExtra("sharingOptions", options);
                                context.startActivity(sharingIntent);
                            }
                        }).build();
                dialog.show();
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_training_plan_user_overview, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Restores the id from the arguments if the menu is prepared while the field is still 0.
        if (trainingPlanReferenceId == 0) {
            if (getArguments().containsKey(BUNDLE_KEY_TRAINING_PLAN_ID)) {
                trainingPlanReferenceId = getArguments().getInt(BUNDLE_KEY_TRAINING_PLAN_ID);
            }
        }

        if (this.showReminder) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_values_time);
            // mutate gives this drawable its own state, so the colour filter does not tint other
            // users of the same resource.
            drawable.mutate();
            drawable.setColorFilter(getResources().getColor(R.color.text_color_action_bar), PorterDuff.Mode.SRC_ATOP);
            menu.findItem(R.id.menu_training_plan_user_overview_reminder).setIcon(drawable);
            menu.findItem(R.id.menu_training_plan_user_overview_reminder).setVisible(true);
        } else {
            menu.findItem(R.id.menu_training_plan_user_overview_reminder).setVisible(false);
        }

        Drawable drawable = getResources().getDrawable(R.drawable.ic_action_trash);
        drawable.setColorFilter(getResources().getColor(R.color.text_color_action_bar), PorterDuff.Mode.SRC_ATOP);
        menu.findItem(R.id.menu_training_plan_user_overview_delete).setIcon(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_training_plan_user_overview_reminder:
                // Opens the reminder screen for this plan, passing the id as the "referenceId"
                // extra.
                Intent intent = DradatroEmptyFragmentActivity.createIntent(getActivity(), TrainingPlanReminderFragment.class);
                intent.putExtra("referenceId", trainingPlanReferenceId);
                startActivity(intent);
                return true;

            case R.id.menu_training_plan_user_overview_delete:
                deleteTrainingPlan();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void deleteTrainingPlan() {
        // Captures the plan from the last onDataReady, so the deletion targets the plan currently
        // shown.
        final TrainingPlan trainingPlan = this.trainingPlan;
        if (trainingPlan == null) {
            return;
        }
        final TrainingPlanManager trainingPlanManager = TrainingPlanManager.getInstance(getActivity());

        PopupDialog dialog = new PopupDialog(getActivity());
        dialog.setupDefault(getString(R.string.training_plan_delete_header), getString(R.string.training_plan_delete_body), getString(R.string.delete), getString(R.string.cancel), 0, new PopupDialog.PositiveClickListener() {
            @Override
            public void onClicked(PopupDialog dialog) {

                // The progress dialog is shown before the confirmation popup closes and stays open
                // until the webservice answers.
                final ProgressDialog progDialog = ProgressDialog.show(getActivity(), getString(R.string.please_wait), getString(R.string.deleting, Boolean.valueOf(true)));
                dialog.dismiss();
                // The server deletion runs first. Local data changes only in onSuccess, so a
                // server error leaves the local plan untouched.
                Webservice.deleteResource(UserSettings2.getInstance().userId.get().longValue(), trainingPlan.referenceId, new WebserviceCallback() {
                    @Override
                    public void onError(int errorCode, Exception error, String description) {
                        Log.e("TrainingPlanOverview", "delete server error: " + errorCode + ", message: " + description);
                        Intent intent = new Intent("trainingPlanOnDataReady");
                        intent.putExtra(KEY_DELETION_SUCCESS, false);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        DialogUtil.dismissDialog(progDialog);
                    }

                    @Override
                    public void onSuccess(int resultCode, Object resultObject) {
                        Log.i("TrainingPlanOverview", "deletion successful");
                        // Removes the plan locally. If it was the plan chosen for display, the
                        // setting is reset to -1. Then everything is reloaded, success is
                        // broadcast and the screen is left through onBackPressed.
                        trainingPlanManager.deleteTrainingPlan(trainingPlan);
                        AppSettings2 settings = SettingsManager.getGeneralSettings();
                        if (trainingPlan.referenceId == settings.trainingPlanIdToShow.get().intValue()) {
                            settings.trainingPlanIdToShow.set(Integer.valueOf(-1));
                        }
                        trainingPlanManager.reloadAll();
                        Intent intent = new Intent("trainingPlanOnDataReady");
                        intent.putExtra(KEY_DELETION_SUCCESS, true);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        getActivity().onBackPressed();
                        DialogUtil.dismissDialog(progDialog);
                    }
                });
            }
        }, new PopupDialog.NegativeClickListener() {
            @Override
            public void onClicked(PopupDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    protected int getTitleResId() {
        return R.string.training_plan_user_overview_fragment;
    }

    /**
     * onTrainingDayClicked reaches the adapter through getCallbacks() in onCreateView, and
     * dayIndex comes from the adapter.
     */
    public static interface Callbacks extends TitleListener {
        public void onTrainingDayClicked(int dayIndex);
    }

}
