/*
 * Shows the story runs as a grid fed by a cursor loader over the story-run content provider,
 * limited to runs that are released and not yet expired, and builds a BillingHelper once from the
 * first cursor to buy them. Two local broadcasts drive the purchase flow: "billing-update" shows
 * progress, refreshes the grid and starts the purchase service, and "billing-verified" may show a
 * one-time dialog, hides that progress and refreshes the gold offer and grid. Between onStart and
 * onStop the fragment binds to a download service and refreshes the grid whenever a file finishes.
 * Grid clicks and download requests open the details activity with the run id, while purchase
 * requests from the adapter record click time and source before billing starts.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.StoryRunningDetailsActivity;
import com.dradatro.android.adapter.StoryRunningOverviewAdapter;
import com.dradatro.android.amazon.download.AmazonDownload;
import com.dradatro.android.amazon.download.DownloadCallbacks;
import com.dradatro.android.amazon.files.DownloadFile;
import com.dradatro.android.billing.BillingHelper;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.fragment.BaseFragment;
import com.dradatro.android.common.fragment.TitleListener;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;
import com.dradatro.android.gold.GoldManager;
import com.dradatro.android.gold.helpers.GoldHelper;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.music.StoryPlayer;
import com.dradatro.android.service.StoryRunningPurchaseService;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.StoryRunHelper;
import com.dradatro.android.common.util.tracking.TrackingProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fragment itself is the loader callback, the grid's item listener and the adapter's
 * StoryRunListener; its plain View click handler buys the second bundle.
 */
public class StoryRunningOverviewFragment extends BaseFragment<StoryRunningOverviewFragment.StoryRunningOverviewListener>
        implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemClickListener, StoryRunningOverviewAdapter.StoryRunListener {

    public interface StoryRunningOverviewListener extends TitleListener {

    }

    /**
     * Milliseconds of the last purchase request, or -1 when none is pending; it is reset when a
     * new purchase arrives after one was started, or when request 112 comes back cancelled.
     */
    public long lastClickTime = -1;
    /**
     * Set once billingHelper.purchase has been called, and cleared only by a new (non-update)
     * purchase broadcast.
     */
    public boolean purchaseStarted;
    private String clickSource;
    private StoryRunningOverviewAdapter overviewAdapter;
    private View rootView;
    /**
     * Created in the first bindCursor call and disposed in onDestroy; while it is null, purchase
     * requests do nothing.
     */
    private BillingHelper billingHelper;
    private final BroadcastReceiver billingUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Activity activity = getActivity();
            // Receivers stay registered from onCreate to onDestroy, so broadcasts can arrive while
            // the fragment has no activity, and the calls below need one.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            String sku = intent.getStringExtra("sku");

            GoldManager gold = GoldManager.getInstance(context);
            // Gold SKU purchases stop here, without reporting, refreshing or restarting the
            // service.
            if (gold.isGoldSku(sku)) {
                return;
            }

            // A missing "updatePurchase" extra counts as a new purchase; true marks an update,
            // which is not reported and does not clear the pending click.
            Boolean isNewPurchase = !intent.getBooleanExtra("updatePurchase", false);
            if (isNewPurchase) {
                StoryRunHelper.reportPurchase(context, intent.getStringExtra("orderId"), sku);
            }

            // The progress shown here is hidden again in billingVerifiedReceiver.
            if (getActivity() instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) getActivity()).showProgress();
            }

            if (overviewAdapter != null) {
                overviewAdapter.notifyDataSetChanged();
            }

            if (isNewPurchase && purchaseStarted) {
                purchaseStarted = false;
                lastClickTime = -1;
                clickSource = null;
            }

            Intent serviceIntent = new Intent(getActivity(), StoryRunningPurchaseService.class);
            getActivity().startService(serviceIntent);
        }
    };
    /**
     * Only onFileFinished does anything; the other callbacks are empty.
     */
    private final DownloadCallbacks downloadListener = new DownloadCallbacks() {
        @Override
        public void onServiceStop() {

        }

        @Override
        public void onQueueChanged() {

        }

        @Override
        public void onDownloadStarted(DownloadFile downloadFile) {

        }

        @Override
        public void onDownloadProgress(DownloadFile downloadFile) {

        }

        @Override
        public void onDownloadCompleted(DownloadFile downloadFile) {

        }

        @Override
        public void onFileFinished(DownloadFile downloadFile) {
            final Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // The adapter refresh must happen on the UI thread, so it is posted there whatever
            // thread the service calls from.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (overviewAdapter != null) {
                        overviewAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onAllDownloadsFinished() {

        }

        @Override
        public void onCurrentFileChanged(String s) {

        }

        @Override
        public void onError(Exception e) {

        }
    };
    @Bind(R.id.get_gold)
    protected View getGoldView;
    @Bind(android.support.v7.preference.R.id.list)
    protected GridView gridView;
    /**
     * Set true once and never reset, so at most one verification dialog appears during the
     * fragment's lifetime.
     */
    private boolean verificationDialogShown = false;
    private final BroadcastReceiver billingVerifiedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // 0, which is also the default when the extra is missing, means nothing to show; any
            // other value goes to the dialog helper, and isAdded guards the getFragmentManager
            // call.
            int verificationResult = intent.getIntExtra("verificationResult", 0);
            if (verificationResult != 0 && !verificationDialogShown && isAdded()) {
                verificationDialogShown = true;
                StoryRunHelper.showVerificationResultDialog(getActivity(), verificationResult, getFragmentManager());
            }

            if (getActivity() instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) getActivity()).hideProgress();
            }

            updateGoldView();

            if (overviewAdapter != null) {
                overviewAdapter.notifyDataSetChanged();
            }
        }
    };
    private boolean serviceBound = false;
    /**
     * Tracks whether bindService was called, so onStop calls unbindService at most once per bind;
     * Android throws on unbinding a connection that is not bound.
     */
    private boolean serviceBindRequested = false;
    private final ServiceConnection amazonServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            AmazonDownload.AmazonDownloadBinder binder = (AmazonDownload.AmazonDownloadBinder) service;

            // Registering downloadListener on the binder is how finished-file events reach this
            // fragment.
            binder.setCallbacks(downloadListener);

            // Set only after callbacks are registered.
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            serviceBound = false;
        }
    };

    /**
     * Without arguments the grid keeps the column count from its layout.
     */
    public static StoryRunningOverviewFragment create() {
        return new StoryRunningOverviewFragment();
    }

    /**
     * The count, for example 3, is stored under "numColumns" and applied in onCreateView.
     */
    public static StoryRunningOverviewFragment createWithColumns(int numColumns) {
        StoryRunningOverviewFragment fragment = new StoryRunningOverviewFragment();

        Bundle args = new Bundle();
        args.putInt("numColumns", numColumns);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        DradatroConfiguration projectConfiguration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        if (projectConfiguration.isStoryRunningFeatureAvailable()) {

            AppSettings2 generalSettings = SettingsManager.getGeneralSettings();
            // The flag is saved before the dialog opens, so the tour shows on the first visit
            // only, even if it is dismissed at once.
            if (!generalSettings.storyrunningIntroductionShown.get()) {
                generalSettings.storyrunningIntroductionShown.set(true);

                showTourDialog();
            }
        }

        Intent intent = new Intent(getActivity(), StoryRunningPurchaseService.class);
        getActivity().startService(intent);

        // The returned player is not kept; the call is made only for what getInstance does.
        StoryPlayer.getInstance(getActivity());

        // These receivers outlive the view, which is why they check for a null adapter and why
        // updateGoldView checks rootView.
        IntentFilter billingUpdateFilter = new IntentFilter("billing-update");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(billingUpdateReceiver, billingUpdateFilter);

        IntentFilter billingVerifiedFilter = new IntentFilter("billing-verified");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(billingVerifiedReceiver, billingVerifiedFilter);
    }

    @Override
    public void onStart() {
        super.onStart();

        FragmentActivity activity = getActivity();
        // The screen name sent to tracking depends on whether any story run has been bought.
        if (StoryRunHelper.hasAnyPurchasedStoryRun(activity)) {
            TrackingReporterProvider.getTrackingReporter2().reportScreenView(activity, "story_running_overview");
        } else {
            TrackingReporterProvider.getTrackingReporter2().reportScreenView(activity, "story_running_overview_no_bundle");
        }

        Intent intent = StoryRunHelper.createDownloadIntent(getActivity());
        // The bind made here is paired with the unbind in onStop; serviceBound becomes true later,
        // in onServiceConnected.
        getActivity().bindService(intent, amazonServiceConnection, Context.BIND_AUTO_CREATE);
        serviceBindRequested = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        if (serviceBindRequested) {
            getActivity().unbindService(amazonServiceConnection);
            serviceBindRequested = false;
            // serviceBound is cleared here as well, because onServiceDisconnected is not called
            // for a deliberate unbind.
            serviceBound = false;
        }
    }

    public void showTourDialog() {
        new TourDialogFragment.TourDialogBuilder(getActivity())
                .setTitle(R.string.story_run_tour_dialog_title)
                .setText(R.string.story_run_tour_dialog_text)
                .setImage(R.drawable.img_story_run_sci_fiction_1)
                .setLogo(R.drawable.img_storyrunning_logo)
                .setTrackingScreen("story_running_about_tour")
                .setGoldInfo(R.string.story_run_tour_dialog_gold_info)
                .setGoldIntent(GoldHelper.createGoldIntent(getActivity(), "story_running_about_tour", "story_running_tour", "premium_dradatro_freestoryruns"))
                .build()
                .show(getFragmentManager(), "dialog-premium-storyruns");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_story_running_overview, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        int itemId = item.getItemId();
        // The help item reopens the same tour dialog shown on the first visit.
        if (itemId == R.id.menu_help) {
            result = true;

            showTourDialog();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_story_running_overview, container, false);

        ButterKnife.bind(this, rootView);

        gridView.setOnItemClickListener(this);

        // When the view is recreated, the adapter already exists and bindCursor's else branch
        // never sets it on the grid, so it is set here.
        if (overviewAdapter != null) {
            gridView.setAdapter(overviewAdapter);
        }

        if (getArguments() != null && getArguments().containsKey("numColumns")) {
            int numColumns = getArguments().getInt("numColumns");

            gridView.setNumColumns(numColumns);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // After unbinding, gridView and getGoldView are null, and the null rootView makes
        // updateGoldView return early.
        ButterKnife.unbind(this);
        rootView = null;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (billingHelper != null) {
            billingHelper.dispose();
        }

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(billingUpdateReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(billingVerifiedReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // BillingHelper gets each result first, so it can finish a purchase flow it started.
        if (billingHelper != null) {
            billingHelper.handleActivityResult(getActivity(), requestCode, resultCode, data);
        }

        // A cancelled result for request 112 clears the pending click time and source;
        // purchaseStarted is left unchanged.
        if (requestCode == 112 && resultCode == Activity.RESULT_CANCELED) {
            lastClickTime = -1;
            clickSource = null;
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // One timestamp fills both placeholders: a run is listed when released at or before now
        // and available strictly after now, and a null in either column means no limit. With now =
        // 1000, a run released at 1000 and available until 2000 is listed, and one available until
        // 1000 is not.
        String currentTimeStamp = String.valueOf(System.currentTimeMillis());
        return new CursorLoader(getActivity(), StoryRunningFacade.CONTENT_URI_STORY_RUNS, null, "( release_date IS NULL OR release_date <= ? ) AND (available_until IS NULL OR available_until > ? )", new String[]{currentTimeStamp, currentTimeStamp}, "sort_order");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        bindCursor(cursorLoader, cursor);
    }

    /**
     * The first call builds the adapter and the billing helper; later calls only swap in the new
     * cursor.
     */
    public void bindCursor(Loader<Cursor> cursorLoader, final Cursor cursor) {
        if (overviewAdapter == null) {
            this.overviewAdapter = new StoryRunningOverviewAdapter(getActivity(), R.layout.list_item_story_run_overview, cursor, 0, this);

            List<String> skuList = new ArrayList<String>(Arrays.asList(StoryRunHelper.getStoryRunSkus(getActivity())));

            // This walks the cursor from its current position, normally before the first row, to
            // past the last row.
            while (cursor.moveToNext()) {
                String inAppPurchaseKey = cursor.getString(cursor.getColumnIndex("in_app_purchase_key"));

                // Rows without a purchase key are skipped, and duplicate SKUs are not removed.
                if (inAppPurchaseKey != null) {
                    skuList.add(inAppPurchaseKey);
                }
            }

            String publicKey = ApplicationStatus.getInstance().getProjectConfiguration().getLicensingKey();
            billingHelper = new BillingHelper(skuList.toArray(new String[skuList.size()]), publicKey, false);
            billingHelper.initialize(getActivity());

            gridView.setAdapter(overviewAdapter);
        } else {
            overviewAdapter.swapCursor(cursor);
            overviewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        if (overviewAdapter == null || getActivity() == null) {
            return;
        }

        Cursor cursor = overviewAdapter.getCursor();
        // moveToPosition returns false when the position is out of range, and then nothing opens.
        if (cursor != null && cursor.moveToPosition(position)) {
            int storyRunId = cursor.getInt(cursor.getColumnIndex("_id"));

            Intent intent = new Intent(getActivity(), StoryRunningDetailsActivity.class);
            intent.putExtra("storyRunId", storyRunId);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The bundle purchase has no history entry, so -1 is passed.
        onPurchaseRequested(StoryRunHelper.getBundle2Identifier(getActivity()), "story_run_bundle_2", -1);
    }

    @OnClick(R.id.get_gold)
    public void getGold() {
        GoldHelper.openGoldForTrigger(getActivity(), "story_running_overview", "story_running_overview", "premium_dradatro_freestoryruns");
    }

    @Override
    public void onPurchaseRequested(String sku, String clickSource, int historyId) {
        // Time and source are recorded before billing is checked, so they are set even when no
        // purchase starts.
        lastClickTime = System.currentTimeMillis();
        this.clickSource = clickSource;

        if (billingHelper != null) {
            if (billingHelper.isReady()) {
                this.clickSource = clickSource;

                billingHelper.purchase(getActivity(), sku);

                TrackingProvider.getInstance().trackEvent(getActivity(), "click", clickSource);
                purchaseStarted = true;
            } else {
                // If billing exists but is not ready, the user only sees a toast and
                // purchaseStarted stays unchanged.
                Toast.makeText(getActivity(), getString(R.string.common_google_play_services_enable_title), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        enableElevation();

        // onCreateLoader runs only when loader 0 does not exist yet, so later forced reloads reuse
        // the timestamp captured then.
        getLoaderManager().initLoader(0, null, this).forceLoad();

        updateGoldView();
    }

    @Override
    public void onPause() {
        super.onPause();

        disableElevation();
    }

    private void updateGoldView() {
        // rootView is null before onCreateView and after onDestroyView, and getGoldView is
        // unusable then.
        if (rootView == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        TextView textView = (TextView) getGoldView.findViewById(R.id.get_gold_text);
        textView.setText(getString(R.string.story_running_get_gold_text));

        // The offer is hidden for gold users or when the configuration turns off gold upselling.
        if (UserSettings2.getInstance().isGoldUser.get() || ((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isGoldUpsellingDisabled()) {
            this.getGoldView.setVisibility(View.GONE);
        } else {
            this.getGoldView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStoryRunStart(long duration, int storyRunId, long lastProgress, String xmlPath, String language, String title, String storyRunKey) {
        // The cast throws a ClassCastException if the hosting activity is not a
        // BaseFragmentActivity.
        StoryRunHelper.startStoryRun((BaseFragmentActivity) getActivity(), storyRunId, duration, title, getFragmentManager(), lastProgress, language, xmlPath, storyRunKey);
    }

    @Override
    public void onDownloadRequested(int storyRunId) {
        Intent intent = new Intent(getActivity(), StoryRunningDetailsActivity.class);
        intent.putExtra("storyRunId", storyRunId);
        // The details activity receives the run id and a flag asking it to start the download.
        intent.putExtra("autoStartDownload", true);
        getActivity().startActivity(intent);
    }

    @Override
    public int getTitleResId() {
        return R.string.story_running;
    }
}
