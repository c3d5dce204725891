package com.dradatro.android.common.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.UserData;
import at.dradatro.server.comm.resources.data.notifications.Notification;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.settings.AppSettings;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.AppStartConfiguration;
import com.dradatro.android.common.crashreporting.CrashReporter;
import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.gplus.GoogleApp;
import com.dradatro.android.common.menu.MenuItem2;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.ui.adapter.DefaultLoginPagerAdapter;
import com.dradatro.android.common.ui.adapter.LoginPagerAdapter;
import com.dradatro.android.common.ui.fragments.LoginSelectionFragment;
import com.dradatro.android.common.ui.fragments.PageChangeListener;
import com.dradatro.android.common.ui.fragments.DradatroLoginFragment;
import com.dradatro.android.common.ui.helpers.ActivityNavigator;
import com.dradatro.android.common.ui.view.ImageDownsampler;
import com.dradatro.android.common.ui.view.OffsetImageView;
import com.dradatro.android.common.ui.view.DradatroViewPager;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.MessageWhiteBoard;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.common.util.permission.PermissionCallback;
import com.dradatro.android.common.util.request.ServerRequestFactory;
import com.dradatro.android.common.util.sso.SsoLoginHandler;
import com.dradatro.android.common.util.AnalyticsHelper;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.common.ui.util.RegistrationHelper;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.interfaces.FacebookMeResponse;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.onboarding.view.HorizontalPagerIndicator;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Login and tutorial screen: a pager of tutorial pages followed by the login selection and
 * Dradatro login pages. Sign-in flows go through SsoLoginHandler, which reports back via the
 * LoginView callbacks.
 */
public abstract class BaseLoginActivity extends BaseFragmentActivity implements LoginSelectionFragment.LoginSelectionListener,
        DradatroLoginFragment.LoginCallbacks, SsoLoginHandler.LoginView, PermissionCallback {

    /**
     * Log tag used by all log lines of this activity.
     */
    private static final String TAG = "BaseLoginActivity";

    /**
     * Extra read from a cancelled result of request code 1; it names the screen that becomes the
     * login source.
     */
    private static final String EXTRA_LAST_SHOWN_SCREEN = "last_shown_screen";

    /**
     * Drawable shown by the background image; layoutBackground also decodes only its bounds to
     * size the panning.
     */
    private static final int SPLASH_DRAWABLE_RES = AppResources.DrawableRes.splash;

    /**
     * Keys under which onSaveInstanceState stores the progress flag and login source, read back in
     * onRestoreInstanceState.
     */
    private static final String KEY_PROGRESS_VISIBLE = "isProgressVisible";
    private static final String KEY_LAST_SHOWN_SCREEN = "lastShownScreen";
    /**
     * Milliseconds openLoginScreen waits, for returning users only, before calling
     * isScreenshotMode2.
     */
    private static final long DELAY_SHOW_SCREENSHOT_MODE = 300L;

    protected ImageView splashImage;
    protected OffsetImageView backgroundImage;
    protected View curtain;
    protected ProgressBar progressBar;
    protected View smartLockProgress;
    protected DradatroViewPager viewPager;
    protected HorizontalPagerIndicator pagerIndicator;
    protected ImageButton previousButton;
    protected ImageButton nextButton;
    protected Button doneButton;
    protected LoginPagerAdapter pagerAdapter;
    protected SsoLoginHandler loginHelper;

    /**
     * Tutorial items from the app start configuration; may be null, so code checks hasPages or
     * null before reading it.
     */
    private ArrayList<MenuItem2> pages;
    private boolean hasPages;
    /**
     * Set when the user leaves the tutorial via the done button or when a returning user skips it;
     * makes the selection fragment toggle its content on arrival.
     */
    private boolean lastPageReached;

    /**
     * Login source handed to loginHelper after a restore or a cancelled benefits screen; saved
     * across recreation.
     */
    private String lastShownScreen = "0.direct_login";
    /**
     * Mirrors whether the progress curtain is up; it is kept even before the views exist, so
     * restore and back handling can rely on it.
     */
    private boolean progressVisible = false;
    /**
     * Width in px the background would have when scaled to the view height; set in
     * layoutBackground and used for centring and panning.
     */
    private float backgroundWidth = 0.0f;
    /**
     * Horizontal background shift per pager page, chosen so the image pans across all pages.
     */
    private float pageOffset = 0.0f;
    private boolean startMainAfterLogin = true;
    /**
     * Only true when layoutBackground finds tutorial pages, portrait orientation and an image
     * wider than the view.
     */
    private boolean backgroundScrollEnabled = false;
    protected boolean allowTryApp = true;
    /**
     * Vertical background shift returned by invalidateMenu; applied on the last scroll step into
     * the login selection page.
     */
    private int backgroundOffsetY = 0;
    /**
     * Main-thread handler, used for the delayed screenshot-mode call.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * State of the direct Facebook and Google sign-in, which the listeners of this package
     * (FacebookLoginHandler, FacebookMeListener, CheckUserExistListener, LoginNetworkHandler,
     * AvatarLoadRunnable, GoogleLoginHandler) fill and read.
     */
    final User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
    /** Set by whoever starts a Google sign-in with a GoogleLoginHandler. */
    GoogleApp googleApp;
    /**
     * Facebook profile read by handleFacebookMe and handleNewUser; it must be set before either
     * runs.
     */
    FacebookMeResponse facebookMeResponse;
    /**
     * Listener bound to this activity that receives Facebook profile replies.
     */
    final FacebookApp.MeResponseListener meResponseListener = new FacebookMeListener(this);

    /**
     * loginHelper is created before the skip branch, so lifecycle methods such as onDestroy can
     * still use it when the activity finishes at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent startIntent = getIntent();
        AppStartConfiguration appConfig = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration();
        pages = appConfig.getTutorialItems();
        hasPages = pages != null && pages.size() > 0;
        // if we have no pages, we consider the tutorial as shown
        if (!hasPages)
            SettingsProvider.getSettings().hasSeenWelcomeTour.set(true);
        boolean forceSkipLogin = false;
        if (startIntent != null) {
            // Each flag keeps a default when its extra is absent: start main screen true, try-app
            // from isTryAppAllowedByDefault, skip login false.
            startMainAfterLogin = startIntent.getBooleanExtra("startMainActivityAfterLoginProcess", true);
            allowTryApp = startIntent.getBooleanExtra("allowTryApp", isTryAppAllowedByDefault());
            forceSkipLogin = startIntent.getBooleanExtra("forceSkipLogin", false);
        }
        loginHelper = new SsoLoginHandler(this, this);
        loginHelper.setShouldShowMainScreen(startMainAfterLogin);
        // Forwarding copies all extras and the data URI so links opened into this screen reach the
        // main activity; the return skips checkLoginState because the activity is finishing.
        if (forceSkipLogin || shouldSkipLogin()) {
            Intent i = new Intent(this, appConfig.getMainActivityClass());
            if (startIntent != null) {
                i.putExtras(startIntent);
                if (startIntent.getData() != null) {
                    i.setData(startIntent.getData());
                }
            }
            startActivity(i);
            finish();
            return;
        }
        // No views are built here; they exist only after openLoginScreen runs.
        loginHelper.checkLoginState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoggerFacade.info(TAG, "onResume called!");
        // Lets the SSO handler pick up a pending sign-in each time the screen comes back to the
        // foreground.
        loginHelper.handleSsoResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the Smart Lock progress indicator whenever the activity stops, through the same
        // callback used after a registration.
        onRegistrationSuccess();
    }

    public int getLayoutResId() {
        return AppResources.LayoutIds.activity_login_base;
    }

    /**
     * Subclass hook: returning true forwards to the main activity in onCreate, just like the
     * forceSkipLogin extra.
     */
    protected boolean shouldSkipLogin() {
        return false;
    }

    /**
     * Default for the allowTryApp extra when the start intent lacks it.
     */
    protected boolean isTryAppAllowedByDefault() {
        return true;
    }

    /**
     * Builds the pager from the tutorial items plus the login pages; the adapter defines the login
     * selection and login page indices used throughout this class.
     */
    public LoginPagerAdapter createPagerAdapter() {
        AppStartConfiguration appConfig = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration();
        return new DefaultLoginPagerAdapter(
                getSupportFragmentManager(),
                appConfig.getTutorialItems(),
                allowTryApp,
                this);
    }

    /**
     * Builds the whole screen: window background, layout, views, buttons and pager listeners. View
     * fields stay null until this runs, which is why the progress, back and background methods
     * check them for null.
     */
    @Override
    public void openLoginScreen() {
        int backgroundColor = getBackgroundColor();
        getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        setContentLayout(getLayoutResId());

        // With a translucent status bar the content would draw beneath it, so the pager container
        // is padded by the status bar height.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            int statusBarHeight = DeviceUtil.getStatusBarHeight(this);
            View background = findViewById(AppResources.ViewIds.activity_login_base_pager_container);
            background.setPadding(0, statusBarHeight, 0, 0);
        }

        // Subclass hook result; the base returns 0, which turns the vertical background shift off.
        backgroundOffsetY = invalidateMenu();

        splashImage = (ImageView) findViewById(AppResources.ViewIds.splash);
        backgroundImage = (OffsetImageView) findViewById(AppResources.ViewIds.background);
        curtain = findViewById(AppResources.ViewIds.curtain);
        // Consumes every touch so the pager and buttons beneath cannot be used while the curtain
        // is shown.
        curtain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return true;
            }
        });
        progressBar = (ProgressBar) findViewById(AppResources.ViewIds.progress);
        smartLockProgress = findViewById(AppResources.ViewIds.progress_smart_lock);
        viewPager = (DradatroViewPager) findViewById(AppResources.ViewIds.pager_login);
        // Keeps one page on each side alive, so neighbouring fragments exist to receive offset
        // updates during a scroll.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        pagerIndicator = (HorizontalPagerIndicator) findViewById(AppResources.ViewIds.indicator);

        previousButton = (ImageButton) findViewById(AppResources.ViewIds.button_previous_page);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        nextButton = (ImageButton) findViewById(AppResources.ViewIds.button_next_page);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
        doneButton = (Button) findViewById(AppResources.ViewIds.button_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done on the last tutorial page first tries to sign in a locally known user;
                // failing that, it jumps to the login selection page.
                boolean autoLoginSuccess = loginHelper.continueWithLocalUser(true);
                if (autoLoginSuccess) {
                    AnalyticsHelper.getTrackingReporter().trackEvent(BaseLoginActivity.this, "sso_login", "sso_user_logged_in_automatically", null, null);
                } else {
                    //take user to login or registration screen
                    lastPageReached = true;
                    viewPager.setCurrentItem(pagerAdapter.getLoginSelectionIndex());
                }
            }
        });
        pagerIndicator.setViewPager(viewPager);
        // The indicator counts only tutorial pages, not the login pages that follow them.
        final int pageCount = pages != null ? pages.size() : 0;
        pagerIndicator.setItemCount(pageCount);
        if (pageCount > 0) {
            nextButton.setVisibility(View.VISIBLE);
        }

        // View sizes are zero before the first layout, so background sizing waits for it; removing
        // the listener makes this run only once.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                layoutBackground();
                // Users who already saw the tour skip straight to the selection page without
                // animation.
                if (SettingsProvider.getSettings().hasSeenWelcomeTour.get()) {
                    lastPageReached = true;
                    viewPager.setCurrentItem(pagerAdapter.getLoginSelectionIndex(), false);

                    //after onlayout we know that the right offsetY has been chosen
                    //we can simply set it here
                    if (backgroundScrollEnabled && backgroundOffsetY > 0)
                        backgroundImage.setOffsetY(backgroundOffsetY);
                } else if (hasPages && pages.get(0).name != null) {
                    AnalyticsHelper.getTrackingReporter().trackScreen(BaseLoginActivity.this, pages.get(0).name);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Paging is locked on the selection page; this unlocks it when a scroll there
                // reports a negative offset.
                if (position == pagerAdapter.getLoginSelectionIndex() && viewPager.isPagingDisabled() && positionOffset < 0) {
                    viewPager.enablePaging();
                }

                if (backgroundScrollEnabled) {
                    // Example: pageOffset 100, position 1 and offset 0.5 give offsetX 150, so the
                    // background moves 150 px left.
                    float offsetX = position * pageOffset + pageOffset * positionOffset;
                    backgroundImage.setOffsetX(-offsetX);

                    // The vertical shift grows with the scroll into the selection page:
                    // backgroundOffsetY 200 at offset 0.25 gives 50.
                    if (backgroundOffsetY > 0 && position == pagerAdapter.getLoginSelectionIndex() - 1) {
                        backgroundImage.setOffsetY(backgroundOffsetY * positionOffset);
                    }
                }

                // The page covering more than half of the screen counts as the current one.
                int currentPage = positionOffset >= 0.5f ? position + 1 : position;

                int previousPage = currentPage - 1;
                int nextPage = currentPage + 1;

                // Offsets are signed page fractions: position 2 at 0.3 gives current 2 with -0.3,
                // previous -0.7 and next 0.7; at 0.7 the current page becomes 3 with 0.3, previous
                // 0.7 and next -0.7.
                float offset = currentPage == position ? -positionOffset : 1f - positionOffset;
                float previousOffset = (offset > 0f ? 1f : -1f) * (1f - Math.abs(offset));
                float nextOffset = (1f - Math.abs(offset)) * (offset < 0f ? 1f : -1f);

                // The current page and both neighbours get their offsets, so each listening
                // fragment can react to the scroll.
                updateFragmentOffset(currentPage, offset);
                updateFragmentOffset(previousPage, previousOffset);
                updateFragmentOffset(nextPage, nextOffset);

                onPagePositionChanged(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Example with 3 tutorial pages: position 0 shows next, 1 shows previous and next,
                // 2 shows previous and done, 3 or later shows none.
                boolean showDoneButton = hasPages && position == pageCount - 1;
                boolean showPreviousButton = hasPages && position > 0 && position < pageCount;
                boolean showNextButton = hasPages && position < pageCount - 1;

                if (showDoneButton) {
                    doneButton.setVisibility(View.VISIBLE);
                } else {
                    doneButton.setVisibility(View.GONE);
                }
                if (showPreviousButton) {
                    previousButton.setVisibility(View.VISIBLE);
                } else {
                    previousButton.setVisibility(View.GONE);
                }
                if (showNextButton) {
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setVisibility(View.GONE);
                }

                // When tutorial pages exist, reaching the selection page marks the tour seen,
                // locks paging and asks the SSO manager for saved credentials.
                if (hasPages && position == pagerAdapter.getLoginSelectionIndex()) {
                    SettingsProvider.getSettings().hasSeenWelcomeTour.set(true);
                    viewPager.disablePaging();
                    loginHelper.getSsoManager().requestCredentials();
                    if (lastPageReached) {
                        LoginSelectionFragment fragment = pagerAdapter.getSelectionFragment();
                        if (fragment != null)
                            fragment.toggleContent();
                    }
                }

                // The login page gets focus and its own screen name; any other page closes the
                // keyboard and tracks the tutorial page name or the generic login screen.
                DradatroLoginFragment loginFragment = pagerAdapter.getLoginFragment();
                if (loginFragment != null) {
                    if (position == pagerAdapter.getLoginPageIndex()) {
                        loginFragment.requestInitialFocus();
                        AnalyticsHelper.getTrackingReporter().trackScreen(BaseLoginActivity.this, "login_dradatro");
                    } else {
                        loginFragment.hideKeyboard();
                        if(hasPages && position < pages.size() && pages.get(position).name != null){
                            AnalyticsHelper.getTrackingReporter().trackScreen(BaseLoginActivity.this, pages.get(position).name);
                        } else {
                            AnalyticsHelper.getTrackingReporter().trackScreen(BaseLoginActivity.this, "login");
                        }
                    }
                }

                // The selected fragment is notified first, then the subclass hook runs with
                // whatever fragment was found.
                Fragment fragment = pagerAdapter.getFragment(getSupportFragmentManager(), position);
                if (fragment instanceof PageChangeListener) {
                    ((PageChangeListener) fragment).onPageSelected();
                }
                onPageFragmentSelected(fragment, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                //UNUSED
            }
        });

        // Only users who are not new get the delayed screenshot-mode hook.
        if (!loginHelper.getCurrentUser().isNewUser()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isScreenshotMode2();
                }
            }, DELAY_SHOW_SCREENSHOT_MODE);
        }

        if (!DeviceUtil.isTablet(this)) {
            // only tablets may rotate to landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent then returns the newest intent instead of the one that created the activity.
        setIntent(intent);
    }

    /**
     * Passes a signed page offset to the fragment at that position if it listens for page changes;
     * other fragments are ignored.
     */
    private void updateFragmentOffset(int position, float offset) {
        Fragment fragment = pagerAdapter.getFragment(getSupportFragmentManager(), position);
        if (fragment instanceof PageChangeListener) {
            ((PageChangeListener) fragment).onPageOffsetChanged(position, offset);
        }
    }

    /**
     * Subclass hook run on every scroll step, after the fragment offsets have been updated.
     */
    protected void onPagePositionChanged(int position, float positionOffset, int positionOffsetPixels) {
        // intentionally empty
    }

    /**
     * Subclass hook run after the selected fragment was notified; the fragment may be of any type.
     */
    protected void onPageFragmentSelected(Fragment fragment, int position) {
        // intentionally empty
    }

    /**
     * Measures the splash drawable without decoding its pixels, scales its width to the view
     * height, decides whether the background pans with the pager, and swaps the splash for the
     * background image.
     */
    public void layoutBackground() {
        if (backgroundImage == null || splashImage == null) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With this sample size set, outWidth and outHeight come back at the downsampled size.
        options.inSampleSize = ImageDownsampler.calculateInSampleSize(this, backgroundImage, SPLASH_DRAWABLE_RES);
        BitmapFactory.decodeResource(getResources(), SPLASH_DRAWABLE_RES, options);
        int backgroundImageHeight = backgroundImage.getHeight();
        int backgroundImageWidth = backgroundImage.getWidth();
        int backgroundHeight = options.outHeight;
        int backgroundWidth = options.outWidth;

        // Example: bounds 1200x1920 and a view height of 1600 give a scaled width of
        // 1200*1600/1920 = 1000.
        this.backgroundWidth = (float) backgroundWidth * ((float) backgroundImageHeight / (float) backgroundHeight);
        //enable scrolling only if
        // > user is on portrait orientation
        // > background is bigger than the image view
        int backgroundImageDisplayedHeight = backgroundImage.getWidth();
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Panning needs tutorial pages, portrait orientation and a decoded bitmap wider than the
        // view.
        backgroundScrollEnabled = hasPages && portrait && backgroundWidth > backgroundImageDisplayedHeight;

        if (backgroundScrollEnabled) {
            // Centres the image: a scaled width of 1500 in a 1080 px view starts at
            // (1500-1080)/2-1 = 209.
            backgroundImage.setDefaultOffsetX((this.backgroundWidth - backgroundImageWidth) / 2.0f - 1);
        }

        backgroundImage.setVisibility(View.VISIBLE);
        splashImage.setVisibility(View.GONE);

        ImageDownsampler.setScaledImageResource(this, backgroundImage, SPLASH_DRAWABLE_RES);

        // Spreads the extra width over the page steps: (1500-1080)/(4-1) = 140 px per page for a
        // four-page adapter.
        pageOffset = (this.backgroundWidth - viewPager.getWidth()) / (pagerAdapter.getCount() - 1);
    }

    /**
     * Drops the bitmaps; if Smart Lock is still resolving when the screen dies, this is reported
     * and Smart Lock for passwords is turned off in the settings.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashImage != null) {
            splashImage.setImageBitmap(null);
        }
        if (backgroundImage != null) {
            backgroundImage.setImageBitmap(null);
        }
        LoggerFacade.info(TAG, "SLH onDestroy SmartLock is still resolving: " + loginHelper.getSsoManager().isResolving());
        if (loginHelper.getSsoManager().isResolving()) {
            CrashReporter.logException("SmartLock.Disabled.As.It.Killed.App", new Exception("Smart Lock disabled as it looks like it killed the app!"));
            SettingsProvider.getSettings().isSmartLockForPasswordsEnabled.set(false);
            LoggerFacade.info(TAG, "SLH onDestroy isSmartLockForPasswordsEnabled options is set to false!");

        }
    }

    /**
     * Subclass hook called after the layout is set; its result becomes the vertical background
     * offset.
     */
    protected int invalidateMenu() {
        return 0;
    }

    /**
     * Window background color applied before the layout is inflated; 0 in the base.
     */
    protected int getBackgroundColor() {
        return 0;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_PROGRESS_VISIBLE, progressVisible);
        outState.putString(KEY_LAST_SHOWN_SCREEN, lastShownScreen);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Shows the progress again if it was up, and hands the last login source and the saved SSO
        // state back to loginHelper.
        super.onRestoreInstanceState(savedInstanceState);
        progressVisible = savedInstanceState.getBoolean(KEY_PROGRESS_VISIBLE, false);
        if (progressVisible) {
            showProgress();
        }
        lastShownScreen = savedInstanceState.getString(KEY_LAST_SHOWN_SCREEN);
        loginHelper.setLoginSource(lastShownScreen);
        loginHelper.restoreState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SSO handler sees every result first; request code 1 is the benefits screen started
        // by onTryAppSelected.
        loginHelper.onActivityResult2(requestCode, resultCode, data);
        if (requestCode == 1) {
            // On OK this screen finishes and the start screens follow.
            if (resultCode == Activity.RESULT_OK) {
                finish();
                ActivityNavigator activityNavigator = new ActivityNavigator(this);
                activityNavigator.showStartScreens(startMainAfterLogin);
            } else if (resultCode == Activity.RESULT_CANCELED && data != null && data.hasExtra(EXTRA_LAST_SHOWN_SCREEN)) {
                lastShownScreen = data.getStringExtra(EXTRA_LAST_SHOWN_SCREEN);
                loginHelper.setLoginSource(lastShownScreen);
            }
        }
    }

    /**
     * Starts loading notifications in the background, then shows the benefits screen when promo
     * items exist and the app was not upgraded; otherwise goes straight to the start screens.
     */
    @Override
    public void onTryAppSelected() {
        loadMeNotifications();
        AppStartConfiguration appStartConfiguration = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration();
        if (appStartConfiguration.getPromoItems() != null && !appStartConfiguration.getPromoItems().isEmpty() && !ActivityNavigator.isAppUpgraded(this)) {
            Intent i = new Intent(this, RegistrationBenefitsActivity.class);
            startActivityForResult(i, 1);
        } else {
            ActivityNavigator activityNavigator = new ActivityNavigator(this);
            activityNavigator.showStartScreens(startMainAfterLogin);
            finish();
        }
    }

    @Override
    public void onGoogleSelected() {
        loginHelper.onGoogleAccountSelected();
    }

    @Override
    public void onFacebookSelected() {
        loginHelper.onFacebookLogin();
    }

    /**
     * Paging is unlocked just for the jump to the login page and locked again afterwards, as on
     * the selection page.
     */
    @Override
    public void onAccountSelected() {
        viewPager.enablePaging();
        viewPager.setCurrentItem(pagerAdapter.getLoginPageIndex(), true);
        viewPager.disablePaging();
    }

    @Override
    public void onDocomoSelected() {
        loginHelper.onDocomoLogin();
    }

    @Override
    public void onSignUpSelected() {
        loginHelper.startRegistration();
    }

    @Override
    public void onLoginSubmit(String username, String password) {
        loginHelper.onPasswordLogin(username, password);
    }

    @Override
    public void onForgotPasswordSubmit(String username) {
        loginHelper.requestPasswordReset(username);
    }

    /**
     * Order matters: an open progress curtain is closed first; on the login page the fragment may
     * consume back, else the pager returns to the selection page; otherwise normal back handling
     * applies.
     */
    @Override
    public void onBackPressed() {
        if (progressVisible) {
            hideProgress();
        } else if (viewPager != null && pagerAdapter != null && viewPager.getCurrentItem() == pagerAdapter.getLoginPageIndex()) {
            if (viewPager.isPagingDisabled()) {
                viewPager.enablePaging();
            }
            DradatroLoginFragment loginFragment = pagerAdapter.getLoginFragment();
            if (loginFragment != null && loginFragment.handleBackPressed()) {
                return;
            }
            viewPager.setCurrentItem(pagerAdapter.getLoginSelectionIndex());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fetches the Me resource: notifications become whiteboard messages and a promotion is
     * validated and announced; errors are only logged.
     */
    private void loadMeNotifications() {
        Webservice.getAppsMe(ServerRequestFactory.fetchMe(), new WebserviceCallback() {
            @Override
            public void onSuccess(int httpStatusCode, Object response) {
                LoggerFacade.info(TAG, "BaseLoginActivity::getAppsMe, onSuccess");
                if (response == null) {
                    return;
                }

                if (response instanceof MeResponse) {
                    MeResponse meResponse = (MeResponse) response;

                    // handle retrieved notifications
                    List<Notification> notifications = meResponse.getNotifications();
                    if (notifications != null) {
                        LoggerFacade.info(TAG, "BaseLoginActivity::onSuccess : " + notifications.size() + " notifications received");
                        Notification currentNotification;
                        Drawable notificationImage;
                        for (Iterator<Notification> iterator = notifications.iterator(); iterator.hasNext(); ) {
                            currentNotification = iterator.next();
                            // HTML notifications become URL messages; every other type becomes a
                            // dialog with its image downloaded first.
                            if ("text/html".equals(currentNotification.getNotificationType())) {
                                String url = CommonUtils.processMobileUrl(BaseLoginActivity.this, currentNotification.getNotificationUrl());
                                MessageWhiteBoard.getInstance().addUrlMessage(currentNotification.getNotificationTitle(), url);
                            } else {
                                notificationImage = CommonUtils.downloadDrawable(currentNotification.getNotificationImageUrl());
                                MessageWhiteBoard.getInstance().addDialogMessage(BaseLoginActivity.this, currentNotification.getNotificationTitle(), currentNotification.getNotificationText(),
                                        currentNotification.getActionLinkName(), currentNotification.getActionLink(), notificationImage);
                            }
                        }
                    }

                    // handle retrieved promotion code
                    RedeemPromoCodeResponse redeemPromoCodeResponse = meResponse.getPromotion();
                    if (redeemPromoCodeResponse != null) {
                        // Promotion features are validated and applied before the welcome dialog
                        // is queued.
                        ApplicationStatus.getInstance().getProjectConfiguration().validateAndSetPromoFeatures(redeemPromoCodeResponse);
                        MessageWhiteBoard.getInstance().addDialogMessage(redeemPromoCodeResponse.getWelcomeTitle(), redeemPromoCodeResponse.getWelcomeMessage());
                    }
                }
            }

            @Override
            public void onError(int httpStatusCode, Exception exception, String dialogErrorMessage) {
                LegacyLogger.error(TAG, "BaseLoginActivity::getAppsMe, onError", exception);
            }
        });
    }

    @Override
    public void showProgress() {
        progressVisible = true;
        if (curtain != null) {
            curtain.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        if (viewPager != null) {
            viewPager.disablePaging();
        }
    }

    @Override
    public void hideProgress() {
        progressVisible = false;
        if (curtain != null) {
            curtain.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        if (viewPager != null) {
            viewPager.enablePaging();
        }
    }

    /**
     * LoginView aliases that share the same curtain as showProgress and hideProgress.
     */
    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    /**
     * Hook for subclasses, called once a login has succeeded.
     */
    protected void onPostLogin() {
    }

    /**
     * Hook for subclasses: takes over the app settings the server sent (see AppSettingsListener);
     * the base keeps its current settings.
     */
    protected void applyAppSettings(AppSettings settings) {
    }

    /**
     * Runs the subclass hook, then shows the Smart Lock progress indicator.
     */
    @Override
    public void onLoginSuccess() {
        onPostLogin();
        if (smartLockProgress != null) {
            smartLockProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRegistrationSuccess() {
        if (smartLockProgress != null) {
            smartLockProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        // Long toast for error messages reported by the SSO handler.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPasswordResetSuccess() {
        DradatroLoginFragment loginFragment = pagerAdapter.getLoginFragment();
        if (loginFragment == null)
            return;
        loginFragment.exitForgotPasswordMode();
    }

    @Override
    public void showInfoMessage(String message) {
        DradatroLoginFragment loginFragment = pagerAdapter.getLoginFragment();
        if (loginFragment == null)
            return;
        loginFragment.setEmail(message);
    }

    @Override
    public void setSmartLockEnabled(boolean enabled) {
        // hook for sub classes
    }

    /**
     * Hook run 300 ms after the screen opens, for returning users only.
     */
    protected void isScreenshotMode2() {
        //method can be overwritten in subclasses
    }

    /** The Facebook profile arrived: asks the server whether this Facebook user is known. */
    void handleFacebookMe() {
        // Asks the server by Facebook id alone; CheckUserExistListener receives the reply.
        Webservice.checkUserExists(ServerRequestFactory.checkUserExist(null, facebookMeResponse.getId()), new CheckUserExistListener(this));
    }

    /** A known Facebook user: logs in with the Facebook token. */
    void handleExistingUser() {
        // Uses the Facebook token held by SharingManager; LoginNetworkHandler receives the reply.
        Webservice.loginFacebookUser(ServerRequestFactory.loginFacebookUser(SharingManager.getInstance(this).getToken()), new LoginNetworkHandler(this));
    }

    /** A new Facebook user: registers with the Facebook profile and its picture as avatar. */
    void handleNewUser() {
        // Gender maps male to M and female to F, any other value leaves it unset; locale and time
        // zone come from the device, for example en_US and Europe/Vienna.
        UserData userData = new UserData();
        userData.setFirstName(facebookMeResponse.getFirstName());
        userData.setLastName(facebookMeResponse.getLastName());
        userData.setEmail(facebookMeResponse.getEmail());
        if ("male".equals(facebookMeResponse.getGender())) {
            userData.setGender("M");
        } else if ("female".equals(facebookMeResponse.getGender())) {
            userData.setGender("F");
        }
        userData.setLocale(java.util.Locale.getDefault().toString());
        userData.setTimeZone(java.util.TimeZone.getDefault().getID());
        RegisterUserRequest request = new RegisterUserRequest();
        // The request carries the Facebook token as an OAuth 2.0 access token together with the
        // profile data.
        request.setTokenType("OAuth2.0");
        request.setAccessToken(SharingManager.getInstance(this).getToken());
        request.setUserData(userData);
        RegistrationHelper helper = new RegistrationHelper(this);
        helper.setRequest(request);
        // Success continues as any registration does; failure only removes the progress curtain.
        helper.setListener(new RegistrationHelper.RegistrationListener() {
            @Override
            public void onRegistrationSucceeded() {
                proceedAfterRegistration();
            }

            @Override
            public void onRegistrationFailed() {
                hideProgress();
            }
        });
        // The prepared helper is handed to AvatarLoadRunnable, run on the UI thread.
        runOnUiThread(new AvatarLoadRunnable(this, helper));
    }

    /** The server login with the Facebook token succeeded. */
    void completeFacebookLogin() {
        // Tracks the login with the stored login type before the subclass hook runs.
        CommonTrackingHelper.getInstance().trackLogin(this, user.loginType.get().intValue(), false);
        onPostLogin();
    }

    /** A sign-in registered a new user. */
    void proceedAfterRegistration() {
        // Hides the Smart Lock indicator before the subclass hook runs.
        onRegistrationSuccess();
        onPostLogin();
    }

    /** Back to the login selection, without progress. */
    void showLoginScreen() {
        // Builds the screen instead when the pager does not exist yet.
        hideProgress();
        if (viewPager != null && pagerAdapter != null) {
            viewPager.setCurrentItem(pagerAdapter.getLoginSelectionIndex());
        } else {
            openLoginScreen();
        }
    }

    /**
     * Posts to the UI thread so network callbacks can call it; nothing is shown once the activity
     * is finishing.
     */
    void showErrorDialog(final String title, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    new android.app.AlertDialog.Builder(BaseLoginActivity.this).setTitle(title).setMessage(message)
                            .setPositiveButton(android.R.string.ok, null).show();
                }
            }
        });
    }

    /**
     * The account of a sign-in is already taken by a user of other providers: the message names
     * them, and OK opens the login page with the email filled in.
     */
    void showConflictDialog(final String title, final String message, final String email, final String[] providers) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // Example: message "Account exists" with providers google and facebook gives
                // "Account exists\n(google, facebook)".
                String text = providers != null && providers.length > 0 ? message + "\n(" + android.text.TextUtils.join(", ", providers) + ")" : message;
                new android.app.AlertDialog.Builder(BaseLoginActivity.this).setTitle(title).setMessage(text)
                        .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                // Moves to the login page, then fills in the email if the login
                                // fragment exists.
                                onAccountSelected();
                                DradatroLoginFragment loginFragment = pagerAdapter.getLoginFragment();
                                if (loginFragment != null) {
                                    loginFragment.setEmail(email);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null).show();
            }
        });
    }

    /**
     * Posts to the UI thread so background callbacks can call it.
     */
    void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseLoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are also forwarded to the shared permission helper of the project configuration.
        ApplicationStatus.getInstance().getProjectConfiguration().getPermissionHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // A granted permission retries the SSO step tied to that request code; a denial does
        // nothing.
        loginHelper.onRetry(requestCode);
    }

    @Override
    public void onPermissionDenied(int requestCode) {
    }
}
