/*
 * Shows a swipeable pager of story runs from a content provider, with a YouTube preview area above
 * it, and ties the pages to billing and a download service. onCreate reads the starting run id or
 * key, starts a cursor loader, and starts and binds the download service. populateStoryRuns builds
 * the pager adapter, selects the starting page and creates a billing helper for every purchase key
 * plus two bundle keys. Download callbacks are routed to page fragments, found by the pager's
 * fragment tags, by asking each fragment whether a file name is its full or preview file. While
 * resumed, billing broadcasts update the registered StateCallback items.
 */
package com.dradatro.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.dradatro.android.amazon.download.AmazonDownload;
import com.dradatro.android.amazon.download.DownloadCallbacks;
import com.dradatro.android.common.exceptions.NotEnoughDiskSpaceException;
import com.dradatro.android.amazon.files.DownloadFile;
import com.dradatro.android.billing.BillingHelper;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.util.ActionBarUtils;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;
import com.dradatro.android.fragments.StoryRunningDetailsFragment;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.music.StoryPlayer;
import com.dradatro.android.service.StoryRunningPurchaseService;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.util.NetworkUtil2;
import com.dradatro.android.util.StateCallback;
import com.dradatro.android.util.StoryRunHelper;

import java.util.ArrayList;
import java.util.List;

public class StoryRunningDetailsActivity extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>, YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener {
    /**
     * Run ids in cursor order, so list index equals pager position. The adapter keeps this same
     * list object, and populateStoryRuns clears and refills it on every load.
     */
    private final List<Integer> storyRunIds = new ArrayList<>();
    /**
     * Items added and removed by page code through addPurchaseItem and removePurchaseItem.
     * Receivers and onActivityResult match them against a sku by their getStatusText value.
     */
    private final List<StateCallback> purchaseItems = new ArrayList<>();
    private final BroadcastReceiver purchaseUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can still arrive while the activity is closing; updating items then is
            // skipped.
            if (isFinishing()) {
                return;
            }

            String sku = intent.getStringExtra("sku");
            // A missing updatePurchase extra counts as false, so the purchase is tracked unless
            // the sender marks it as an update.
            Boolean trackPurchase = !intent.getBooleanExtra("updatePurchase", false);
            for (StateCallback purchaseItem : purchaseItems) {
                // A null sku matches no item here, whereas billingVerifiedReceiver applies a null
                // sku to every item.
                if (sku != null && sku.equals(purchaseItem.getStatusText())) {
                    purchaseItem.showVerifying();
                }
            }

            if (trackPurchase) {
                StoryRunHelper.trackPurchase(context, intent.getStringExtra("orderId"), sku);
            }
            // The purchase service is started for every billing update, whether or not any item
            // matched the sku.
            Intent downloadIntent = new Intent(StoryRunningDetailsActivity.this, StoryRunningPurchaseService.class);
            startService(downloadIntent);
        }
    };
    /**
     * Hides the action bar while an ad or video plays and shows it again when the video ends.
     */
    private final YouTubePlayer.PlayerStateChangeListener playerStateListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoading() {
        }

        @Override
        public void onLoaded(String videoId) {
        }

        @Override
        public void onAdStarted() {
            getSupportActionBar().hide();
        }

        @Override
        public void onVideoStarted() {
            getSupportActionBar().hide();
        }

        @Override
        public void onVideoEnded() {
            getSupportActionBar().show();
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
        }
    };

    /**
     * Keeps the action bar in step with playback: hidden while playing, shown on pause or stop.
     */
    private final YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onPlaying() {
            getSupportActionBar().hide();
        }

        @Override
        public void onPaused() {
            getSupportActionBar().show();
        }

        @Override
        public void onStopped() {
            getSupportActionBar().show();
        }

        @Override
        public void onBuffering(boolean buffering) {
        }

        @Override
        public void onSeekTo(int positionMillis) {
        }
    };
    public AmazonDownload amazonDownload;
    /**
     * Each newly selected page stops any story audio and reports a screen view. populateStoryRuns
     * also calls onPageSelected directly for the first page.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            StoryPlayer storyPlayer = StoryPlayer.getInstance(StoryRunningDetailsActivity.this);
            storyPlayer.stopPlayback();
            TrackingReporterProvider.getTrackingReporter2().reportScreenView(StoryRunningDetailsActivity.this, "story_running_detail");
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Registered on the service binder in onServiceConnected. onCurrentFileChanged and onError
     * post their fragment updates with runOnUiThread.
     */
    DownloadCallbacks downloadListener = new DownloadCallbacks() {
        @Override
        public void onAllDownloadsFinished() {
        }

        @Override
        public void onDownloadStarted(DownloadFile amazonFile) {
        }

        @Override
        public void onQueueChanged() {
        }

        @Override
        public void onDownloadProgress(DownloadFile amazonFile) {
            // File names are matched first against each fragment's full download and then against
            // its preview file. Full files drive the download progress, and preview files drive
            // the trailer progress.
            StoryRunningDetailsFragment downloadingFragment = findFragmentByPrimaryKey(amazonFile.getName());
            if (downloadingFragment != null) {
                downloadingFragment.showDownloadProgress(amazonFile.getDownloadProgress());
            } else {
                downloadingFragment = findFragmentBySecondaryKey(amazonFile.getName());
                if (downloadingFragment != null) {
                    downloadingFragment.showTrailerProgress(amazonFile.getDownloadProgress());
                }
            }
        }

        @Override
        public void onDownloadCompleted(DownloadFile completedFile) {
            StoryRunningDetailsFragment downloadingFragment = findFragmentByPrimaryKey(completedFile.getName());
            if (downloadingFragment != null) {
                downloadingFragment.showDownloadFailed(true);
            } else {
                downloadingFragment = findFragmentBySecondaryKey(completedFile.getName());
                if (downloadingFragment != null) {
                    downloadingFragment.onTrailerDownloadFailed();
                }
            }
        }

        @Override
        public void onFileFinished(DownloadFile amazonFile) {
            // A finished full file brings back the start button on its page, and a finished
            // preview file hands off to that page's trailer handling.
            StoryRunningDetailsFragment downloadingFragment = findFragmentByPrimaryKey(amazonFile.getName());
            if (downloadingFragment != null) {
                downloadingFragment.showStartButton();
            } else {
                downloadingFragment = findFragmentBySecondaryKey(amazonFile.getName());
                if (downloadingFragment != null) {
                    downloadingFragment.onTrailerDownloadFinished();
                }
            }
        }

        @Override
        public void onCurrentFileChanged(String currentDownloadSku) {
            // FragmentPagerAdapter creates fragments only for pages near the current one, so
            // missing tags give null and those positions are skipped.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                String tag = pagerAdapter.getFragmentTag(i);
                final StoryRunningDetailsFragment fragment = (StoryRunningDetailsFragment) getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment != null) {
                    // A null sku refreshes every fragment. Otherwise a fragment is refreshed only
                    // when its check reports that it owns the sku.
                    if (currentDownloadSku == null || fragment.isPreviewDownloadFile(currentDownloadSku)) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                fragment.hideTrailerProgress();
                            }
                        });
                    }
                    if (currentDownloadSku == null || fragment.isFullDownloadFile(currentDownloadSku)) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                fragment.resetDownloadButton();
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onError(final Exception e) {
            // Any error resets the download and trailer UI on every page that exists.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                String tag = pagerAdapter.getFragmentTag(i);
                final StoryRunningDetailsFragment fragment = (StoryRunningDetailsFragment) getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment != null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            fragment.resetDownloadButton();
                            fragment.hideTrailerProgress();
                        }
                    });
                }
            }
            // Only a disk space error shows a dialog; other exceptions just reset the UI above.
            if (e instanceof NotEnoughDiskSpaceException) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(StoryRunningDetailsActivity.this);
                        builder.setMessage(R.string.make_free_space).setTitle(R.string.download_failed).setPositiveButton(R.string.ok, null);

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });
            }
        }

        @Override
        public void onServiceStop() {
        }


    };
    /**
     * These fields are assigned directly by the generated ViewBinder in the same package, so they
     * cannot be private. They are null after unbind.
     */
    @Bind(R.id.activity_story_run_details_viewpager)
    protected ViewPager viewPager;
    @Bind(R.id.activity_story_run_details_youtube_container_image)
    protected ImageView youTubeImage;
    @Bind(R.id.activity_story_run_details_youtube_container_play)
    protected ImageView youTubePlayImage;
    @Bind(R.id.activity_story_run_details_youtube_container_image_container)
    protected FrameLayout youTubeImageContainer;
    @Bind(R.id.activity_story_run_details_youtube_container)
    protected RelativeLayout youtubeContainer;
    /**
     * Id of the run to open first, from the intent or from saved state. shouldAutoStartDownload
     * compares page ids against it.
     */
    private int storyRunId;
    /**
     * Alternative way to pick the first page, by the story_run_key column; it is only read from
     * the intent.
     */
    private String storyRunKey;
    private StoryRunningPagerAdapter pagerAdapter;
    /**
     * Set by setPendingSku before a purchase flow and cleared in onActivityResult for request code
     * 112.
     */
    private String pendingSku;
    private BillingHelper billingHelper;
    private YouTubePlayer youTubePlayer;
    /**
     * Current fullscreen state reported by onFullscreen; onBackPressed uses it to leave fullscreen
     * before leaving the activity.
     */
    private boolean fullscreen;
    private String youTubeVideoId;
    private String videoTitle;
    /**
     * Set in onInitializationSuccess. Until it is set, showYouTubeVideo only stores the id and
     * title, and playYouTubeVideo does nothing.
     */
    private boolean youTubeInitialized = false;
    final View.OnClickListener youTubeImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a network the video is not started and a short toast is shown instead.
            if (NetworkUtil2.isNetworkAvailable(StoryRunningDetailsActivity.this)) {
                playYouTubeVideo();
            } else {
                Toast.makeText(StoryRunningDetailsActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * One-shot flag from the intent, consumed by the first matching call to
     * shouldAutoStartDownload.
     */
    private Boolean autoStartDownload = false;
    private AmazonDownload.AmazonDownloadBinder downloadServiceBinder;
    /**
     * Becomes true only when the connection callback arrives, so calls made before then may bind
     * again.
     */
    private boolean serviceBound = false;
    private final ServiceConnection downloadServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            amazonDownload = null;
            serviceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The callbacks are registered on the binder before the service reference is
            // published, so the listener is in place once amazonDownload is non-null.
            downloadServiceBinder = (AmazonDownload.AmazonDownloadBinder) service;
            downloadServiceBinder.setCallbacks(downloadListener);
            amazonDownload = downloadServiceBinder.getService();
            serviceBound = true;

        }
    };
    /**
     * Limits the verification error to one display per activity instance.
     */
    private boolean verificationShown = false;
    private final BroadcastReceiver billingVerifiedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }

            Boolean status = intent.getBooleanExtra("status", false);
            String sku = intent.getStringExtra("sku");
            Boolean finished = false;
            for (StateCallback purchaseItem : purchaseItems) {
                // A null sku applies the status to every registered item.
                if (sku == null || sku.equals(purchaseItem.getStatusText())) {
                    purchaseItem.setEnabled(status);
                    // finished becomes true if any matched item reports a true status after being
                    // enabled or disabled.
                    finished |= purchaseItem.getStatus();
                }
            }
            // A result of 0, which is also the default when the extra is missing, never shows an
            // error.
            int errorCode = intent.getIntExtra("verificationResult", 0);
            if (errorCode != 0 && finished && !isFinishing()) {
                if (verificationShown) {
                    return;
                }
                verificationShown = true;
                StoryRunHelper.showVerificationError(StoryRunningDetailsActivity.this, errorCode, getSupportFragmentManager());
            }
        }
    };

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        populateStoryRuns(loader, data);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.activity_storyrunning_details);
        ButterKnife.bind(this, this);

        // Saved state wins over the intent. After recreation only the id is restored, so
        // autoStartDownload stays false and storyRunKey stays null.
        if (savedInstanceState != null && savedInstanceState.containsKey("id")) {
            storyRunId = savedInstanceState.getInt("id");
        } else if (getIntent().getExtras() != null) {
            storyRunId = getIntent().getExtras().getInt("storyRunId");
            autoStartDownload = getIntent().getExtras().getBoolean("autoStartDownload", false);
            storyRunKey = getIntent().getExtras().getString("storyRunKey", null);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // forceLoad starts the query right away; its result arrives in onLoadFinished and then
        // populateStoryRuns.
        getSupportLoaderManager().initLoader(0, null, this).forceLoad();

        youTubeImageContainer.setOnClickListener(youTubeImageClickListener);

        ActionBarUtils.setTitle(this, "");

        // Starts and binds the download service without queuing any file, so this screen receives
        // download callbacks.
        startDownloadService(null);

    }

    /**
     * Optionally queues one file, passed as a single-item list under currentDownloadList. The
     * service is started on every call but bound only while serviceBound is false.
     */
    public void startDownloadService(DownloadFile file) {
        Intent downloadServiceIntent = StoryRunHelper.createDownloadIntent(this);
        if (file != null) {
            ArrayList<DownloadFile> fileList = new ArrayList<>();
            fileList.add(file);
            downloadServiceIntent.putParcelableArrayListExtra("currentDownloadList", fileList);
        }
        startService(downloadServiceIntent);
        if (!serviceBound) {
            bindService(downloadServiceIntent, downloadServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Receivers are active only between onResume and onPause, so billing broadcasts sent while
        // paused are not seen here.
        IntentFilter filter = new IntentFilter("billing-update");
        LocalBroadcastManager.getInstance(this).registerReceiver(purchaseUpdateReceiver,
                filter);
        IntentFilter verificationFilter = new IntentFilter("billing-verified");
        LocalBroadcastManager.getInstance(this).registerReceiver(billingVerifiedReceiver,
                verificationFilter);

        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE; on phones a landscape resume
        // applies the fullscreen layout directly.
        boolean landscapeMode = getResources().getConfiguration().orientation == 2;
        if (!DeviceUtil.isTablet(this)) {
            onFullscreen(landscapeMode);
        }
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        // Story audio keeps playing while a session is being recorded.
        if (!CurrentSessionModel.getInstance().isRecording()) {
            StoryPlayer.getInstance(this).stopPlayback();
        }

        // Dropping the player on pause disables playYouTubeVideo and the fullscreen exit in
        // onBackPressed until onInitializationSuccess supplies a player again.
        youTubePlayer = null;

        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(purchaseUpdateReceiver);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(billingVerifiedReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The billing helper exists only after the first load finished, so it may still be null
        // here.
        if (billingHelper != null) {
            billingHelper.dispose();
        }
        if (serviceBound) {
            unbindService(downloadServiceConnection);
            serviceBound = false;
        }
    }

    public BillingHelper getBillingHelper() {
        return billingHelper;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SharingManager.getInstance(this).onActivityResult(this, requestCode, resultCode, data);

        if (billingHelper != null) {
            billingHelper.handleActivityResult(this, requestCode, resultCode, data);
        }

        // For request code 112, a cancelled result notifies the items matching the pending sku.
        // The pending sku is cleared whatever the result code.
        if (requestCode == 112 && pendingSku != null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                boolean cancelCallbacks = false;
                for (StateCallback purchaseItem : purchaseItems) {
                    if (pendingSku.equals(purchaseItem.getStatusText())) {
                        purchaseItem.onPurchaseCancelled();
                        cancelCallbacks |= purchaseItem.getStatus();
                    }
                }
            }
            pendingSku = null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // The same timestamp fills both placeholders. A run is shown only if its release date has
        // passed and its end date lies in the future; a null column means no limit on that side.
        String now = String.valueOf(System.currentTimeMillis());
        return new CursorLoader(this, StoryRunningFacade.CONTENT_URI_STORY_RUNS,
                null, "( release_date IS NULL OR release_date <= ? ) AND (available_until IS NULL OR available_until > ? )",
                new String[]{now, now}, "sort_order");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Rebuilds the pager from the cursor and selects the page whose id or key matches the starting
     * run. If several rows match, the last one wins; if none match, page 0 is selected.
     */
    public void populateStoryRuns(Loader<Cursor> loader, Cursor cursor) {
        if (cursor == null) {
            return;
        }

        storyRunIds.clear();

        int index = 0;
        int i = 0;

        List<String> purchaseItemKeys = new ArrayList<>();
        while (cursor.moveToNext()) {
            int storyRunId = cursor.getInt(cursor.getColumnIndex("_id"));
            String currentStoryRunKey = cursor.getString(cursor.getColumnIndex("story_run_key"));
            String purchaseKey = cursor.getString(cursor.getColumnIndex("in_app_purchase_key"));

            if (purchaseKey != null) {
                purchaseItemKeys.add(purchaseKey);
            }

            storyRunIds.add(storyRunId);

            if (this.storyRunId == storyRunId || currentStoryRunKey.equals(storyRunKey)) {
                index = i;
            }
            i++;
        }

        // Both bundle identifiers are always added, so the billing helper gets them even when no
        // row has a purchase key.
        purchaseItemKeys.add(StoryRunHelper.getBundle1Identifier(this));
        purchaseItemKeys.add(StoryRunHelper.getBundle2Identifier(this));

        // An empty result leaves any earlier adapter in place, although its list was cleared
        // above.
        if (!storyRunIds.isEmpty()) {
            pagerAdapter = new StoryRunningPagerAdapter(getSupportFragmentManager(), storyRunIds);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(index);
            viewPager.setOnPageChangeListener(pageChangeListener);
            // Attaching the listener after setCurrentItem means the first page fires no selection
            // event, so it is triggered here by hand.
            pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        }

        String licenseKey = ApplicationStatus.getInstance().getProjectConfiguration().getLicensingKey();
        // A new billing helper is built after each load, from the keys collected in this pass.
        this.billingHelper = new BillingHelper(purchaseItemKeys.toArray(new String[purchaseItemKeys.size()]), licenseKey, true);
        this.billingHelper.initialize(this);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.storyRunIds != null && this.storyRunIds.size() > 0 && this.viewPager != null) {
            // Stores the run id of the visible page so that a recreated activity reopens the same
            // run through the id key read in onCreate.
            outState.putInt("id", this.storyRunIds.get(this.viewPager.getCurrentItem()));
        }
    }

    public void setPendingSku(String pendingSku) {
        this.pendingSku = pendingSku;
    }

    /** Cancels the running and queued story-run downloads, if the download service is bound. */
    public void cancelDownload() {
        if (amazonDownload != null) {
            amazonDownload.cancelDownloads();
        }
    }

    /**
     * When bound, the service is asked to report its status, and the answers come back through
     * downloadListener. When unbound, the empty onAllDownloadsFinished is called instead.
     */
    public void refreshDownloadState() {
        if (amazonDownload != null) {
            amazonDownload.requestStatus();
        } else {
            downloadListener.onAllDownloadsFinished();
        }
    }

    protected void playYouTubeVideo() {
        // Plays only when a player, finished initialization and a video id are all present. It
        // then hides the preview image and loads the video from the start.
        if (youTubePlayer != null && this.youTubeInitialized && this.youTubeVideoId != null) {
            youTubeImageContainer.setVisibility(View.GONE);
            youTubePlayer.seekToMillis(0);
            youTubePlayer.loadVideo(youTubeVideoId);
        }
    }

    public void onBackPressed() {
        // Back first leaves fullscreen video; only a second press leaves the activity.
        if (youTubePlayer != null && fullscreen) {
            youTubePlayer.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean restored) {
        // Listeners are set again on every initialization, but fullscreen flags and the preview
        // refresh are applied only when the player was not restored.
        youTubePlayer = player;
        youTubePlayer.setPlayerStateChangeListener(this.playerStateListener);
        youTubePlayer.setPlaybackEventListener(this.playbackEventListener);
        if (!restored) {
            player.setOnFullscreenListener(this);
            if (DeviceUtil.isTablet(this)) {
                player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE | YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI | YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
            } else {
                // Phones add FULLSCREEN_FLAG_CUSTOM_LAYOUT, so onFullscreen resizes the container
                // itself instead of the player doing it.
                player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE | YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT | YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI | YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
            }

            if (youTubeVideoId != null) {
                // A video id stored before the player was ready is shown again for the page that
                // is now current.
                showYouTubeVideo(pagerAdapter.getStoryRunId(viewPager.getCurrentItem()), youTubeVideoId, 0, videoTitle);
            }
        }
        youTubeInitialized = true;
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        // Fullscreen is refused when no video id is set: the player is switched back and the
        // layout is left unchanged.
        if (isFullscreen && (youTubeVideoId == null || youTubeVideoId.isEmpty()) && youTubePlayer != null) {
            youTubePlayer.setFullscreen(false);
        } else {
            this.fullscreen = isFullscreen;

            ViewGroup.LayoutParams layoutParams = youtubeContainer.getLayoutParams();
            if (fullscreen) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                viewPager.setVisibility(View.GONE);
            } else {
                viewPager.setVisibility(View.VISIBLE);

                if (DeviceUtil.isTablet(this)) {
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.story_running_detail_youtube_height);
                } else {
                    Display display = getWindowManager().getDefaultDisplay();
                    // Sets a 16:9 height from the screen width using integer division. For
                    // example, width 1080 gives 1080 / 16 = 67, and 67 * 9 = 603.
                    layoutParams.height = display.getWidth() / 16 * 9;
                    // Leaving fullscreen on a phone locks the screen to portrait.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            youtubeContainer.setLayoutParams(layoutParams);

            // If playback goes on after leaving fullscreen, the action bar stays hidden.
            if (youTubePlayer != null && youTubePlayer.isPlaying() && !fullscreen) {
                getSupportActionBar().hide();
            }
        }
    }

    public void showYouTubeVideo(int storyRunId, final String youTubeVideoId, int drawableId, String title) {

        // Calls for a run that is not on the visible page are ignored, so only the current page
        // sets the preview.
        if (pagerAdapter.getStoryRunId(this.viewPager.getCurrentItem()) != storyRunId) {
            return;
        }

        youTubePlayImage.setVisibility(View.VISIBLE);
        // A tap on the preview image starts playback through playYouTubeVideo.
        youTubeImageContainer.setOnClickListener(youTubeImageClickListener);

        youTubeImageContainer.setVisibility(View.VISIBLE);

        this.youTubeVideoId = youTubeVideoId;
        this.videoTitle = title;

        // A drawableId of 0 or less keeps the current image. Otherwise the old image cross-fades
        // to the new one over 300 ms, or is set directly when there was none.
        if (drawableId > 0) {
            if (youTubeImage.getDrawable() != null) {
                TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{youTubeImage.getDrawable(), getResources().getDrawable(drawableId)});
                youTubeImage.setImageDrawable(transitionDrawable);
                transitionDrawable.startTransition(300);
            } else {
                youTubeImage.setImageResource(drawableId);
            }
        }

        // Before initialization, the id and title are only stored; onInitializationSuccess uses
        // them later.
        if (!youTubeInitialized) {
            return;
        }

        // A new preview pauses any video that is still playing.
        if (youTubePlayer != null && youTubePlayer.isPlaying()) {
            youTubePlayer.pause();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // Recoverable errors open the library's error dialog with request code 1. Network errors
        // show a toast, and anything else is only logged.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, 1).show();
        } else if (errorReason == YouTubeInitializationResult.NETWORK_ERROR) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        } else {
            LoggerFacade.error("StoryRunningDetailsActi", "YouTube produced an error: " + errorReason.name());
        }
    }

    public void addPurchaseItem(StateCallback purchaseItem) {
        this.purchaseItems.add(purchaseItem);
    }

    public void removePurchaseItem(StateCallback purchaseItem) {
        this.purchaseItems.remove(purchaseItem);
    }

    /**
     * Returns true at most once, and only for the page whose id equals the starting run id.
     */
    public boolean shouldAutoStartDownload(int pageStoryRunId) {
        if (autoStartDownload && pageStoryRunId == storyRunId) {
            autoStartDownload = false;
            return true;
        }
        return false;
    }

    /**
     * Returns the first existing page fragment whose full download file matches the name. It
     * returns null when none matches or the adapter is not built yet.
     */
    private StoryRunningDetailsFragment findFragmentByPrimaryKey(String fileKey) {
        StoryRunningDetailsFragment fragment = null;
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                String tag = pagerAdapter.getFragmentTag(i);
                fragment = (StoryRunningDetailsFragment) getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment == null || !fragment.isFullDownloadFile(fileKey)) {
                    fragment = null;
                } else {
                    return fragment;
                }
            }
        }
        return fragment;
    }

    /**
     * Same search as findFragmentByPrimaryKey, but matches the name against each fragment's
     * preview file.
     */
    private StoryRunningDetailsFragment findFragmentBySecondaryKey(String fileKey) {
        StoryRunningDetailsFragment fragment = null;
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                String tag = pagerAdapter.getFragmentTag(i);
                fragment = (StoryRunningDetailsFragment) getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment == null || !fragment.isPreviewDownloadFile(fileKey)) {
                    fragment = null;
                } else {
                    return fragment;
                }
            }
        }
        return fragment;
    }

    /**
     * The count is fixed when the adapter is built, while the id list is shared with the activity
     * and refilled by populateStoryRuns.
     */
    class StoryRunningPagerAdapter extends FragmentPagerAdapter {
        private final int count;
        private final List<Integer> storyRunIds;

        public StoryRunningPagerAdapter(FragmentManager fragmentManager, List<Integer> list) {
            super(fragmentManager);
            storyRunIds = list;
            this.count = list.size();
        }

        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is stored under the tag for
            // the position, so each page is created once per fragment manager.
            return StoryRunningDetailsFragment.newInstance(storyRunIds.get(position));
        }

        public int getStoryRunId(int position) {
            return storyRunIds.get(position);
        }

        public int getCount() {
            return this.count;
        }

        // tag under which FragmentPagerAdapter stores the fragment for the given position
        public String getFragmentTag(int viewPagerId) {
            // The argument is a pager position; position 2 gives "android:switcher:" followed by
            // the pager view id, then ":2".
            return "android:switcher:" + R.id.activity_story_run_details_viewpager + ":" + viewPagerId;
        }
    }
}
