/*
 * Shows one recorded session's details in a swipeable pager, loading the session view model from
 * the content provider by an internal id taken from the intent or from saved state. onCreate
 * builds the view model, the optional route and the pager adapter, and may launch social sharing.
 * onPostCreate loads the traces on a background task and, after the next layout pass, may show the
 * earth-view cling. Each onResume pushes a session summary to the remote control and, for a new
 * session, picks between an upselling screen, the app-rating prompt and the route-rating dialog.
 * Map buttons and freeze events toggle fields, fire events through the shared EventManager and
 * lock or unlock the pager.
 */
package com.dradatro.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.adapter.GoProListAdapter;
import com.dradatro.android.adapter.HistoryDetailPagerAdapter;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.fragments.base.DradatroPagerFragment;
import com.dradatro.android.common.ui.layout.Cling;
import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.util.events.ui.FreezeViewFlowEvent;
import com.dradatro.android.common.view.DradatroViewPager;
import com.dradatro.android.common.viewmodel.AppSettings;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.GoProListItem;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.ui.MapDistanceMarkerStatusChangedEvent;
import com.dradatro.android.events.ui.MapFitStatusChangedEvent;
import com.dradatro.android.events.ui.MapLockStatusChangedEvent;
import com.dradatro.android.events.ui.MapTrackColorChangedEvent;
import com.dradatro.android.events.ui.MapTypeChangedEvent;
import com.dradatro.android.fragments.RatingDialogFragment;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.net.BaseWebserviceDataWrapper;
import com.dradatro.android.net.DradatroWebserviceDataWrapper;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.util.DradatroAppLinkUtil;
import com.dradatro.android.util.DradatroAppRatingHelper;
import com.dradatro.android.util.DradatroConstants;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.util.SessionDetailProvider;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;
import com.dradatro.android.viewmodel.HistoryViewModel;
import com.dradatro.android.viewmodel.RemoteControlViewModel;
import com.dradatro.android.viewmodel.RouteViewModel;
import com.dradatro.android.viewmodel.RouteViewModelProvider;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.webservice.AsyncCallback;
import com.dradatro.android.webservice.Webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the pager's page-change listener, the route rating dialog's listener, and the provider
 * of the session and route view models to other code.
 */
public class HistoryDetailActivity extends DradatroFragmentActivity implements ViewPager.OnPageChangeListener, RatingDialogFragment.RatingDialogListener, SessionDetailProvider, RouteViewModelProvider {

    /**
     * Stays null when onCreate finishes early because no session was found, so
     * showEarthViewClingAfterLayout checks it before use.
     */
    DradatroViewPager viewPager;

    private PagerTabStrip pagerTabStrip;

    private HistoryDetailPagerAdapter pagerAdapter;

    /**
     * Toggled by onMapLockClick; when true the pager is locked and the fired lock event carries
     * false.
     */
    private boolean mapLocked;
    private boolean satelliteMapEnabled;

    /**
     * Null when the content provider has no session for sessionId; onCreate and onResume then
     * finish the activity.
     */
    HistoryViewModel.SessionDetailViewModel sessionDetailViewModel;
    /**
     * Set only when the session has a non-empty server route id and that route is found; otherwise
     * getRouteViewModel returns null.
     */
    RouteViewModel routeViewModel;
    private MenuItem earthViewMenuItem;
    private MenuItem shareMenuItem;
    private MenuItem goProMenuItem;
    /**
     * Created only when the earth-view cling is actually set up, so the earth-view menu handler
     * checks it for null.
     */
    Cling tourCling;
    /**
     * Comes from the intent extra, but a value in the saved state overrides it; if neither is
     * present it keeps the field default 0.
     */
    private int sessionId;
    /**
     * Used as the duration for both showing and dismissing the cling.
     */
    private final int clingDurationMs = 500;

    private boolean distanceMarkersVisible = true;

    /**
     * True only when the intent carries the session id extra and the new-session flag is absent or
     * true, since that flag defaults to true.
     */
    boolean isNewSession = false;

    /**
     * Cleared the first time onResume reaches the upselling or rating step, so the app-rating
     * prompt is considered at most once per activity instance.
     */
    private boolean ratingPending = true;

    /**
     * Consumed by onResume: a true value only resets it to false and skips that resume's prompts,
     * so the following resume goes on to upselling or rating.
     */
    boolean skipRating = false;
    /**
     * Keeps the route rating fragment from being shown more than once.
     */
    private boolean ratingDialogShown = false;
    private boolean socialSharingCompleted = false;
    private boolean upsellingShown = false;
    /**
     * Set when onCreate launches social sharing, saved in onSaveInstanceState and read back in
     * onRestoreInstanceState; onResume uses it to decide whether rating may be shown.
     */
    private boolean socialSharingShown = false;

    /**
     * Builds the event for the chosen trace type from the session view model and fires it to every
     * observer of track colour changes.
     */
    private void fireTrackColorChanged(int traceType) {
        MapTrackColorChangedEvent event = DradatroUtils.createHistoryTrackColorEvent(this, sessionDetailViewModel, traceType);
        EventManager.getInstance().fire(event);
    }

    /**
     * Waits for the next layout pass of the pager and then shows the earth view cling.
     */
    private void showEarthViewClingAfterLayout() {
        // viewPager is null when onCreate found no session.
        if (viewPager != null) {
            ViewTreeObserver viewTreeObserver = viewPager.getViewTreeObserver();
            // Adding a listener to an observer that is no longer alive throws
            // IllegalStateException, so the listener is only added to a live one.
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so the cling check runs on the next
                        // layout pass only, not on every later one.
                        viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        showEarthViewCling();
                    }
                });
            }
        }
    }

    /**
     * Shows the cling only when earth view is supported, the session has at least 3 GPS trace
     * points, the configuration enables it, the persisted flag is still false and the earth-view
     * view is found. While it is up, the pager is frozen and the share and GoPro items are
     * disabled.
     */
    private void showEarthViewCling() {
        DradatroConfiguration configuration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        if (DradatroUtils.isEarthViewSupported(this) && sessionDetailViewModel.gpsTraceCount.get() >= 3 && configuration.isEarthViewClingEnabled()) {
            // Backed by the "clingEarthShown" setting with default false; once it is true this
            // method never shows the cling again.
            final SettingObservable<Boolean> clingEarthShown = new SettingObservable<Boolean>(Boolean.class, "clingEarthShown", Boolean.valueOf(false));
            if (!clingEarthShown.get()) {
                // Without a view with this id there is nothing to anchor the cling to, so nothing
                // is shown and the menu items stay enabled.
                View earthViewButton = findViewById(R.id.menu_history_detail_earthview);
                if (earthViewButton != null) {
                    setShareMenuItemsEnabled(false);
                    // Overriding dismiss makes every dismissal path, the OK button and the
                    // earth-view menu item alike, record the flag and re-enable the menu items.
                    tourCling = new Cling(this) {
                        @Override
                        public void dismiss(int duration) {
                            super.dismiss(duration);
                            clingEarthShown.set(true);
                            onEarthViewClingDismissed();
                        }
                    };
                    tourCling.init(this, earthViewButton);
                    View okButton = tourCling.findViewById(R.id.cling_button_ok);
                    if (okButton != null) {
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clingEarthShown.set(true);
                                tourCling.dismiss(clingDurationMs);
                                // Handled by this activity's own onFreezeViewFlow, which unlocks
                                // the pager again.
                                EventManager.getInstance().fire(new FreezeViewFlowEvent(false));
                            }
                        });
                        // The pager is frozen before the cling appears, so it can't be swiped
                        // while the overlay covers it.
                        EventManager.getInstance().fire(new FreezeViewFlowEvent(true));
                        tourCling.show(true, clingDurationMs);
                    }
                }
            }
        }
    }

    /**
     * Reverses the setShareMenuItemsEnabled(false) call made when the cling was shown.
     */
    private void onEarthViewClingDismissed() {
        setShareMenuItemsEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupContentView(R.layout.activity_viewpager, savedInstanceState);

        // Reset before the intent is read, so only an intent with the session id extra can make
        // this true.
        isNewSession = false;

        // handle intent extras
        Intent intent = getIntent();
        if (intent != null) {
            // The new-session flag is read only together with the session id; an intent with the
            // flag but no id leaves isNewSession false.
            if (intent.hasExtra("historyDetailInternalSessionId")) {
                isNewSession = intent.getBooleanExtra("historyDetailIsNewSession", true);
                sessionId = intent.getIntExtra("historyDetailInternalSessionId", -1);
            }
            if (intent.hasExtra("historyDetailSkipRating")) {
                skipRating = intent.getBooleanExtra("historyDetailSkipRating", false);
            }
        }

        // A saved id is applied after the intent's, so on recreation the saved value wins.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("sessionId")) {
                sessionId = savedInstanceState.getInt("sessionId");
            }
            socialSharingShown = savedInstanceState.getBoolean("wasSocialSharingActivityShowed");
        }

        // The view model is built on the UI thread here; the trace data itself is loaded later, in
        // onPostCreate.
        sessionDetailViewModel = ContentProviderManager.getInstance(getApplicationContext()).getSessionDetailViewModel(sessionId, false, false);

        // With no session all setup below is skipped, leaving viewPager, pagerAdapter and
        // routeViewModel null.
        if (sessionDetailViewModel == null) {
            this.finish();
        } else {

            // load the route, if available
            String routeServerId = sessionDetailViewModel.serverRouteId.get();
            // A null or empty server route id leaves routeViewModel null.
            if (routeServerId != null) {
                if (routeServerId.length() > 0) {
                    routeViewModel = ContentProviderManager.getInstance(this).getRouteByServerId(routeServerId);
                }
            }

            // attach the activity as the owner
            sessionDetailViewModel.splitTableViewModel.setActivity(this);

            // observe the freeze view flow events
            EventManager.getInstance().registerObserver(this, EventMethod.FREEZE_VIEWFLOW.getMethodName(), FreezeViewFlowEvent.class);

            // setup page adapter
            viewPager = (DradatroViewPager) findViewById(R.id.pager);
            // Keeps up to five pages on each side of the current one attached, so those fragments
            // are not torn down while swiping.
            viewPager.setOffscreenPageLimit(5);
            // Routes scroll-state changes to onPageScrollStateChanged, which tells the settled
            // page that it is visible.
            viewPager.setOnPageChangeListener(this);
            pagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_strip);
            pagerTabStrip.setDrawFullUnderline(true);
            pagerTabStrip.setTabIndicatorColorResource(R.color.accent);

            // compare the distance against the 100 km / 100 miles threshold
            float km_100 = 100;
            // 100 miles expressed in kilometres (100 × 1.609344).
            float mile_100 = 160.9344f;
            boolean isMetric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
            // Distance is truncated with intValue before the comparison, so 100.9 becomes 100 and
            // is not above 100; in imperial mode the truncated value must reach 161 to exceed
            // 160.9344.
            boolean is100km = (isMetric && (sessionDetailViewModel.distance.get().intValue() > km_100)) || (!isMetric && (sessionDetailViewModel.distance.get().intValue() > mile_100));

            // The workout type, whether heart-rate zone stats exist (stored as 1) and the distance
            // flag are all handed to the adapter when it is built.
            pagerAdapter = new HistoryDetailPagerAdapter(getSupportFragmentManager(), this, WorkoutType.Type.getType(sessionDetailViewModel.workoutType.get().intValue()), (sessionDetailViewModel.isHrZoneStatAvailable.get().intValue() == 1), is100km);
            viewPager.setAdapter(pagerAdapter);
            // The starting page comes from the adapter rather than always being page 0.
            viewPager.setCurrentItem(pagerAdapter.getMainPagePosition());

            // show social sharing activity
            if (isNewSession) {
                // Only for a session not yet online and a logged-in user. skipRating is set
                // because this activity's own first onResume runs before the sharing screen
                // appears; that resume consumes the flag, and the resume after sharing returns
                // proceeds to the prompts.
                if (!socialSharingShown && (sessionDetailViewModel.isOnline.get().intValue() == 0 && DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn())) {
                    socialSharingShown = true;
                    skipRating = true;
                    Intent socialShareIntent = new Intent(this, SocialSharingActivity.class);
                    socialShareIntent.putExtra("socialSharingSessionId", sessionId);
                    socialShareIntent.putExtra("socialSharingUploadType", 3);
                    // Request code 1 is the one onActivityResult checks for.
                    this.startActivityForResult(socialShareIntent, 1);
                }

            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the sharing screen started with request code 1 sets the flag; any
        // other result leaves it unchanged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                socialSharingCompleted = true;
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_history_detail, menu);

        // Item references are kept so setShareMenuItemsEnabled can toggle them later; they are
        // null until this method runs.
        earthViewMenuItem = menu.findItem(R.id.menu_history_detail_earthview);
        shareMenuItem = menu.findItem(R.id.menu_history_detail_share);
        goProMenuItem = menu.findItem(R.id.menu_history_detail_gopro);

        // The GoPro item shows only when the configuration has tracking disabled.
        goProMenuItem.setVisible(!ApplicationStatus.getInstance().getProjectConfiguration().isTrackingEnabled());

        // Uses the same 3-point GPS threshold as the cling, and also hides the item when no
        // session was loaded.
        if (sessionDetailViewModel == null || !DradatroUtils.isEarthViewSupported(this) || sessionDetailViewModel.gpsTraceCount.get() < 3) {
            earthViewMenuItem.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home opens NavigatorActivity instead of simply finishing this screen.
                startActivity(NavigatorActivity.newIntent(this, 1));
                break;

            case R.id.menu_history_detail_gopro:
                View goProButton = item.getActionView();
                onGoProClick(goProButton);
                break;

            case R.id.menu_history_detail_earthview:
                // An open cling is dismissed before the tour starts; the dismiss override records
                // it as shown.
                if (tourCling != null && !tourCling.isDismissed()) {
                    setShareMenuItemsEnabled(true);
                    tourCling.dismiss(clingDurationMs);
                    EventManager.getInstance().fire(new FreezeViewFlowEvent(false));
                }
                View earthviewButton = item.getActionView();
                onWatchTourClick(earthviewButton);
                break;

            case R.id.menu_history_detail_share:
                View shareButton = item.getActionView();
                onShareClick(shareButton);
                break;
        }

        // The superclass is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Skipped when onCreate found no session and is finishing.
        if (sessionDetailViewModel != null) {
            Log.v("dradatro", "historyDetailActivity:.onPostCreate, load the traces!");
            // load the traces in the background
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... params) {
                    // The traces are loaded before prepare is given the content resolver.
                    sessionDetailViewModel.loadSessionTraces();
                    sessionDetailViewModel.prepare(getContentResolver());
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    showEarthViewClingAfterLayout();
                }
            }.execute();
            Log.i("dradatro", "onPostCreate History Detail");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the session id and the sharing flag survive recreation; every other flag starts
        // again from its field default.
        outState.putInt("sessionId", sessionId);
        outState.putBoolean("wasSocialSharingActivityShowed", socialSharingShown);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getBoolean returns false when the key is missing.
        socialSharingShown = savedInstanceState.getBoolean("wasSocialSharingActivityShowed");
    }

    /**
     * Copies session values into a RemoteControlSessionData and hands it to the remote control
     * view model, then sets the remote's screen state to history.
     */
    final void sendSessionToRemoteControl() {
        // set the session variables
        RemoteControlSessionData data = new RemoteControlSessionData();
        data.setCalories(sessionDetailViewModel.calories.get().intValue());
        data.setDistance((float) sessionDetailViewModel.distance.get().intValue());
        data.setDuration(sessionDetailViewModel.duration.get().longValue());
        data.setPace(sessionDetailViewModel.avgPace.get().floatValue());
        data.setAvgPace(sessionDetailViewModel.avgPace.get().floatValue());
        data.setAvgSpeed(sessionDetailViewModel.avgSpeed.get().floatValue());
        data.setSpeed(sessionDetailViewModel.avgSpeed.get().floatValue());
        data.setMaxSpeed(sessionDetailViewModel.maxSpeed.get().floatValue());
        data.setElevationGain(sessionDetailViewModel.elevationGain.get().shortValue());
        data.setElevationLoss(sessionDetailViewModel.elevationLoss.get().shortValue());
        data.setAvgHeartrate(sessionDetailViewModel.avgHeartRate.get().intValue());
        data.setHeartrate(sessionDetailViewModel.avgHeartRate.get().intValue());
        data.setMaxHeartrate(sessionDetailViewModel.maxHeartRate.get().intValue());
        data.setTemperature(sessionDetailViewModel.temperature.get().floatValue());
        data.setMetric(ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric());

        // send them
        RemoteControlViewModel remoteControlViewModel = DradatroViewModel.getInstance().getRemoteControlViewModel();
        // The new-session flag is passed along with the data before the screen state is switched.
        remoteControlViewModel.setHistoryData(data, isNewSession);
        remoteControlViewModel.setAppState(RemoteControlViewModel.ScreenState.HISTORY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("dradatro", "HistoryDetailActivity::onResume");

        if (sessionDetailViewModel == null) {
            this.finish();
        } else {
            // Sent on every resume, so the remote control shows this session again after returning
            // from another screen.
            sendSessionToRemoteControl();

            // All prompts are limited to new sessions; an older session shown from history only
            // updates the remote control.
            if (isNewSession) {
                Intent upsellingIntent = null;

                // Order of checks: a pending skip is consumed; a logged-in user who has not seen
                // social sharing gets nothing; otherwise upselling may be chosen, and when none is
                // started the rating logic runs.
                if (skipRating) {
                    skipRating = false;
                } else if (DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn() && !socialSharingShown) {
                    // nothing to show while the social sharing screen has not been shown
                } else {
                    // Upselling is considered only when tracking is disabled and the configured
                    // market key equals the Google market key, ignoring case.
                    if (ApplicationStatus.getInstance().getProjectConfiguration().isTrackingEnabled() || !DradatroConstants.Market_Dradatro.GoogleMarket.storeName.equalsIgnoreCase(((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).getMarketKey())) {
                        // no upselling for this configuration
                    } else if (socialSharingCompleted || !DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn()) {
                        AppSettings appSettings = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings();

                        // The null check avoids unboxing a missing setting into a
                        // NullPointerException.
                        if (appSettings.enableCrossPromoScreen.get() != null && appSettings.enableCrossPromoScreen.get()) {
                            long userId = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get();
                            int count = ContentProviderManager.getInstance(this).getSessionCountForUser(userId);

                            // The user's session count selects the screen: a count of 8 gives 8 %
                            // 6 = 2 and the GoPro screen; a count of 11 gives 5 and the
                            // cross-promo screen, but only with a navigation drawer.
                            if (count % 6 == 2) {
                                upsellingIntent = new Intent(this, GoProActivity.class);
                            } else {
                                if (ApplicationStatus.getInstance().getProjectConfiguration().hasNavigationDrawer() && (count % 6) == 5) {
                                    upsellingIntent = new Intent(this, CrossPromoActivity.class);
                                }
                            }
                        }
                    }

                    // upsellingShown limits upselling to one start per instance, and clearing
                    // ratingPending means later resumes skip the app-rating prompt and only try
                    // the route rating.
                    if (upsellingIntent != null && !upsellingShown) {
                        Log.i("dradatro", "HistoryDetailActivity::onResume Showing Upselling Screen");
                        // show upselling screens
                        upsellingShown = true;
                        ratingPending = false;
                        startActivity(upsellingIntent);
                    } else {
                        // show the rating
                        final int gradientSessions = ContentProviderManager.getInstance(this).getGradientSessionCount();
                        if (ratingPending) {
                            Log.i("dradatro", "HistoryDetailActivity::onResume Showing Rating");
                            ratingPending = false;
                            // The helper decides whether to ask: accepting opens the route rating
                            // dialog unconditionally and records acceptance, while declining
                            // records it and cancels the dialog.
                            if (DradatroAppRatingHelper.shouldShowAppRating(this)) {
                                AlertDialog dialog = DradatroDialogs.createAppRatingDialog(this, new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showRatingDialog(true);
                                        DradatroAppRatingHelper.onRateAppAccepted(HistoryDetailActivity.this, gradientSessions);
                                    }
                                }, new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DradatroAppRatingHelper.onRateAppDeclined(HistoryDetailActivity.this, gradientSessions);
                                        dialog.cancel();
                                    }
                                });
                                dialog.show();
                            } else {
                                // Without the app-rating prompt, the route rating is offered only
                                // when social sharing was started from this activity.
                                if (socialSharingShown) {
                                    showRatingDialog(isNewSession);
                                }
                            }
                        } else {
                            if (socialSharingShown) {
                                showRatingDialog(isNewSession);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the rating fragment only when asked, not already shown, and the session's route exists
     * with a stored rating of 0 or less. The fragment can't be cancelled and reports back to
     * onRatingChanged.
     */
    private void showRatingDialog(boolean showRatingDialog) {
        if (showRatingDialog && !ratingDialogShown) {
            String routeServerId = sessionDetailViewModel.serverRouteId.get();
            if (routeServerId != null) {
                if (routeServerId.length() > 0) {
                    // The route is looked up again rather than taken from routeViewModel, so the
                    // check uses the rating stored now.
                    RouteViewModel route = ContentProviderManager.getInstance(this).getRouteByServerId(routeServerId);
                    if ((route != null) && (route.userRating.get() <= 0.0f)) {
                        ratingDialogShown = true;
                        FragmentManager fm = this.getSupportFragmentManager();
                        RatingDialogFragment ratingDialogFragment = RatingDialogFragment.newInstance(route.userRating.get());
                        ratingDialogFragment.setRatingDialogListener((RatingDialogFragment.RatingDialogListener) this);
                        ratingDialogFragment.setCancelable(false);
                        ratingDialogFragment.show(fm, "fragment_rating");
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (this.sessionDetailViewModel != null) {
            // Resetting here as well as in onDestroy clears the shared view model on both exit
            // paths.
            sessionDetailViewModel.reset();
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in onCreate; this runs even when onCreate finished before
        // registering.
        EventManager.getInstance().unregisterObserver(this, FreezeViewFlowEvent.class);

        Log.i("dradatro", "onDestroy History Detail");
        if (this.sessionDetailViewModel != null) {
            sessionDetailViewModel.reset();
        }
    }

    public void onMapLockClick(View view) {
        mapLocked = !mapLocked;

        if (mapLocked) {
            viewPager.lock();
        } else {
            viewPager.unlock();
        }

        // The event carries the inverse of mapLocked, so a locked map fires false.
        EventManager.getInstance().fire(new MapLockStatusChangedEvent(!mapLocked));
    }

    /**
     * Only locks or unlocks swiping: unlike onMapLockClick, it leaves mapLocked unchanged and
     * fires no event.
     */
    public final void setMapLocked(boolean locked) {
        if (locked) {
            viewPager.lock();
        } else {
            viewPager.unlock();
        }
    }

    public void onMapSatelliteClick(View view) {
        satelliteMapEnabled = !satelliteMapEnabled;

        // Flips between satellite and normal map type on each click and fires the new state.
        EventManager.getInstance().fire(new MapTypeChangedEvent(satelliteMapEnabled));
    }

    public void onColoredTraceClick(View view) {
        // The current trace type is mapped to a list position below, so the dialog opens with it
        // preselected.
        int current = DradatroUtils.getColoredTraceOption(this.sessionDetailViewModel);

        boolean locked = false;

        // lock all the items if colored traces are disabled
        if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).hasColoredTraces()) {
            locked = true;
        }

        List<GoProListItem> items = new ArrayList<GoProListItem>();
        // The first argument is the trace type id later passed to fireTrackColorChanged; pace (2)
        // is listed before speed (1), so list order differs from id order.
        items.add(new GoProListItem(0, R.string.standard, false));

        // The extra trace options appear only when the split table has at least one item;
        // otherwise only the standard option is listed.
        if ((this.sessionDetailViewModel.splitTableViewModel != null) && (this.sessionDetailViewModel.splitTableViewModel.Items != null) && (this.sessionDetailViewModel.splitTableViewModel.Items.size() > 0)) {
            items.add(new GoProListItem(2, R.string.pace, locked));
            items.add(new GoProListItem(1, R.string.speed_long, false)); // not locked!
            items.add(new GoProListItem(3, R.string.statistics_elevation, locked));
            items.add(new GoProListItem(4, R.string.slope, locked));

            // Heart-rate options need a non-empty heart-rate trace, and the zone option also needs
            // zone statistics.
            if (sessionDetailViewModel.heartRateTrace.size() > 0) {
                items.add(new GoProListItem(5, R.string.heart_rate, locked));
                if (sessionDetailViewModel.getHeartRateZoneStatistics() != null) {
                    items.add(new GoProListItem(6, R.string.heart_rate_zone, locked));
                }
            }

        }

        final GoProListAdapter adapter = new GoProListAdapter(this, 0, 0, items);
        final int currentPos = adapter.getPositionById(current);
        AlertDialog dialog = DradatroDialogs.createSingleChoiceDialog(this, adapter, currentPos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int selected) {
                // The id comes from the adapter item, not from the clicked position, because
                // positions and type ids differ.
                int selectedStyle = adapter.getItem(selected).getId();
                fireTrackColorChanged(selectedStyle);
            }
        });
        dialog.show();

    }

    public void onMapPinClick(View view) {
        // Starts as true, so the first click hides the distance markers.
        distanceMarkersVisible = !distanceMarkersVisible;
        EventManager.getInstance().fire(new MapDistanceMarkerStatusChangedEvent(distanceMarkersVisible));
    }

    public void onFitToMapClick(View view) {
        EventManager.getInstance().fire(new MapFitStatusChangedEvent(true, false));
    }

    /**
     * Receives the freeze events registered for in onCreate, including the ones the earth-view
     * cling fires.
     */
    public void onFreezeViewFlow(FreezeViewFlowEvent event) {
        if (event.isLocked()) {
            viewPager.lock();
        } else {
            viewPager.unlock();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Acting only on the idle state notifies the fragment once the page settles, not during a
        // drag; the fragment is found by the adapter's tag for that position.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // notify the fragment of the page the pager settled on
            int currentPosition = viewPager.getCurrentItem();
            String tag = HistoryDetailPagerAdapter.getFragmentTag(currentPosition);
            Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
            if (f instanceof DradatroPagerFragment) {
                ((DradatroPagerFragment) f).onPageSelected();
            }
        }
    }

    /**
     * Required by the listener interface; scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Page selection is not used here; visibility is handled once scrolling stops.
     */
    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Enables / disables the GoPro and share menu items
     */
    final void setShareMenuItemsEnabled(boolean enable) {
        // Either item is null until onCreateOptionsMenu has run, so each is checked.
        if (goProMenuItem != null) {
            goProMenuItem.setEnabled(enable);
        }
        if (shareMenuItem != null) {
            shareMenuItem.setEnabled(enable);
        }
    }

    @Override
    public final void onRatingChanged(float rating) {
        // The rating is stored locally first; the webservice call sends it truncated to an int, so
        // 3.5 is sent as 3, and its result is ignored in both callbacks.
        ContentProviderManager.getInstance(this).updateRouteRatingByServerId(sessionDetailViewModel.serverRouteId.get(), rating);

        Webservice.rateRoute(DradatroWebserviceDataWrapper.createRateRouteRequest((int) rating), routeViewModel.serverRouteId.get(), new AsyncCallback<BaseWebserviceDataWrapper>() {
            @Override
            public void onServiceCallFinished(BaseWebserviceDataWrapper response, String processedResponse) {

            }

            @Override
            public void onServiceCallFailed(String message) {

            }
        });
    }

    @Override
    public RouteViewModel getRouteViewModel() {
        // Null when the session has no route or it was not found.
        return routeViewModel;
    }

    public final boolean isMapLocked() {
        return this.mapLocked;
    }

    /**
     * For callers off the UI thread: the lock or unlock is posted to the UI thread rather than
     * done directly.
     */
    public final void setFrozenOnUiThread(final boolean frozen) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (frozen) {
                    viewPager.lock();
                } else {
                    viewPager.unlock();
                }
            }
        });
    }

    public void onGoProClick(View view) {
        // The screen view is tracked before the link is opened.
        DradatroTrackingHelper.getInstance().trackScreenView(this, "GoPRO");
        String goProLink = DradatroAppLinkUtil.buildProLink(this, "gopro_button");
        DradatroUtils.openUrl((Context) this, goProLink);
    }

    public void onWatchTourClick(View view) {
        Log.d("dradatro", "onWatchTourClick");
        // Starts the tour for the session's database id as a long.
        DradatroUtils.startEarthView(this, sessionDetailViewModel.Id.get().longValue());
    }

    public void onShareClick(View view) {
        Log.d("dradatro", "onShareClick");

        // Nothing happens unless the session and its id are all present.
        if (sessionDetailViewModel != null && sessionDetailViewModel.Id != null && sessionDetailViewModel.Id.get() != null) {
            // only see if the user is logged in, no matter if online or not
            if (DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get() > 0) {

                Intent socialShareIntent = new Intent(this, SocialSharingActivity.class);
                socialShareIntent.putExtra("socialSharingSessionId", sessionDetailViewModel.Id.get().intValue());
                // The upload type differs from the one used for the automatic sharing launch in
                // onCreate.
                socialShareIntent.putExtra("socialSharingUploadType", 0);
                startActivity(socialShareIntent);

            } else {
                // The dialog is skipped while finishing, since its window would be going away.
                if (!this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DradatroDialogs.createLoginRequiredDialog(HistoryDetailActivity.this, null).show();
                        }
                    });
                }
            }
        }
    }

    @Override
    public final HistoryViewModel.SessionDetailViewModel getSessionDetailViewModel() {
        return sessionDetailViewModel;
    }
}
