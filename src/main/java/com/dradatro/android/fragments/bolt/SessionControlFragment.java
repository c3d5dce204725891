/*
 * Runs the session screen: a two-page vertical pager with session setup at page 0 and the live
 * session at page 1, a map container behind it, and a control bar with start, pause and stop. A
 * start click passes through a chain of checks: power-save prompts, GPS enabled, GPS quality and
 * live tracking. Each path ends in startSession, which shows a countdown or posts
 * StartSessionEvent straight away. updateState reads the shared CurrentSessionModel singleton and
 * recomputes pager locking, control-bar visibility, action-bar navigation and remote-control
 * state; it runs after layout, on resume, on bus events, when paging settles and after each user
 * action. Bus registration is posted in onViewCreated and undone in onDestroyView, so handlers
 * only run while the view exists.
 */
package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.ui.InterpolatorProvider;
import com.dradatro.android.common.ui.activities.base.ActivityHost;
import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.ui.drawer.MaterialDrawerActivity;
import com.dradatro.android.common.ui.fragments.PageChangeListener;
import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.common.ui.view.VerticalViewPager;
import com.dradatro.android.common.util.ActionBarUtils;
import com.dradatro.android.common.util.MessageWhiteBoard;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.common.util.behaviour.BehaviourReporter;
import com.dradatro.android.common.util.behaviour.BehaviourRuleTask;
import com.dradatro.android.common.util.tracking.ApptimizeTracker;
import com.dradatro.android.common.util.tracking.LegacyTracker;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.data.bolt.GpsQualityEvent;
import com.dradatro.android.events.bolt.DashboardDataChangedEvent;
import com.dradatro.android.events.bolt.GpsTraceChangedEvent;
import com.dradatro.android.events.bolt.LocationChangedEvent;
import com.dradatro.android.events.bolt.NavigateToSessionSetupScreenEvent;
import com.dradatro.android.events.bolt.OpenSessionSetupEvent;
import com.dradatro.android.events.bolt.ScreenshotModeEvent;
import com.dradatro.android.events.bolt.SessionSetupAnimationEvent;
import com.dradatro.android.events.bolt.SessionSetupChangedEvent;
import com.dradatro.android.events.bolt.SessionStatusChangedEvent;
import com.dradatro.android.events.bolt.remoteControl.RCStopEvent;
import com.dradatro.android.events.sensor.CadenceConnectionEvent;
import com.dradatro.android.events.sensor.HeartrateConnectionEvent;
import com.dradatro.android.events.system.PauseSessionEvent;
import com.dradatro.android.events.system.ResumeSessionEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.fragments.SimpleMapFragment;
import com.dradatro.android.fragments.sessionsetup.SessionSetupContainerFragment;
import com.dradatro.android.fragments.sessionsetup.SessionSetupRootFragment;
import com.dradatro.android.gold.helpers.GoldHelper;
import com.dradatro.android.hints.rules.PhoneAttentionRule;
import com.dradatro.android.hints.rules.SessionRecoveryRule;
import com.dradatro.android.hints.rules.SessionScreenRule;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.heartratezones.RouteData;
import com.dradatro.android.heartratezones.SplitsManager;
import com.dradatro.android.lifefitness.LifeFitnessManager;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.modules.session.watchdog.powersave.HuaweiPowerSaveHelper;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.location.DummyLocationManager;
import com.dradatro.android.service.ServiceHelper;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.ui.sessioncontrol.SessionControlView;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.AdTargetedBanner;
import com.dradatro.android.util.BaseGlobalLayoutListener;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.util.DistanceSplitTracker;
import com.dradatro.android.util.GradientCalculator;
import com.dradatro.android.util.LocationUtil;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.WindowBackgroundHandler;
import com.dradatro.android.util.WorkoutUiHelper;
import com.dradatro.android.common.util.tracking.TrackingProvider;

import minezo.binding.IObservable;
import minezo.binding.Observer;

import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionControlFragment extends BaseFragment implements ViewPager.OnPageChangeListener, GoogleMap.OnMapLoadedCallback, BackPressListener, PageChangeListener, BoltSessionFragment.MapTabCallback, CountdownFragment.CountdownListener, SessionControl, SessionControlView.Callback {

    /**
     * Looks pages up in the child FragmentManager by tag before creating them, so instances the
     * system restores after recreation are reused instead of duplicated.
     */
    public class SessionOverViewPagerAdapter extends FragmentPagerAdapter {
        public static final int POSITION_SESSION = 1;
        public static final int POSITION_SESSION_SETUP = 0;
        /**
         * Starts false; the delayed task in onResume sets it to true when it raises the pager's
         * offscreen limit to 1, and the flag keeps that from running twice.
         */
        protected boolean isLoadFinished = false;
        private BoltSessionFragment sessionFragment;
        private SessionSetupContainerFragment sessionSetupFragment;
        private FragmentManager fm;

        public SessionOverViewPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        /**
         * Position 0 maps to the setup container and position 1 to the session fragment; getCount
         * is 2, and any other position returns null.
         */
        public Fragment getItem(int position) {
            if (position == 0) {
                return getSessionSetupFragment();
            }
            if (position == 1) {
                return getSessionFragment();
            }
            return null;
        }

        public int getCount() {
            return 2;
        }

        public float getPageWidth(int position) {
            return super.getPageWidth(position);
        }

        /**
         * Until the pager has added page 0 under its tag, a call builds a fresh instance and
         * stores it in the field, so callers that run this early do not get the instance the pager
         * later shows.
         */
        public SessionSetupContainerFragment getSessionSetupFragment() {
            Fragment sSetupFragment = this.fm.findFragmentByTag(getFragmentTag(0));
            if (sSetupFragment instanceof SessionSetupContainerFragment) {
                return (SessionSetupContainerFragment) sSetupFragment;
            }
            this.sessionSetupFragment = SessionSetupContainerFragment.newInstance();
            return this.sessionSetupFragment;
        }

        /**
         * The map-tab callback is set on every lookup, found or new, so the returned fragment
         * always reports map-tab movement back to this fragment.
         */
        public BoltSessionFragment getSessionFragment() {
            Fragment frg = this.fm.findFragmentByTag(getFragmentTag(1));
            if (frg instanceof BoltSessionFragment) {
                BoltSessionFragment sFragment = (BoltSessionFragment) frg;
                sFragment.setMapTabCallback(SessionControlFragment.this);
                return sFragment;
            }
            this.sessionFragment = new BoltSessionFragment();
            this.sessionFragment.setMapTabCallback(SessionControlFragment.this);
            return this.sessionFragment;
        }

        // Same tag scheme FragmentPagerAdapter uses for the pages it adds.
        private String getFragmentTag(int position) {
            return "android:switcher:2131297320:" + position;
        }
    }

    private static final int BUTTON_ANIMATION_DURATION = 300;
    private static final String FRAGMENT_TAG_COUNTDOWN = "countdownFragment";
    private static final String FRAGMENT_TAG_MAP = "sessionMapFragment";
    /**
     * Bundle key written in onSaveInstanceState and read back in onRestoreInstanceState; it is the
     * only piece of state this fragment saves itself.
     */
    private static final String IS_IN_COUNTDOWN = "isInCountdown";
    /**
     * Request code handed to startResolutionForResult in startEnableLocationRequest;
     * onActivityResult matches the same value, written there as a literal.
     */
    public static final int REQUEST_CHECK_SETTINGS = 101;
    private static final String TAG = "SessionControlFragment";
    private WindowBackgroundHandler activityBackgroundHelper;
    private AdTargetedBanner adManager;
    private boolean bannerAdVisible;
    private GoogleApiClient client;
    private CountdownFragment countdownFragment;
    /**
     * This flag and the live-tracking, no-GPS and weak-GPS flags are set true right after their
     * dialog is shown and reset by that dialog's dismiss listener; isDialogshown ORs all four
     * together.
     */
    private boolean heartRateBatteryLowDialogShown;
    /**
     * Set by onLockNoControlsClicked and cleared by onMapTabPageSelected; while it is true,
     * onMapTabPositionChanged still moves the bar but does not switch its lock states.
     */
    private boolean ignoreMapTabPosition;
    /**
     * Holds whichever map fragment is in use, bolt or simple, while mapFragment below is only set
     * for the bolt variant; every map call made through mapFragment is therefore skipped when the
     * simple map is in use.
     */
    private Fragment initializedMapFragment;
    private boolean isRestoring;
    private boolean liveTrackingDialogShown;
    private Handler lockHandler;
    @Bind({R.id.fragment_session_control_map_container})
    View mapContainer;
    private BoltMapFragment mapFragment;
    private boolean mapLoaded;
    @Nullable
    @Bind({R.id.fragment_session_control_map_overlay})
    View mapOverlay;
    @Nullable
    @Bind({R.id.fragment_session_control_map_overlay_location})
    View mapOverlayLocation;
    private boolean noGpsDialogShown;
    @Bind({R.id.fragment_session_control_pager})
    VerticalViewPager pager;
    private SessionOverViewPagerAdapter pagerAdapter;
    private boolean premiumAdVisible;
    private View premiumContainer;
    ViewGroup root;
    @Bind({R.id.fragment_session_control})
    SessionControlView sessionControlView;
    /**
     * 44dp converted to pixels in onCreate; onMapTabPositionChanged subtracts it from half the
     * root width to limit how far the control bar slides sideways.
     */
    private float sessionLockNoControlsMargin;
    private boolean sessionSetupLoaded;
    private boolean weakGpsDialogShown;
    /**
     * Subscribed in onAttach and unsubscribed in onDetach; each change of the sessionRotate180
     * setting reapplies the requested orientation at once.
     */
    private final Observer rotationSettingObserver = new Observer() {
        public void onPropertyChanged(IObservable<?> iObservable, Collection<Object> collection) {
            SessionControlFragment.this.lockOrientation();
        }
    };
    /**
     * Process-wide session model shared with the rest of the app; every state decision here reads
     * it rather than keeping a copy.
     */
    private CurrentSessionModel sessionModel = CurrentSessionModel.getInstance();
    private boolean mapExpanded = false;
    private int lockLocationTop = -1;
    private boolean inCountdown = false;
    private boolean startButtonEnabled = true;
    private boolean batterySaverWarningDismissed = false;
    private boolean isInDashboardConfigurationMode = false;
    /**
     * Tracks whether the control bar is currently shown, so updateState animates it only when
     * visibility actually changes instead of restarting the animation on every call.
     */
    private boolean controlsVisible = true;
    /**
     * Once connected, the location-settings check runs; a suspended connection falls through to
     * checkLiveTrackingDialog, so the start flow still reaches startSession.
     */
    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        public void onConnected(Bundle bundle) {
            SessionControlFragment.this.startEnableLocationRequest();
        }

        public void onConnectionSuspended(int i) {
            LoggerFacade.error(SessionControlFragment.TAG, "Location service request - onDisconnected");
            SessionControlFragment.this.checkLiveTrackingDialog();
        }
    };
    /**
     * A failed connection, like a suspended one, skips the settings check and continues the start
     * flow with the live-tracking step.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        public void onConnectionFailed(ConnectionResult connectionResult) {
            LoggerFacade.error(SessionControlFragment.TAG, "Location service - onConnectionFailed: " + (connectionResult == null ? "null" : connectionResult.toString()));
            SessionControlFragment.this.checkLiveTrackingDialog();
        }
    };

    /**
     * The 44dp value scales with screen density; for example, at density 2.0 it becomes 88 pixels.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        this.activityBackgroundHelper = new WindowBackgroundHandler(getActivity());
        this.sessionLockNoControlsMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44.0f, getResources().getDisplayMetrics());
    }

    /**
     * State is restored right after binding and before the ad setup, so inCountdown and the reused
     * countdown fragment are known before the first updateState.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.root = (ViewGroup) inflater.inflate(R.layout.fragment_session_control, container, false);
        ButterKnife.bind(this, this.root);
        onRestoreInstanceState(savedInstanceState);
        ViewGroup adContainer = (ViewGroup) this.root.findViewById(R.id.fragment_session_bolt_ad_container);
        this.premiumContainer = this.root.findViewById(R.id.fragment_session_bolt_premium_container);
        if (this.premiumContainer != null) {
            this.premiumContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GoldHelper.openGold(SessionControlFragment.this.getActivity(), "main", "mainscreen_banner");
                }
            });
            // Hiding the premium banner also sets the tracker singleton's enabled flag; initAds
            // treats an enabled tracker as a reason to keep the premium banner hidden, so it stays
            // hidden when updateAds rebuilds the ads.
            this.root.findViewById(R.id.fragment_session_bolt_premium_hide).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SessionControlFragment.this.premiumContainer.setVisibility(View.GONE);
                    ApptimizeTracker.getInstance().setEnabled(true);
                }
            });
        }
        initAds(adContainer, this.premiumContainer);
        // The behaviour report only happens on the idle screen and when hints are on.
        if (!this.sessionModel.isRecording() && !SettingsManager.getGeneralSettings().hintsDisabled.get().booleanValue()) {
            BehaviourReporter.reportBehaviour(16777264L, (ActivityHost) getActivity());
        }
        // Deferred with post, so the whiteboard check runs after the view is attached; it needs
        // isVisible and isResumed to be true to fire a rule.
        this.root.post(new Runnable() {
            public void run() {
                SessionControlFragment.this.addMessageWhiteBoardRule();
            }
        });
        if (getActivity() instanceof MaterialDrawerActivity) {
            ActionBarUtils.showDrawerIndicator((MaterialDrawerActivity) getActivity());
        }
        return this.root;
    }

    /**
     * The pager starts on the session page with paging locked, and this fragment acts as its
     * page-change listener; updateState later decides whether paging unlocks.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Resources resources = getResources();
        this.pagerAdapter = new SessionOverViewPagerAdapter(getChildFragmentManager());
        this.pager.setOffscreenPageLimit(0);
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setCurrentItem(1);
        this.pager.lockPaging();
        this.pager.setOnPageChangeListener(this);
        this.sessionControlView.setLeftButton(getString(R.string.pause), resources.getColor(R.color.session_lock_pause));
        this.sessionControlView.setRightButton(getString(R.string.stop), resources.getColor(R.color.session_lock_stop));
        this.sessionControlView.setListener(this);
        // Finds or builds the map fragment without adding it; showMapFragment adds it. The route
        // trace is drawn now from the model's stored route.
        instantiateMapFragment(getActivity().getApplicationContext());
        updateRouteTrace();
        // Runs on the first global layout pass. With no ad shown, the control bar slides up from below
        // its own height; the delay is 350ms during a recording and 1600ms otherwise.
        this.root.getViewTreeObserver().addOnGlobalLayoutListener(new BaseGlobalLayoutListener(this.root) {
            public void onGlobalLayout() {
                super.onGlobalLayout();
                SessionControlFragment.this.updateState();
                if (SessionControlFragment.this.sessionControlView != null) {
                    if (SessionControlFragment.this.bannerAdVisible || SessionControlFragment.this.premiumAdVisible) {
                        SessionControlFragment.this.sessionControlView.setVisibility(View.VISIBLE);
                        return;
                    }
                    long delay = SessionControlFragment.this.sessionModel.isRecording() ? 350 : 1600;
                    SessionControlFragment.this.sessionControlView.setTranslationY((float) SessionControlFragment.this.sessionControlView.getHeight());
                    SessionControlFragment.this.sessionControlView.animate().translationY(0.0f).setDuration(200).setInterpolator(InterpolatorProvider.getInterpolator()).setStartDelay(delay).start();
                    SessionControlFragment.this.sessionControlView.setVisibility(View.VISIBLE);
                }
            }
        });
        ((NavigatorActivity) getActivity()).mainHandler.post(new Runnable() {
            public void run() {
                EventBus.getDefault().register(SessionControlFragment.this);
            }
        });
    }

    /**
     * Elevation follows the visible page: on for the session page, off for setup. onPause reverses
     * this and the window background change.
     */
    public void onResume() {
        super.onResume();
        if (this.pager.getCurrentItem() == 1) {
            enableElevation();
        } else {
            disableElevation();
        }
        this.activityBackgroundHelper.clearBackgroundDelayed(1500);
        // A leftover countdown fragment is removed only when no countdown is running and the
        // fragment was not just restored. isRestoring protects a restored countdown on this first
        // resume only, because it is cleared a few lines below.
        if (!(this.inCountdown || this.countdownFragment == null || this.isRestoring)) {
            removeCountdownFragment();
        }
        onPageSelected(this.pager.getCurrentItem());
        updateState();
        this.isRestoring = false;
        if (this.adManager != null) {
            this.adManager.resume();
        }
        if (!(this.sessionModel.isRecording() || SettingsManager.getGeneralSettings().hintsDisabled.get().booleanValue())) {
            BehaviourReporter.reportBehaviour(201326640L, (ActivityHost) getActivity(), new SessionRecoveryRule(this), new SessionScreenRule(this));
        }
        // Roughly 1.2 seconds after the first resume, the offscreen limit rises to 1 so the setup
        // page gets built. isAdded and the pager null check matter because the view may be gone by
        // then.
        if (!this.pagerAdapter.isLoadFinished) {
            this.root.postDelayed(new Runnable() {
                public void run() {
                    if (SessionControlFragment.this.isAdded() && SessionControlFragment.this.pager != null) {
                        if (!SessionControlFragment.this.pagerAdapter.isLoadFinished) {
                            SessionControlFragment.this.pagerAdapter.isLoadFinished = true;
                            SessionControlFragment.this.pager.setOffscreenPageLimit(1);
                        }
                    }
                }
            }, 1234);
        }
    }

    /**
     * Mirrors onResume: removes elevation, restores the window background and pauses the banner.
     */
    public void onPause() {
        super.onPause();
        disableElevation();
        this.activityBackgroundHelper.showWindowBackground();
        if (this.adManager != null) {
            this.adManager.pause();
        }
    }

    /**
     * Unregisters from the bus before ButterKnife clears the bound views, so no event handler runs
     * against unbound fields. The location client is also disconnected here.
     */
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (this.adManager != null) {
            this.adManager.destroy();
        }
        if (this.client != null) {
            this.client.disconnect();
        }
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Pairs with the subscription made in onAttach.
     */
    public void onDetach() {
        super.onDetach();
        SettingsManager.getGeneralSettings().sessionRotate180.unsubscribe(this.rotationSettingObserver);
    }

    public void dispatchTouchEvent(MotionEvent ev) {
    }

    /**
     * True while any of the four tracked dialogs is open. The battery-saver and power-save dialogs
     * are not tracked.
     */
    public boolean isDialogshown() {
        return this.liveTrackingDialogShown || this.weakGpsDialogShown || this.noGpsDialogShown || this.heartRateBatteryLowDialogShown;
    }

    /**
     * Computes bannerAdVisible and premiumAdVisible from configuration, settings and the saved
     * session count, and shows or hides each container. onGlobalLayout later reads both flags to
     * decide whether the control bar slides in.
     */
    private void initAds(ViewGroup container, View premiumContainer) {
        DradatroConfiguration mmaConfiguration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        int sessionCount = SettingsProvider.getSettings().sessionCount.get().intValue();
        boolean isFrequencyTestEnabled = SettingsManager.getGeneralSettings().adFrequencyTestEnabled.get().booleanValue();
        boolean isAdShownOnSession = getResources().getBoolean(R.bool.show_ad_on_session_screen);
        if (container == null) {
            this.bannerAdVisible = false;
        } else {
            // The banner shows whenever the no-ads feature is not unlocked. With the frequency
            // test on and the show_ad_on_session_screen resource false, it shows only on even
            // session counts: a count of 4 shows it and 5 hides it.
            this.bannerAdVisible = !mmaConfiguration.isNoAdsFeatureUnlocked();
            if (isFrequencyTestEnabled && !isAdShownOnSession) {
                this.bannerAdVisible = this.bannerAdVisible && sessionCount % 2 == 0;
            }
            container.setVisibility(this.bannerAdVisible ? 0 : 8);
            if (this.bannerAdVisible) {
                this.adManager = new AdTargetedBanner(container, getActivity(), new AdTargetedBanner.AdSlot("YOUR_AD_UNIT_ID"));
                this.adManager.load();
            }
        }
        // The premium banner is considered only for non-gold users where upselling is enabled, the
        // gold feature exists and the tracker flag is not enabled.
        if (premiumContainer == null) {
            this.premiumAdVisible = false;
        } else {
            boolean isPro = ApplicationStatus.getInstance().getProjectConfiguration().isPro();
            boolean visible = (UserSettings2.getInstance().isGoldUser.get().booleanValue() || mmaConfiguration.isGoldUpsellingDisabled() || ApptimizeTracker.getInstance().isEnabled() || !mmaConfiguration.isGoldFeatureAvailable()) ? false : true;
            this.premiumAdVisible = visible;
            // Non-pro builds also require the frequency test. If the resource flag is false as
            // well, the premium banner needs the regular banner hidden and an odd session count,
            // so the two banners alternate and never both show. With the frequency test off, it is
            // always hidden.
            if (!isPro) {
                visible = this.premiumAdVisible && isFrequencyTestEnabled;
                this.premiumAdVisible = visible;
                if (isFrequencyTestEnabled && !isAdShownOnSession) {
                    this.premiumAdVisible = this.premiumAdVisible && !this.bannerAdVisible && sessionCount % 2 == 1;
                }
            } else {
                // Pro builds show the premium banner when the count is a multiple of five and
                // above one: counts 5 and 10 show it, while 0 and 3 do not.
                visible = this.premiumAdVisible && sessionCount % 5 == 0 && sessionCount > 1;
                this.premiumAdVisible = visible;
            }
            premiumContainer.setVisibility(this.premiumAdVisible ? 0 : 8);
        }
    }

    /**
     * After a 500ms delay the overlay fades out over 500ms and is then removed from layout.
     * collapseMap checks this overlay's visibility, so its pin animation stops after the fade.
     */
    private void fadeInMap() {
        if (this.mapOverlay != null) {
            this.mapOverlay.animate().alpha(0.0f).setDuration(500).setInterpolator(InterpolatorProvider.getInterpolator()).setStartDelay(500).withEndAction(new Runnable() {
                public void run() {
                    if (SessionControlFragment.this.isAdded() && SessionControlFragment.this.mapOverlay != null) {
                        SessionControlFragment.this.mapOverlay.setVisibility(View.GONE);
                    }
                }
            }).start();
        }
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        SettingsManager.getGeneralSettings().sessionRotate180.subscribe(this.rotationSettingObserver);
    }

    /**
     * Adds the map fragment once, under its tag, so repeat calls do not stack copies. The runnable
     * queued through the bolt map tells the session fragment the map is loaded and sets mapLoaded,
     * unless the fragment has detached or the activity is finishing.
     */
    public void showMapFragment(Context context) {
        if (this.initializedMapFragment != null) {
            if (getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_MAP) == null) {
                FragmentTransaction tx = getChildFragmentManager().beginTransaction();
                tx.add(R.id.fragment_session_control_map_container, this.initializedMapFragment, FRAGMENT_TAG_MAP);
                tx.commitAllowingStateLoss();
                updateRouteTrace();
            }
            if (this.initializedMapFragment instanceof BoltMapFragment) {
                ((BoltMapFragment) this.initializedMapFragment).postActionsbarRunnable(new Runnable() {
                    public void run() {
                        if (SessionControlFragment.this.isAdded() && !SessionControlFragment.this.getActivity().isFinishing()) {
                            SessionControlFragment.this.pagerAdapter.getSessionFragment().onMapLoaded();
                            SessionControlFragment.this.mapLoaded = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * Progress is a fraction of the container width; for example, 0.5 on a 1080-pixel container
     * shifts it 540 pixels right.
     */
    public void setMapTranslationX(float progress) {
        this.mapContainer.setTranslationX(((float) this.mapContainer.getWidth()) * progress);
    }

    /**
     * Does nothing while the activity is missing or finishing. A tagged fragment from a previous
     * instance is reused; otherwise the useBoltMap setting picks the bolt or the simple map.
     */
    private void instantiateMapFragment(Context context) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            this.initializedMapFragment = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_MAP);
            if (this.initializedMapFragment == null) {
                if (SettingsManager.getGeneralSettings().useBoltMap.get().booleanValue()) {
                    this.initializedMapFragment = this.mapFragment = BoltMapFragment.newInstance(false);
                    this.mapFragment.setIsTabletLandscape(DeviceUtil.isLandscapeTablet(context));
                } else {
                    this.initializedMapFragment = SimpleMapFragment.newInstance();
                }
            } else if (this.initializedMapFragment instanceof BoltMapFragment) {
                this.mapFragment = (BoltMapFragment) this.initializedMapFragment;
            }
            // Only the bolt map gets the load callback, so onMapLoaded and the overlay fade only
            // happen with that map.
            if (this.mapFragment != null) {
                this.mapFragment.setOnMapLoadedCallback(this);
            }
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_session_control, menu);
    }

    /**
     * Returns early when the view is unbound or the fragment detached, because the pager and
     * adapter are needed below.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (this.pager == null || !isAdded()) {
            return;
        }
        // Despite its name, this flag is true when the pager shows page 1. There the item shows
        // the sport-type icon with a 2dp inset and the session_setup title; on page 0 it shows a
        // checkmark with no inset and the done title.
        boolean sessionSetupSelected;
        if (this.pager.getCurrentItem() == 1) {
            sessionSetupSelected = true;
        } else {
            sessionSetupSelected = false;
        }
        int iconRes = sessionSetupSelected ? WorkoutUiHelper.getSportTypeIcon(this.sessionModel.sportType.get().intValue(), getActivity()) : R.drawable.ic_checkmark;
        Drawable itemDrawable = getResources().getDrawable(iconRes);
        // mutate keeps the colour filter from changing the shared drawable that other users of the
        // same resource also draw.
        itemDrawable.mutate();
        itemDrawable.setColorFilter(getResources().getColor(R.color.text_color_action_bar), PorterDuff.Mode.SRC_ATOP);
        int inset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sessionSetupSelected ? 2.0f : 0.0f, getResources().getDisplayMetrics());
        MenuItem sessionSetupItem = menu.findItem(R.id.menu_session_control_setup);
        if (sessionSetupItem != null) {
            sessionSetupItem.setIcon(new InsetDrawable(itemDrawable, inset));
            boolean sessionSetupItemVisible = sessionSetupItem.isVisible();
            // getItem(0) returns the setup container; the item stays visible only while it shows
            // its root screen, the map is collapsed, nothing is recording and no countdown runs.
            boolean sessionSetupRootFragmentVisible = ((SessionSetupContainerFragment) this.pagerAdapter.getItem(0)).getCurrentFragment() instanceof SessionSetupRootFragment;
            sessionSetupItem.setTitle(sessionSetupSelected ? R.string.session_setup : R.string.done);
            sessionSetupItem.setVisible(sessionSetupItemVisible && !this.mapExpanded && !this.sessionModel.isRecording() && !this.inCountdown && sessionSetupRootFragmentVisible);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The first case id sends this item to the same back handling as the back key.
            case 16908332:
                onBackPressed();
                return true;
            // On the session page the setup item enables the setup root and scrolls up to page 0.
            // On page 0 it acts as done by running the back handling, which returns to page 1 once
            // the setup screens have no deeper level.
            case R.id.menu_session_control_setup:
                if (this.pager.getCurrentItem() == 1) {
                    BehaviourReporter.reportBehaviour(486539264L, getActivity());
                    this.pagerAdapter.getSessionSetupFragment().setRootEnabled(true);
                    this.pager.scrollToPage(0, true);
                } else {
                    onBackPressed();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Both handlers are sticky, so an event posted before registration still arrives once
     * registration runs. Neither removes the sticky event, so it is delivered again each time the
     * view is recreated and registers.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenSessionSetupEvent openSessionSetupEvent) {
        openSessionSetupDelayed(true);
    }

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateToSessionSetupScreenEvent event) {
        openSessionSetupDelayed(false);
    }

    /**
     * resetScreen true first returns the setup container to its root. The scroll to page 0 then
     * follows one second later through a handler on the posting thread, and is skipped if the view
     * has been unbound meanwhile.
     */
    private void openSessionSetupDelayed(boolean resetScreen) {
        if (resetScreen) {
            this.pagerAdapter.getSessionSetupFragment().goToRoot();
        }
        new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (SessionControlFragment.this.pager != null) {
                    SessionControlFragment.this.pager.scrollToPage(0, true);
                }
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Unlocks paging only so the jump to page 1 can run and does not lock it again; the next
     * updateState sets the lock.
     */
    public void resetScreen() {
        this.pagerAdapter.getSessionSetupFragment().goToRoot();
        this.pager.unlockPaging();
        this.pager.scrollToPage(1, false);
    }

    @OnClick({2131297309})
    public void onStartClicked() {
        // Ignored while the start button is disabled, for example during a countdown, or while
        // recording. Console-driven sessions only get a toast.
        if (this.startButtonEnabled && !this.sessionModel.isRecording()) {
            if (this.sessionModel.isLifeFitnessSession()) {
                Toast.makeText(getActivity(), R.string.use_lifefitness_console_to_control_your_workout, Toast.LENGTH_SHORT).show();
                return;
            } else {
                this.pager.scrollToPage(1, true);
                // The first failing check shows its dialog and stops. Sports in group two skip
                // every GPS and power-save check. The battery-saver and power-save dialogs
                // re-enter this method after the user accepts; the no-GPS and weak-GPS dialogs
                // jump straight to the live-tracking step, skipping the remaining checks.
                if (SportTypes.isInGroupTwo(this.sessionModel.sportType.get())) {
                    checkLiveTrackingDialog();
                } else if (HuaweiPowerSaveHelper.isHuaweiPromptEnabled(getActivity())) {
                    showHuaweiProtectedAppDialog();
                } else if (HuaweiPowerSaveHelper.isPowerSaveModeOn(getActivity()) && !this.batterySaverWarningDismissed) {
                    showBatterySaverEnabledDialog();
                } else if (!SessionUtils.isGpsEnabled(getActivity())) {
                    showNoGpsDialog();
                } else if (this.sessionModel.colorLevel != CurrentSessionModel.ColorLevel.Green) {
                    showWeakGpsDialog();
                } else {
                    checkLiveTrackingDialog();
                }
            }
        }
    }

    /**
     * Three outcomes: cancel leaves the session unstarted, activate opens the system location
     * settings without starting, and continue proceeds to the live-tracking step.
     */
    private void showNoGpsDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.no_gps_title).setMessage(R.string.no_gps_content).setNegativeButton(R.string.cancel, null).setNeutralButton(R.string.activate, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                SessionControlFragment.this.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
            }
        }).setPositiveButton(R.string.continue_action, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SessionControlFragment.this.checkLiveTrackingDialog();
            }
        }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                SessionControlFragment.this.noGpsDialogShown = false;
            }
        });
        DialogUtil.showDialog(getActivity(), dialog);
        this.noGpsDialogShown = true;
    }

    /**
     * Decides whether the live-tracking offer appears before starting. Here isGpsDisabled really
     * means the offer was already seen or the sport is in group two.
     */
    private void checkLiveTrackingDialog() {
        boolean isGpsDisabled;
        boolean liveTrackingActive;
        if (!SettingsManager.getGeneralSettings().liveTrackingEnabled.get().booleanValue() || SportTypes.isInGroupTwo(this.sessionModel.sportType.get())) {
            liveTrackingActive = false;
        } else {
            liveTrackingActive = true;
        }
        if (SettingsManager.getGeneralSettings().hasSeenLiveTracking.get().booleanValue() || SportTypes.isInGroupTwo(this.sessionModel.sportType.get())) {
            isGpsDisabled = true;
        } else {
            isGpsDisabled = false;
        }
        // If live tracking is already on, the session starts and the offer is marked seen. If the
        // offer was seen or the sport is in group two, it starts directly. Otherwise a logged-in
        // user gets the dialog and a logged-out user starts without it being marked seen; for
        // example, the same user will be asked again after logging in.
        if (liveTrackingActive) {
            if (!isGpsDisabled) {
                SettingsManager.getGeneralSettings().hasSeenLiveTracking.set(Boolean.valueOf(true));
            }
            startSession();
        } else if (isGpsDisabled) {
            startSession();
        } else if (UserSettings2.getInstance().isLoggedIn()) {
            showLiveTrackingDialog();
        } else {
            startSession();
        }
    }

    private void setLiveTrackingDialogSeen() {
        SettingsManager.getGeneralSettings().hasSeenLiveTracking.set(Boolean.valueOf(true));
    }

    /**
     * Does nothing if the activity is gone or finishing. The foreground service starts before the
     * countdown, and a back press during the countdown stops it again.
     */
    private void startSession() {
        Activity targetActivity = getActivity();
        if (targetActivity != null && !targetActivity.isFinishing()) {
            if (!SettingsManager.getGeneralSettings().hintsDisabled.get().booleanValue()) {
                BehaviourReporter.reportBehaviour(251658241L, getActivity());
            }
            new ServiceHelper().startForeground(DradatroBaseApplication.getInstance());
            // With countdownOnStart off, expiry is called directly, so the session starts at once.
            if (SettingsManager.getGeneralSettings().countdownOnStart.get().booleanValue()) {
                showCountdown();
            } else {
                onCountdownExpired();
            }
            // Remote start is disabled here; setDefaultStatusRemoteControl later sets the remote
            // state to match the session again.
            RemoteControlManager.getInstance().setStartEnabled(false);
            getActivity().invalidateOptionsMenu();
            trackSessionStart();
        }
    }

    /**
     * Sends one set of tracking properties per session start: music or story run, route, workout
     * type, and the legacy running flag.
     */
    private void trackSessionStart() {
        TrackingProvider instance;
        int usageCount = 0;
        // A non-zero sessionCount takes the story-run branch. It bumps a per-key counter in
        // default SharedPreferences under "StoryRunUsage." plus the key; for example, a stored 2
        // becomes 3 and is reported as uses_story_run.3. commit writes synchronously before the
        // property is sent.
        if (this.sessionModel.sessionCount.get().intValue() != 0) {
            TrackingProvider.getInstance().trackProperty(getActivity(), "listens_music.no", "");
            usageCount = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("StoryRunUsage." + this.sessionModel.storyRunKey.get(), 0) + 1;
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("StoryRunUsage." + this.sessionModel.storyRunKey.get(), usageCount).commit();
            TrackingProvider.getInstance().trackProperty(getActivity(), "uses_story_run." + usageCount, this.sessionModel.storyRunKey.get() + "." + this.sessionModel.storyRunName.get());
        } else if (SettingsManager.getSettings().playlistId.get().longValue() != -1) {
            TrackingProvider.getInstance().trackProperty(getActivity(), "listens_music.yes", "");
        } else {
            TrackingProvider.getInstance().trackProperty(getActivity(), "listens_music.no", "");
        }
        // The route counts as used when sessionState holds a value, the same RouteData that
        // updateRouteTrace draws.
        boolean useRoute = this.sessionModel.sessionState.get() != null;
        instance = TrackingProvider.getInstance();
        FragmentActivity activity = getActivity();
        StringBuilder append = new StringBuilder().append("uses_route.");
        String routeAnswer = useRoute ? "yes" : "no";
        instance.trackProperty(activity, append.append(routeAnswer).toString(), "");
        WorkoutType.Type workoutType = this.sessionModel.workoutType.get();
        if (workoutType != WorkoutType.Type.BasicWorkout) {
            TrackingProvider.getInstance().trackProperty(getActivity(), "uses_workout.yes", formatWorkout(workoutType, this.sessionModel.workoutSubType.get()));
        } else {
            TrackingProvider.getInstance().trackProperty(getActivity(), "uses_workout.no", "");
        }
        LegacyTracker.getInstance().setActivityRunning(true);
    }

    /**
     * Maps workout types to readable labels. Goal workouts are split by subtype, and any type not
     * listed falls back to its enum name.
     */
    private String formatWorkout(WorkoutType.Type type, WorkoutType.SubType subType) {
        switch (type) {
            case ManualEntry:
                return "Manual Entry";
            case Indoor:
                return "Indoor";
            case TrainingPlan:
                return "Training Plan";
            case WorkoutWithGoal:
                if (subType == WorkoutType.SubType.pace) {
                    return "Target Pace";
                } else if (subType == WorkoutType.SubType.GhostRun) {
                    return "Challenge a Run";
                } else {
                    return "Workout with goal";
                }
            case BasicWorkout:
                return "Basic Workout";
            case Interval:
                return "Interval";
            default:
                return type.name();
        }
    }

    /**
     * Sets inCountdown first so the following updateState locks the pager and hides the control
     * bar instantly, with alpha 0 instead of a slide. commitAllowingStateLoss lets the transaction
     * go through even after the state has been saved.
     */
    private void showCountdown() {
        this.inCountdown = true;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(com.facebook.react.R.anim.fade_in, com.facebook.react.R.anim.fade_out, com.facebook.react.R.anim.fade_in, com.facebook.react.R.anim.fade_out);
        // A held fragment is shown again rather than added a second time. A new one is added over
        // the whole root under the same string as FRAGMENT_TAG_COUNTDOWN, so
        // onRestoreInstanceState can find it.
        if (this.countdownFragment == null) {
            this.countdownFragment = CountdownFragment.newInstance();
            ft.add(R.id.fragment_session_control_root, this.countdownFragment, "countdownFragment");
        } else {
            ft.show(this.countdownFragment);
        }
        ft.commitAllowingStateLoss();
        this.startButtonEnabled = false;
        updateState();
    }

    /**
     * Pass true to cancel, from a back press, leaving recording disabled and start enabled. Pass
     * false on expiry, enabling recording and disabling start. The fragment is only removed when a
     * countdown was running.
     */
    private void hideCountdown(boolean enableStartButton) {
        if (this.inCountdown) {
            removeCountdownFragment();
            this.countdownFragment = null;
        }
        this.inCountdown = false;
        this.sessionModel.recordingEnabled.set(Boolean.valueOf(!enableStartButton));
        this.startButtonEnabled = enableStartButton;
        updateState();
    }

    /**
     * Expects countdownFragment to be set; callers reach this only with a countdown running or a
     * held fragment.
     */
    private void removeCountdownFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ft.setCustomAnimations(com.facebook.react.R.anim.fade_in, com.facebook.react.R.anim.fade_out, com.facebook.react.R.anim.fade_in, com.facebook.react.R.anim.fade_out);
        }
        ft.remove(this.countdownFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Also called directly from startSession when no countdown is configured.
     */
    public void onCountdownExpired() {
        hideCountdown(false);
        // The live flag is copied from the setting at start time, so changing live tracking later
        // does not alter the running session. StartSessionEvent carries this flag and the sport
        // type.
        this.sessionModel.liveSession.set(SettingsManager.getGeneralSettings().liveTrackingEnabled.get());
        EventBus.getDefault().post(new StartSessionEvent(this.sessionModel.liveSession.get().booleanValue(), this.sessionModel.sportType.get().intValue()));
    }

    /**
     * Central refresh, safe to call repeatedly. It derives pager lock, control-bar visibility, the
     * start or locked state, the forced page, action-bar navigation and drawer lock from the
     * session model and the local flags.
     */
    public void updateState() {
        if (this.sessionModel != null) {
            int currentPosition;
            boolean isRecording = this.sessionModel.isRecording();
            boolean isPaused = this.sessionModel.isPaused();
            setDefaultStatusRemoteControl();
            NavigatorActivity activity = (NavigatorActivity) getActivity();
            if (activity != null) {
                boolean sessionSetupActive;
                activity.supportInvalidateOptionsMenu();
                // currentPosition is 1 when the pager is on page 0 and 0 otherwise. Setup counts
                // as active only on page 0 with more than one entry on the setup container's child
                // back stack, meaning the user is below its root screen.
                if (this.pager.getCurrentItem() == 0) {
                    currentPosition = 1;
                } else {
                    currentPosition = 0;
                }
                if (currentPosition == 0 || this.pagerAdapter.getSessionSetupFragment().getChildFragmentManager().getBackStackEntryCount() <= 1) {
                    sessionSetupActive = false;
                } else {
                    sessionSetupActive = true;
                }
                boolean notRecording = !isRecording;
                // Recording, a deeper setup screen, a countdown, an expanded map or dashboard
                // configuration each lock paging. All of them except recording also hide the
                // control bar.
                boolean pagerLocked = isRecording || sessionSetupActive || this.inCountdown || this.mapExpanded || this.isInDashboardConfigurationMode;
                boolean sessionButtonsVisible = (this.mapExpanded || sessionSetupActive || this.inCountdown || this.isInDashboardConfigurationMode) ? false : true;
                setPagerLocked(pagerLocked);
                // Hiding during a countdown is instant, while other causes slide the bar down by
                // its own height. controlsVisible makes both directions run once per change.
                if (!sessionButtonsVisible && this.controlsVisible) {
                    if (this.inCountdown) {
                        this.sessionControlView.setAlpha(0.0f);
                    } else {
                        this.sessionControlView.animate().alpha(0.0f).translationY((float) this.sessionControlView.getHeight()).setStartDelay(0);
                    }
                    this.controlsVisible = false;
                } else if (sessionButtonsVisible && !this.controlsVisible) {
                    this.controlsVisible = true;
                    this.sessionControlView.animate().alpha(1.0f).translationY(0.0f).setStartDelay(0);
                }
                // While not recording, the bar shows the start state and is enabled unless a
                // countdown runs. While recording, only a bar still in the start state moves to
                // locked, so the unlocked and no-controls states chosen by map-tab movement
                // survive.
                if (notRecording) {
                    this.startButtonEnabled = !this.inCountdown;
                    this.sessionControlView.setState(SessionControlView.STATE_START, true);
                } else if (this.sessionControlView.getState() == SessionControlView.STATE_START) {
                    this.sessionControlView.setState(SessionControlView.STATE_LOCKED, true);
                }
                // Recording always forces the session page: paging is unlocked just long enough to
                // jump to page 1 without animation, then locked again.
                if (isRecording) {
                    this.pager.unlockPaging();
                    this.pager.scrollToPage(1, false);
                    this.pager.lockPaging();
                }
                // The setup page locks the drawer and sets the setup title only at its root, so
                // deeper setup screens keep their own titles.
                if (this.pager.getCurrentItem() == 0) {
                    ActionBarUtils.lockDrawer(activity);
                    if (!sessionSetupActive) {
                        ActionBarUtils.setTitle(activity, R.string.session_setup);
                    }
                } else {
                    this.pagerAdapter.getSessionFragment().showIndoorBubble();
                    // The title or logo is set only when the activity's selected navigation item
                    // is 101: tablets get a text title, phones the logo.
                    if (getNavigatorActivity() == null || getNavigatorActivity().getSelectedNavigationItem() == 101) {
                        if (DeviceUtil.isTablet(getActivity())) {
                            ActionBarUtils.setTitle(activity, R.string.activity);
                        } else {
                            ActionBarUtils.showLogo(activity);
                        }
                    }
                    // Navigation priority on page 1 is countdown, then expanded map, then
                    // recording, then idle. While recording, the left button label and colour
                    // follow the paused flag.
                    if (this.inCountdown) {
                        ActionBarUtils.hideNavigationIcon(activity);
                        ActionBarUtils.lockDrawer(activity);
                    } else if (this.mapExpanded) {
                        ActionBarUtils.showBackArrow(activity);
                        ActionBarUtils.lockDrawer(activity);
                    } else if (isRecording) {
                        ActionBarUtils.hideNavigationIcon(activity);
                        ActionBarUtils.lockDrawer(activity);
                        if (isPaused) {
                            this.sessionControlView.setLeftButton(getString(R.string.resume), getResources().getColor(R.color.session_lock_start));
                        } else {
                            this.sessionControlView.setLeftButton(getString(R.string.pause), getResources().getColor(R.color.session_lock_pause));
                        }
                    } else {
                        ActionBarUtils.showDrawerIndicator(activity);
                        ActionBarUtils.unlockDrawer(activity);
                    }
                }
            }
        }
    }

    /**
     * Returns true when the press is consumed. When the fragment can no longer act, the press is
     * swallowed.
     */
    public boolean onBackPressed() {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return true;
        }
        // On page 0 the setup container handles the press first; only when it has nothing to pop
        // does the pager return to page 1.
        if (this.pager.getCurrentItem() == 0) {
            if (!this.pagerAdapter.getSessionSetupFragment().onBackPressed()) {
                this.pager.scrollToPage(1, true);
            }
            return true;
        } else if (this.inCountdown) {
            new ServiceHelper().stopForeground(DradatroBaseApplication.getInstance());
            hideCountdown(true);
            return true;
        } else {
            return this.pagerAdapter.getSessionFragment().onBackPressed();
        }
    }

    /**
     * Converts the pager position into a progress value: 0 at rest on the session page, 1 at rest
     * on the setup page. For example, position 0 with offset 0.3 gives 0.7.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float progress;
        if (position == 1) {
            progress = positionOffset;
        } else {
            progress = 1.0f - positionOffset;
        }
        // Below 0.01 the drawer toggle is reset, above 0.99 the back arrow is shown, and in
        // between the toggle is drawn at the current progress.
        if (progress < 0.01f) {
            getNavigatorActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
            getNavigatorActivity().getDrawerToggle().onDrawerSlide(getNavigatorActivity().getDrawerView(), 0.0f);
        } else if (progress > 0.99f) {
            ActionBarUtils.showBackArrow(getNavigatorActivity());
        } else {
            getNavigatorActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
            getNavigatorActivity().getDrawerToggle().onDrawerSlide(getNavigatorActivity().getDrawerView(), progress);
        }
        // Progress is broadcast on every scroll frame and the raw position and offset go to the
        // session fragment, so listeners should stay cheap.
        EventBus.getDefault().post(new SessionSetupAnimationEvent(progress));
        this.pagerAdapter.getSessionFragment().onPageOffsetChanged(position, positionOffset);
    }

    public void onPageSelected(int position) {
    }

    /**
     * Only a state of 0 runs updateState, so intermediate scroll states do not recompute the
     * layout.
     */
    public void onPageScrollStateChanged(int state) {
        if (state == 0) {
            updateState();
        }
    }

    /**
     * Recording locks paging whatever the argument is.
     */
    public void setPagerLocked(boolean locked) {
        if (this.sessionModel.isRecording() || locked) {
            this.pager.lockPaging();
        } else {
            this.pager.unlockPaging();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionStatusChangedEvent event) {
        updateState();
    }

    /**
     * Only change kinds 8 and 1000 redraw the route trace; all other setup changes are ignored
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionSetupChangedEvent sessionSetupChangedEvent) {
        if (sessionSetupChangedEvent.getWhatChanged() == 8 || sessionSetupChangedEvent.getWhatChanged() == 1000) {
            updateRouteTrace();
        }
    }

    /**
     * With the simple map, mapFragment is null and nothing is drawn.
     */
    private void updateRouteTrace() {
        if (this.mapFragment != null) {
            RouteData routeData = this.sessionModel.sessionState.get();
            if (routeData == null) {
                this.mapFragment.clearRouteTrace();
            } else {
                this.mapFragment.setRouteTrace(routeData.getLatLngs());
            }
        }
    }

    public void onPageSelected() {
    }

    public BoltMapFragment getMapFragment() {
        return this.mapFragment;
    }

    /**
     * Entering configuration mode hides the control bar and locks paging through updateState;
     * leaving it reverses both.
     */
    public void setDashboardConfigurationModeActive(boolean isActive) {
        this.isInDashboardConfigurationMode = isActive;
        updateState();
    }

    /**
     * Only position 1 moves the map, shifting it horizontally by the offset as given.
     */
    public void onPageOffsetChanged(int position, float offset) {
        if (position == 1) {
            this.mapContainer.setTranslationX(offset);
        }
    }

    /**
     * A bottom of -1 means the map's own bottom-bar height is used. The padding changes without
     * animation and the map actions appear over 300ms. Setting mapExpanded before updateState
     * makes it lock paging, show the back arrow and hide the controls.
     */
    public void expandMap(int left, int top, int right, int bottom) {
        this.mapExpanded = true;
        if (this.mapFragment != null) {
            if (bottom == -1) {
                bottom = this.mapFragment.getBottomBarHeight();
            }
            this.mapFragment.setMapPadding(left, top, right, bottom, false);
            this.mapFragment.showMapActions(300);
        }
        this.sessionControlView.animate().alpha(0.0f).setStartDelay(0);
        updateState();
    }

    /**
     * immediate applies the padding as initial padding; otherwise it animates over 300ms. The
     * tablet-landscape flag is refreshed because the orientation may have changed while the map
     * was expanded.
     */
    public void collapseMap(boolean immediate, int left, int top, int right, int bottom) {
        this.mapExpanded = false;
        if (this.mapFragment != null) {
            if (bottom == -1) {
                bottom = this.mapFragment.getBottomBarHeight();
            }
            this.mapFragment.setIsTabletLandscape(DeviceUtil.isLandscapeTablet(getActivity()));
            if (immediate) {
                this.mapFragment.setInitialMapPadding(left, top, right, bottom);
            } else {
                this.mapFragment.setMapPadding(left, top, right, bottom, true, 300);
            }
            this.mapFragment.hideMapActions(0);
        }
        // Only while the loading overlay is still visible does its location pin pop in, after
        // 500ms with an overshoot. The overlay takes the same padding as the map so the pin lines
        // up.
        if (!(this.mapOverlay == null || this.mapOverlayLocation == null || this.mapOverlay.getVisibility() != 0)) {
            this.mapOverlay.setPadding(left, top, right, bottom);
            this.mapOverlayLocation.setScaleX(0.0f);
            this.mapOverlayLocation.setScaleY(0.0f);
            this.mapOverlayLocation.setVisibility(View.VISIBLE);
            this.mapOverlayLocation.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).setStartDelay(500).setInterpolator(new OvershootInterpolator()).start();
        }
        this.sessionControlView.animate().alpha(1.0f).setStartDelay(0);
        updateState();
    }

    public void onMapLoaded() {
        fadeInMap();
    }

    public void showMapActions() {
        this.mapFragment.showMapActions(0);
    }

    public void hideMapActions() {
        this.mapFragment.hideMapActions(0);
    }

    /**
     * Console-driven sessions only get a toast. Otherwise the model's paused flag picks between
     * posting resume and posting pause; the model itself is not changed here.
     */
    private void pauseResumeSession() {
        if (this.sessionModel.isLifeFitnessSession()) {
            Toast.makeText(getActivity(), R.string.use_lifefitness_console_to_control_your_workout, Toast.LENGTH_SHORT).show();
        } else if (this.sessionModel.paused.get().booleanValue()) {
            EventBus.getDefault().post(new ResumeSessionEvent(true));
        } else {
            EventBus.getDefault().post(new PauseSessionEvent(true));
        }
    }

    /**
     * Console-driven sessions that are still active cannot be stopped from the phone.
     */
    private void stopSession() {
        if (this.sessionModel.isLifeFitnessSession() && LifeFitnessManager.sessionActive) {
            Toast.makeText(getActivity(), R.string.use_lifefitness_console_to_control_your_workout, Toast.LENGTH_SHORT).show();
            return;
        }
        final RemoteControlManager remoteControl = RemoteControlManager.getInstance();
        // Live sessions, and sessions with a distance of at least 500 or a duration of at least
        // 60000 in the model's units, stop at once. For example, a session at distance 300 with
        // duration 45000 gets the too-short dialog instead.
        if (this.sessionModel.liveSession.get().booleanValue() || this.sessionModel.distance.get().floatValue() >= 500.0f || this.sessionModel.duration.get().longValue() >= 60000) {
            remoteControl.setPauseEnabled(false);
            onStopSessionSelected(false);
            unlockOrientation();
            return;
        }
        // The remote shows the phone-attention screen while the too-short dialog is open;
        // cancelling the dialog returns it to the paused screen with stop and resume enabled.
        remoteControl.setScreenState(ScreenState.PHONE_ATTENTION);
        DialogUtil.showDialog(getActivity(), new AlertDialog.Builder(getActivity()).setTitle(R.string.session_was_too_short_header).setMessage(R.string.session_was_too_short).setNegativeButton(R.string.session_was_too_short_discard, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SessionControlFragment.this.onStopSessionSelected(true);
                // Discarding posts a stop with the discard flag, marks the session synced so it is
                // not uploaded, and cleans up its data before resetting the remote and
                // orientation.
                ContentProviderDataManager.getInstance(SessionControlFragment.this.getActivity()).setSessionSynced(SessionControlFragment.this.sessionModel.sessionIndex.get().intValue(), true);
                SessionUtils.cleanUpSession(SessionControlFragment.this.getActivity());
                SessionControlFragment.this.setDefaultStatusRemoteControl();
                SessionControlFragment.this.unlockOrientation();
            }
        }).setPositiveButton(R.string.session_was_too_short_save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SessionControlFragment.this.onStopSessionSelected(false);
                SessionControlFragment.this.unlockOrientation();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                remoteControl.setScreenState(ScreenState.MAIN_SESSION_PAUSED);
                remoteControl.setStopAndResumeEnabled(true, true);
            }
        }).create());
    }

    /**
     * Stopping goes through the same bus event a remote stop uses, with discard chosen by the
     * caller.
     */
    private void onStopSessionSelected(boolean discard) {
        EventBus.getDefault().post(new RCStopEvent(false, discard));
    }

    /**
     * Phones only: the requested orientation is 9 when sessionRotate180 is on and 1 otherwise.
     * Tablets keep whatever orientation they have.
     */
    private void lockOrientation() {
        Activity act = getActivity();
        if (act != null && !act.isFinishing() && !DeviceUtil.isTablet(act)) {
            if (SettingsManager.getGeneralSettings().sessionRotate180.get().booleanValue()) {
                act.setRequestedOrientation(9);
            } else {
                act.setRequestedOrientation(1);
            }
        }
    }

    private void unlockOrientation() {
        Activity act = getActivity();
        if (act != null && !act.isFinishing() && !DeviceUtil.isTablet(act)) {
            act.setRequestedOrientation(1);
        }
    }

    /**
     * Skipped entirely while hints are disabled. A paused model that is not recording matches none
     * of the branches and leaves the remote unchanged.
     */
    public void setDefaultStatusRemoteControl() {
        if (!SettingsManager.getGeneralSettings().hintsDisabled.get().booleanValue()) {
            CurrentSessionModel sessionModel = CurrentSessionModel.getInstance();
            RemoteControlManager remoteControlManager = RemoteControlManager.getInstance();
            if (!sessionModel.isPaused() && !sessionModel.isRecording()) {
                remoteControlManager.setStartEnabled(!this.inCountdown);
                remoteControlManager.setScreenState(ScreenState.MAIN);
            } else if (sessionModel.isRecording() && !sessionModel.isPaused()) {
                remoteControlManager.setPauseEnabled(true);
                remoteControlManager.setScreenState(ScreenState.MAIN_SESSION_RUNNING);
            } else if (sessionModel.isRecording() && sessionModel.isPaused()) {
                remoteControlManager.setStopAndResumeEnabled(true, true);
                remoteControlManager.setScreenState(ScreenState.MAIN_SESSION_PAUSED);
            }
        }
    }

    public boolean isInSessionSetup() {
        return this.pager.getCurrentItem() == 0;
    }

    public boolean isInCountdown() {
        return this.inCountdown;
    }

    public NavigatorActivity getNavigatorActivity() {
        return (NavigatorActivity) getActivity();
    }

    /**
     * The dialog cannot be cancelled, so one of its buttons always starts the session. Both
     * buttons mark the offer seen; enable also turns on the setting first, so onCountdownExpired
     * copies it into liveSession.
     */
    private void showLiveTrackingDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.get_motivation_with_livetracking).setMessage(R.string.enable_live_tracking).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SessionControlFragment.this.setLiveTrackingDialogSeen();
                SessionControlFragment.this.startSession();
            }
        }).setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SettingsManager.getGeneralSettings().liveTrackingEnabled.set(Boolean.valueOf(true));
                SessionControlFragment.this.setLiveTrackingDialogSeen();
                SessionControlFragment.this.startSession();
            }
        }).setCancelable(false).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                SessionControlFragment.this.liveTrackingDialogShown = false;
            }
        });
        DialogUtil.showDialog(getActivity(), dialog);
        this.liveTrackingDialogShown = true;
    }

    /**
     * Devices for which DeviceUtil.isSamsung is true get their own title and text.
     */
    private void showBatterySaverEnabledDialog() {
        int titleResId;
        int descriptionResId;
        if (DeviceUtil.isSamsung()) {
            titleResId = R.string.battery_saver_samsung_disable;
            descriptionResId = R.string.battery_saver_samsung_disable_description;
        } else {
            titleResId = R.string.battery_saver_disable;
            descriptionResId = R.string.battery_saver_disable_description;
        }
        DialogUtil.showDialog(getActivity(), new AlertDialog.Builder(getActivity()).setTitle(titleResId).setMessage(descriptionResId).setNegativeButton(R.string.battery_saver_start_anyway, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Setting the flag before re-entering onStartClicked makes the power-save check
                // pass on the second pass, so the session continues.
                SessionControlFragment.this.batterySaverWarningDismissed = true;
                SessionControlFragment.this.onStartClicked();
            }
        }).setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Any exception from opening the settings screen is ignored; the session is not
                // started on this path.
                try {
                    SessionControlFragment.this.startActivity(new Intent("android.settings.BATTERY_SAVER_SETTINGS"));
                } catch (Exception e) {
                }
            }
        }).create());
    }

    /**
     * The settings button only opens the helper's protected-app screen without starting the
     * session. The other button turns off the showHuaweiProtectedAppsDialog setting and re-enters
     * onStartClicked.
     */
    private void showHuaweiProtectedAppDialog() {
        DialogUtil.showDialog(getActivity(), new AlertDialog.Builder(getActivity()).setTitle(R.string.battery_saver_huawei).setMessage(R.string.battery_saver_huawei_description).setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                HuaweiPowerSaveHelper.openProtectedApp(SessionControlFragment.this.getActivity());
            }
        }).setNegativeButton(R.string.battery_saver_huawei_disable_reminder, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SettingsManager.getGeneralSettings().showHuaweiProtectedAppsDialog.set(Boolean.valueOf(false));
                SessionControlFragment.this.onStartClicked();
            }
        }).create());
    }

    /**
     * Same flow as the no-GPS dialog without the activate button: cancel does nothing and continue
     * goes to the live-tracking step.
     */
    private void showWeakGpsDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.weak_gps_title).setMessage(R.string.weak_gps_content).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.continue_action, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SessionControlFragment.this.checkLiveTrackingDialog();
            }
        }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                SessionControlFragment.this.weakGpsDialogShown = false;
            }
        });
        DialogUtil.showDialog(getActivity(), dialog);
        this.weakGpsDialogShown = true;
    }

    /**
     * Public and only informational: it is tracked by isDialogshown and has no effect on the
     * session.
     */
    public void showHeartRateBatteryLowDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.replace_heart_rate_monitor_battery).setMessage(R.string.your_battery_is_running_low).setPositiveButton(R.string.okay, null).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                SessionControlFragment.this.heartRateBatteryLowDialogShown = false;
            }
        });
        DialogUtil.showDialog(getActivity(), dialog);
        this.heartRateBatteryLowDialogShown = true;
    }

    /**
     * inCountdown is saved so a countdown running during recreation is found and kept rather than
     * removed on resume.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_IN_COUNTDOWN, this.inCountdown);
    }

    /**
     * Called from onCreateView. If a countdown was running, its fragment is found again by tag,
     * and isRestoring keeps the first onResume from removing it.
     */
    private void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.inCountdown = savedInstanceState.getBoolean(IS_IN_COUNTDOWN, false);
            if (this.inCountdown) {
                Fragment f = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_COUNTDOWN);
                if (f != null && (f instanceof CountdownFragment)) {
                    this.countdownFragment = (CountdownFragment) f;
                }
                this.isRestoring = true;
            }
        }
    }

    /**
     * Results for request 101 continue the start flow: -1 moves on to the GPS follow-up and 0 goes
     * to the live-tracking step. Every result, for any request, is also forwarded to the session
     * fragment.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            switch (resultCode) {
                case -1:
                    showGPSEnabledDialogs();
                    break;
                case 0:
                    checkLiveTrackingDialog();
                    break;
            }
        }
        this.pagerAdapter.getSessionFragment().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the screen with demo content: loads demo data, then posts sticky events so the
     * dashboard looks like a running session with excellent GPS and, where the feature is
     * unlocked, connected heart-rate and cadence sensors.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScreenshotModeEvent event) {
        this.sessionModel.loadDemoData();
        EventBus.getDefault().postSticky(new DashboardDataChangedEvent());
        EventBus.getDefault().postSticky(new SessionStatusChangedEvent(SessionStatusChangedEvent.SessionStatus.Running));
        EventBus.getDefault().postSticky(new GpsQualityEvent(Sensor.SensorQuality.SourceQuality.EXCELLENT));
        if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isHeartRateFeatureUnlocked()) {
            EventBus.getDefault().postSticky(new HeartrateConnectionEvent(2));
        }
        if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isCadenceFeatureUnlocked()) {
            EventBus.getDefault().postSticky(new CadenceConnectionEvent(2));
        }
        // The live-tracking setting is stored, so it stays on after screenshot mode.
        SettingsManager.getGeneralSettings().liveTrackingEnabled.set(Boolean.valueOf(true));
        // Loads a GPS trace from a fixed file and, if it holds any points, replaces the model's
        // route points with it.
        DummyLocationManager.getGpsTrace("/sdcard/exampleapp/locations/screenshotLocation.csv", new DummyLocationManager.Callback() {
            public void onLoaded(List<Location> locations) {
                if (locations != null && !locations.isEmpty()) {
                    List<LatLng> routePoints = SessionControlFragment.this.sessionModel.routePoints;
                    routePoints.clear();
                    for (Location l : locations) {
                        routePoints.add(new LatLng(l.getLatitude(), l.getLongitude()));
                    }
                    EventBus.getDefault().postSticky(new GpsTraceChangedEvent());
                    Location loc = SessionUtils.getLastLocation(locations);
                    EventBus.getDefault().postSticky(new LocationChangedEvent(new LatLng(loc.getLatitude(), loc.getLongitude()), loc.getAccuracy()));
                    // The last location is also posted as the current position before the trace is
                    // replayed.
                    importData(SessionControlFragment.this.sessionModel, locations);
                }
            }

            // Replays the demo trace through the split and gradient calculations.
            private void importData(CurrentSessionModel sessionModel, List<Location> locations) {
                long updateTimestamp = System.currentTimeMillis();
                GradientData gradientData = sessionModel.getGradientData();
                SplitsManager splitsManager = sessionModel.getSessionTracker();
                // Split lengths are 100 and 500 in metric; with imperial units each is multiplied
                // by 1.609344, so 500 becomes about 804.67.
                float convertionFactor = !UserSettings2.getInstance().isMetricUnitSystem() ? 1.609344f : 1.0f;
                DistanceSplitTracker syncTracker = new DistanceSplitTracker(splitsManager, 100.0f * convertionFactor, 500.0f * convertionFactor, 5);
                int i = 0;
                // i counts every location, including the first one that is skipped, so i == size -
                // 1 marks only the final replayed point as the last split sample.
                int locationCount = locations.size() - 1;
                Location previous = null;
                int distance = 0;
                int runtime = 0;
                float totalAscent = 0.0f;
                float totalDescent = 0.0f;
                for (Location current : locations) {
                    if (previous != null) {
                        // Distance, runtime and altitude change are truncated to int at each step;
                        // for example, two steps of 12.7 add up to 24, and a change of 0 counts as
                        // ascent.
                        distance += (int) LocationUtil.getDistance(previous, current);
                        int timestamp = (int) (current.getTime() - previous.getTime());
                        runtime += timestamp;
                        int altitudeChange = (int) (current.getAltitude() - previous.getAltitude());
                        if (altitudeChange < 0) {
                            totalDescent += (float) Math.abs(altitudeChange);
                        } else {
                            totalAscent += (float) Math.abs(altitudeChange);
                        }
                        // Each point's timestamp is the current time plus the runtime accumulated
                        // so far, so the replayed samples appear to end in the near future.
                        SessionGpsData gpsData = new SessionGpsData(current, runtime, distance, ((long) runtime) + updateTimestamp, totalAscent, totalDescent, -1);
                        AltitudeData altitudeSample = new AltitudeData(gpsData.getLocationTimestamp(), gpsData.getLocationTimestamp(), gpsData.getAltitude(), gpsData.getAltitude());
                        altitudeSample.setElevationGain(gpsData.getElevationGain());
                        altitudeSample.setElevationLoss(gpsData.getElevationLoss());
                        altitudeSample.setDistance(gpsData.getDistance());
                        altitudeSample.setDuration(gpsData.getRunTime());
                        syncTracker.addAltitudeSample(altitudeSample);
                        GradientCalculator.calculateGradeZones(syncTracker.splitForGpsData(gpsData, 0, i == locationCount), gradientData);
                    }
                    i++;
                    previous = current;
                }
            }
        });
    }

    /**
     * Toggles by posting a bus event, then runs updateState. The behaviour report depends on the
     * paused flag read right after that post.
     */
    public void onLeftButtonClicked() {
        boolean wasPaused = this.sessionModel.isPaused();
        pauseResumeSession();
        updateState();
        if (!this.sessionModel.isPaused()) {
            BehaviourReporter.reportBehaviour(385875968L, getActivity());
        }
        // The remote shows the paused or running screen to match the session after the toggle;
        // the service toggles the model on a background thread, so the state before it decides.
        if (!wasPaused) {
            RemoteControlManager.getInstance().setStopAndResumeEnabled(true, true);
            RemoteControlManager.getInstance().setScreenState(ScreenState.MAIN_SESSION_PAUSED);
        } else {
            RemoteControlManager.getInstance().setPauseEnabled(true);
            RemoteControlManager.getInstance().setScreenState(ScreenState.MAIN_SESSION_RUNNING);
        }
    }

    /**
     * Stops through stopSession, which may only open the too-short dialog, then refreshes the
     * layout.
     */
    public void onRightButtonClicked() {
        stopSession();
        updateState();
    }

    /**
     * Locks or unlocks paging and the drawer directly, bypassing updateState, so the next
     * updateState can undo either. Both do nothing while detached.
     */
    public void lock() {
        NavigatorActivity activity = (NavigatorActivity) getActivity();
        if (activity != null) {
            this.pager.lockPaging();
            ActionBarUtils.lockDrawer(activity);
        }
    }

    public void unlock() {
        NavigatorActivity activity = (NavigatorActivity) getActivity();
        if (activity != null) {
            this.pager.unlockPaging();
            ActionBarUtils.unlockDrawer(activity);
        }
    }

    public int getCurrentItem() {
        return this.pager.getCurrentItem();
    }

    /**
     * Does nothing while hints are disabled. The listener replaces any earlier one on the
     * whiteboard singleton.
     */
    private void addMessageWhiteBoardRule() {
        if (SettingsManager.getGeneralSettings().hintsDisabled.get().booleanValue()) {
            return;
        }
        MessageWhiteBoard whiteBoard = MessageWhiteBoard.getInstance();
        // Shown messages restore the remote's default state. Messages added while this fragment is
        // visible and resumed run the phone-attention rule through the activity's rule executor.
        whiteBoard.setListener(new MessageWhiteBoard.Listener() {
            public void onMessagesShown() {
                SessionControlFragment.this.setDefaultStatusRemoteControl();
            }

            public void onMessageAdded() {
                if (SessionControlFragment.this.isVisible() && SessionControlFragment.this.isResumed()) {
                    SessionControlFragment.this.getNavigatorActivity().getRuleExecutor().execute(new BehaviourRuleTask(new PhoneAttentionRule(SessionControlFragment.this)));
                }
            }
        });
        // Messages already waiting when this runs trigger the same rule straight away.
        if (whiteBoard.hasMessages() && isVisible() && isResumed()) {
            getNavigatorActivity().getRuleExecutor().execute(new BehaviourRuleTask(new PhoneAttentionRule(this)));
        }
    }

    /**
     * Sets the ignore flag before showing the map, so the tab position changes during that
     * transition do not switch the bar's lock state; onMapTabPageSelected then finishes the
     * change.
     */
    public void onLockNoControlsClicked() {
        this.ignoreMapTabPosition = true;
        this.pagerAdapter.getSessionFragment().showMap(true);
    }

    /**
     * Phones only. A bar in the start state stays centred and is never moved or relocked.
     */
    public void onMapTabPositionChanged(float onScreenPosition) {
        if (!DeviceUtil.isTablet(getActivity())) {
            if (this.sessionControlView.getState() == SessionControlView.STATE_START) {
                this.sessionControlView.setTranslationX(0.0f);
                return;
            }
            if (!this.ignoreMapTabPosition) {
                // Past either quarter of the range the bar switches to its no-controls state; back
                // inside, a bar in that state returns to locked.
                if (onScreenPosition > 0.75f || onScreenPosition < 0.25f) {
                    this.sessionControlView.setState(SessionControlView.STATE_LOCKED_NO_CONTROLS, true);
                } else if (this.sessionControlView.getState() == SessionControlView.STATE_LOCKED_NO_CONTROLS) {
                    this.sessionControlView.setState(SessionControlView.STATE_LOCKED, true);
                }
            }
            // The bar slides opposite to the tab by (half the root width minus the margin) times
            // two times (position minus 0.5). For example, with width 1080 and margin 88 the
            // factor is 904, so position 1 gives -452, 0 gives 452 and 0.5 gives 0.
            this.sessionControlView.setTranslationX(-(((((float) (this.root.getWidth() / 2)) - this.sessionLockNoControlsMargin) * 2.0f) * (onScreenPosition - 0.5f)));
        }
    }

    /**
     * Finishes what onLockNoControlsClicked began: the flag is cleared and, unless the bar is in
     * the start state, it becomes unlocked.
     */
    public void onMapTabPageSelected(int position) {
        if (this.ignoreMapTabPosition) {
            this.ignoreMapTabPosition = false;
            if (this.sessionControlView.getState() != SessionControlView.STATE_START) {
                this.sessionControlView.setState(SessionControlView.STATE_UNLOCKED, true);
            }
        }
    }

    /**
     * Destroys the current banner before initAds recomputes both banners; nothing happens if the
     * layout has no ad container.
     */
    public void updateAds() {
        ViewGroup container = (ViewGroup) this.root.findViewById(R.id.fragment_session_bolt_ad_container);
        if (container != null) {
            if (this.adManager != null) {
                this.adManager.destroy();
            }
            initAds(container, this.premiumContainer);
        }
    }

    /**
     * Any earlier client is disconnected before a new one is built. Connecting starts the
     * callbacks above, which either run the settings check or skip to the live-tracking step.
     */
    public void connectGClientAndRequestLocation() {
        if (this.client != null) {
            this.client.disconnect();
        }
        this.client = new GoogleApiClient.Builder(getActivity()).addApi(LocationServices.API).addConnectionCallbacks(this.connectionCallbacks).addOnConnectionFailedListener(this.connectionFailedListener).build();
        this.client.connect();
    }

    /**
     * Checks the device's location settings for a request at one-second intervals and reacts to
     * the status code in the callback.
     */
    private void startEnableLocationRequest() {
        LocationRequest request = new LocationRequest();
        request.setInterval(1000);
        request.setFastestInterval(1000);
        request.setPriority(100);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(request);
        LocationServices.SettingsApi.checkLocationSettings(this.client, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            public void onResult(LocationSettingsResult result) {
                Status status = result.getStatus();
                // Code 0 goes to the GPS follow-up. Code 6 starts the resolution with request code
                // 101, answered in onActivityResult, only if the activity is still alive. Code
                // 8502 goes to the live-tracking step. Any other code, or a send failure, ends the
                // flow without starting.
                switch (status.getStatusCode()) {
                    case 0:
                        SessionControlFragment.this.showGPSEnabledDialogs();
                        return;
                    case 6:
                        try {
                            if (!(SessionControlFragment.this.getActivity() == null || SessionControlFragment.this.getActivity().isFinishing())) {
                                status.startResolutionForResult(SessionControlFragment.this.getActivity(), 101);
                                return;
                            }
                            return;
                        } catch (IntentSender.SendIntentException e) {
                            return;
                        }
                    case 8502:
                        SessionControlFragment.this.checkLiveTrackingDialog();
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * With Green GPS quality, or a sport in group two, the flow moves to the live-tracking step;
     * otherwise the weak-GPS dialog is shown first.
     */
    private void showGPSEnabledDialogs() {
        if (this.sessionModel.colorLevel == CurrentSessionModel.ColorLevel.Green || SportTypes.isInGroupTwo(this.sessionModel.sportType.get())) {
            checkLiveTrackingDialog();
        } else {
            showWeakGpsDialog();
        }
    }
}
