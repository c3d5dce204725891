/*
 * Hosts a navigation drawer around a toolbar and a content area, for subclasses that call
 * showContent, showItem or showFragment, all of which build the screen through setupDrawer. The
 * drawer list is filled from the project configuration. With fragment switching on, choosing an
 * item replaces the fragment tagged "fragment_current_drawer", either at once or after the drawer
 * closes, through the pending fields that onDrawerSlide consumes. With it off, choosing an item
 * navigates up to the static activityClass with a "current_item" extra. Per-item flags drive
 * toolbar transparency and drawing behind the status bar, and back presses pass through a fixed
 * chain ending at the default item.
 */
package com.dradatro.android.common.ui.drawer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.ui.extras.ImageConstants;
import com.dradatro.android.common.ui.layout.DrawShadowFrameLayout;
import com.dradatro.android.common.ui.view.ApplyTopInsetRelativeLayout;
import com.dradatro.android.common.ui.view.ScrimInsetsLinearLayout;
import com.dradatro.android.content.react.ReactNativeManager;
import com.dradatro.android.content.react.ui.ReactContentFragment;
import com.dradatro.android.logging.LoggerFacade;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Forwards every DrawerListener callback to drawerToggle once it exists. It answers React Native's
 * default-back callback and receives avatar header clicks. Subclasses must supply
 * getDefaultItemId.
 */
public abstract class MaterialDrawerActivity extends BaseFragmentActivity implements DrawerLayout.DrawerListener, DefaultHardwareBackBtnHandler, AvatarView.AvatarClickListener {
    protected ActionBarDrawerToggle drawerToggle;
    protected ListView drawerList;
    protected DrawerLayout drawerLayout;
    protected CoordinatorLayout coordinatorLayout;
    protected AvatarView drawerHeader;
    protected View settingsView;
    protected View footerContainer;
    private Toolbar toolbar;
    private ScrimInsetsLinearLayout drawerContainer;
    private ApplyTopInsetRelativeLayout contentContainer2;

    private DrawerAdapter drawerAdapter;

    /**
     * Top window inset reported by the drawer container. It is used as the toolbar's top margin
     * while content is drawn behind the status bar.
     */
    private int statusBarInset;

    /**
     * Shared by all instances because it is static. It is the navigateUpTo target when fragment
     * switching is off, so it must be set before an item is selected in that mode.
     */
    private static Class<? extends Activity> activityClass;
    /**
     * The three pending fields are set by selectItem when the swap must wait for the drawer to
     * close. onDrawerSlide consumes them once the offset reaches 0, and a pendingItemId of -1
     * means nothing is pending.
     */
    private boolean pendingFragmentSwap = false;
    private Fragment pendingFragment;
    private int pendingItemId = -1;
    private boolean fragmentSwitchingEnabled = false;
    /**
     * Title resource id of the selected item, saved and restored under the "current_item" key.
     */
    private int currentItemId = 0;
    /**
     * Position of the selected item in the adapter. getCurrentItemType also uses it to index the
     * configuration's drawer list.
     */
    private int currentItemIndex = 0;
    /**
     * Tracks closed/open transitions, so that only the first slide after a full close touches the
     * "showDrawer" preference.
     */
    private boolean drawerClosed = true;
    /**
     * When true, the next opening leaves the "showDrawer" preference untouched. It is reset after
     * every opening.
     */
    private boolean drawerPreferenceSkipped;
    /**
     * Cached pixel height of the header, all items and the vertical padding. It stays -1 until the
     * first scroll event computes it.
     */
    private float listContentHeight = -1;

    private boolean toolbarTransparent = false;
    private boolean contentBehindStatusBar = false;

    /**
     * Armed by a first R key-up in developer builds, so that a second R within 200 ms reloads the
     * JavaScript.
     */
    private boolean reloadKeyPressed = false;
    /**
     * Whether a React content fragment may handle the back press.
     */
    private boolean allowFragmentBack = true;

    /**
     * @param activity activity to launch
     */
    public static void setActivityClass(Class<? extends Activity> activity) {
        activityClass = activity;
    }

    /**
     * Builds a new bundle holding the intent's data URI under "_uri" plus all of its extras, and
     * returns an empty bundle for a null intent. The extras are copied after the URI, so an extra
     * named "_uri" replaces the URI.
     */
    public static Bundle handleReloginIntent(Intent relaunchIntent) {
        Bundle relaunchIntentExtras = new Bundle();

        if (relaunchIntent == null) {
            return relaunchIntentExtras;
        }

        Uri deepLinkUri = relaunchIntent.getData();
        if (deepLinkUri != null) {
            relaunchIntentExtras.putParcelable("_uri", deepLinkUri);
        }

        if (relaunchIntent.getExtras() != null) {
            relaunchIntentExtras.putAll(relaunchIntent.getExtras());
        }

        return relaunchIntentExtras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration here is paired with the unregister call in onDestroy, which lets
        // onEventMainThread receive events only while the activity exists.
        super.onCreate(savedInstanceState);
        // Register this instance to receive events
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister this instance from events
        EventBus.getDefault().unregister(this);
    }

    /**
     * Show fragments with drawer navigation, switching them inside the drawer's content area.
     *
     * @param savedInstanceState For restoring the fragment after a rotation.
     */
    public void showContent(Bundle savedInstanceState) {
        // Fragment switching with no layout or fragment, so setupDrawer picks the first fragment
        // through selectItemById.
        setupDrawer(true, 0, null, savedInstanceState);
    }

    /**
     * Show an activity with drawer navigation.
     *
     * @param layoutId           Layout displayed in the main content area.
     * @param savedInstanceState For restoring the fragment after a rotation.
     */
    public void showItem(int layoutId, Bundle savedInstanceState) {
        // The given layout replaces the fragment container, and later item selections navigate to
        // activityClass instead of swapping fragments.
        setupDrawer(false, layoutId, null, savedInstanceState);
    }

    /**
     * Show an activity with drawer navigation and specified fragment.
     *
     * @param fragment           fragment that display content
     * @param savedInstanceState For restoring the fragment after a rotation.
     */
    public void showFragment(Fragment fragment, Bundle savedInstanceState) {
        setupDrawer(false, 0, fragment, savedInstanceState);
    }


    /**
     * Has no effect before setupDrawer, because drawerHeader is created there.
     */
    public void setGoldUser2(boolean isGoldUser) {
        if (drawerHeader != null) {
            drawerHeader.setGoldUser(isGoldUser);
        }
    }

    /**
     * Sets up the drawer layout, the toolbar and the drawer list.
     *
     * @param fragmentSwitching        True to switch fragments inside the drawer's content area. False to show the given layout or fragment instead.
     * @param layoutId                 Layout shown in the content area if fragmentSwitching is false and no fragment is given.
     * @param preloadedFragment        Fragment shown in the content area, or null.
     * @param activityCreationSavedLis Saved instance state, null on first creation.
     */
    protected void setupDrawer(boolean fragmentSwitching, int layoutId, Fragment preloadedFragment, Bundle activityCreationSavedLis) {

        // Replaces the whole content view, so every view field below is looked up again on each
        // call.
        setContentView(AppResources.LayoutIds.activity_material_drawer);

        // selectItem reads this flag to choose between swapping fragments and navigating to
        // activityClass.
        this.fragmentSwitchingEnabled = fragmentSwitching;


        coordinatorLayout = (CoordinatorLayout) findViewById(AppResources.ViewIds.activity_material_drawer_coordinator_layout);
        contentContainer2 = (ApplyTopInsetRelativeLayout) findViewById(AppResources.ViewIds.activity_material_drawer_content_container);
        drawerLayout = (DrawerLayout) findViewById(AppResources.ViewIds.activity_material_drawer_drawer);

        // Starts with the primary color. updateStatusBarState later swaps it for the scrim color
        // when an item draws behind the status bar.
        drawerLayout.setStatusBarBackgroundColor(getResources().getColor(AppResources.ColorRes2.primary));
        toolbar = (Toolbar) findViewById(AppResources.ViewIds.activity_material_drawer_toolbar);
        drawShadowContent = (DrawShadowFrameLayout) findViewById(AppResources.ViewIds.activity_material_drawer_fragment);


        // Must come before getSupportActionBar at the end of this method and before the toggle is
        // created, since both use this toolbar as the action bar.
        setSupportActionBar(toolbar);

        if (drawerLayout != null) {

            // With neither fragment switching nor a fragment, the fragment container is removed
            // and the given layout is inflated in its place. It is added at index 0 because
            // DrawerLayout treats its first child as the main content.
            if (!fragmentSwitching && preloadedFragment == null) {

                View contentView = findViewById(AppResources.ViewIds.activity_material_drawer_fragment);

                ((ViewGroup) contentView.getParent()).removeView(contentView);

                LayoutInflater inflater = LayoutInflater.from(this);
                contentView = inflater.inflate(layoutId, drawerLayout, false);

                drawerLayout.addView(contentView, 0);
            }


            // Runs before the scroll listener check further down, which reads settingsView's
            // visibility.
            setupSettingsView();

            // The header is added to the list as a non-selectable header. List positions therefore
            // run one ahead of adapter positions, which DrawerItemClickListener corrects.
            drawerHeader = new AvatarView(this);
            drawerHeader.setOnAvatarClickListener(this);

            drawerLayout.setDrawerListener(this);
            drawerLayout.setDrawerShadow(AppResources.DrawableRes2.drawer_shadow, GravityCompat.START);

            drawerContainer = (ScrimInsetsLinearLayout) findViewById(AppResources.ViewIds.activity_material_drawer_container);
            drawerList = (ListView) findViewById(AppResources.ViewIds.activity_material_drawer_list);
            drawerList.setOnItemClickListener(new DrawerItemClickListener());
            drawerList.addHeaderView(drawerHeader, null, false);

            // On each inset change, the status bar height is stored, the header content is pushed
            // below it, and the toolbar margin and status bar state are reapplied.
            drawerContainer.setOnInsetsCallback(new ScrimInsetsLinearLayout.InsetsCallback() {
                @Override
                public void onInsetsChanged(Rect insets) {
                    statusBarInset = insets.top;
                    drawerHeader.setContentMarginTop(statusBarInset);

                    updateStatusBarState();
                }
            });

            // Subclasses are notified before the adapter is filled, so drawer items are not
            // available in onContentReady.
            onContentReady();

            drawerAdapter = new DrawerAdapter(this);
            drawerAdapter.addAll(ApplicationStatus.getInstance().getProjectConfiguration().getDrawerItems());
            drawerList.setAdapter(drawerAdapter);

            // When the indicator is disabled the navigation button shows an up arrow, and a click
            // on it is treated as a back press.
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, AppResources.StringRes2.drawer_open, AppResources.StringRes2.drawer_close);

            drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawerToggle.isDrawerIndicatorEnabled()) {
                        return;
                    }
                    onBackPressed();
                }
            });
            drawerToggle.setDrawerIndicatorEnabled(true);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // On first creation in switching mode, -1 normally matches no item id, so selectItem
            // falls back to the first adapter item.
            if (activityCreationSavedLis == null && fragmentSwitching) {
                selectItemById(-1);
            }

            // The "current_item" extra set by selectItem's navigateUpTo picks the item to show. It
            // is applied on recreation as well.
            if ((getIntent().getExtras() != null && getIntent().getExtras().containsKey("current_item"))) {
                selectItemById(getIntent().getExtras().getInt("current_item"));
            }

            if (preloadedFragment != null) {
                // Only on first creation, because after a recreation the fragment manager restores
                // the fragment by itself.
                if (activityCreationSavedLis == null) {
                    // hook in the deep link by adding it to the fragment arguments
                    updateToolbarLayout();
                    updateStatusBarState();

                    Bundle relaunchIntentExtras = handleReloginIntent(getIntent());

                    // Deep link data and extras are merged into any existing arguments rather than
                    // replacing them.
                    if (relaunchIntentExtras.size() > 0) {
                        if (preloadedFragment.getArguments() != null) {
                            preloadedFragment.getArguments().putAll(relaunchIntentExtras);
                        } else {
                            preloadedFragment.setArguments(relaunchIntentExtras);
                        }
                    }

                    // The tag makes this fragment the one getCurrentFragment and selectItem look
                    // up.
                    getSupportFragmentManager().beginTransaction()
                            .add(AppResources.ViewIds.activity_material_drawer_fragment, preloadedFragment, "fragment_current_drawer")
                            .commit();
                }
            }

            // Only when the settings footer is shown and on API 21 or later, where
            // View.setElevation exists.
            if (settingsView.getVisibility() == View.VISIBLE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final float elevation = getResources().getDimension(AppResources.DimenRes2.elevation_toolbar);

                drawerList.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Skips events that arrive before the list and header are laid out,
                            // since the heights would be zero.
                            if (visibleItemCount == 0 || drawerHeader.getHeight() == 0) {
                                return;
                            }

                            if (listContentHeight < 0) {
                                // The range covers the header plus every item. For example, 5
                                // items and 1 header give positions 0 to 5.
                                listContentHeight = drawerAdapter.getHeightOfRange(0, drawerAdapter.getCount() - 1 + drawerList.getHeaderViewsCount(), drawerHeader)
                                        + drawerList.getPaddingBottom() + drawerList.getPaddingTop();
                            }

                            // Top of the first visible child. It is 0 or negative when that child
                            // is partly scrolled off.
                            int headerHeight = drawerList.getChildAt(0).getTop();
                            int visibleHeight = drawerList.getHeight();

                            // When everything fits there is nothing to scroll under the footer, so
                            // it has no shadow.
                            if (listContentHeight < visibleHeight) {
                                footerContainer.setElevation(0F);
                            } else {
                                // Total distance the list can scroll.
                                float scroll = listContentHeight - visibleHeight;


                                // Height of all rows above the first visible one, plus the hidden
                                // part of that row.
                                int scrolledHeight = (int) drawerAdapter.getHeightOfRange(0, firstVisibleItem - 1, drawerHeader) - headerHeight;


                                float normalizedScroll = Math.min(1F, scrolledHeight / scroll);
                                // The shadow stays full until half the scroll range, then fades
                                // linearly to zero at the bottom. For example, with scroll 400 and
                                // scrolledHeight 300 the normalized value is 0.75, alpha is 0.5,
                                // and the elevation is halved.
                                float alpha = 1F - Math.max(0F, (normalizedScroll - 0.5F) / 0.5F);

                                footerContainer.setElevation(elevation * alpha);
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * Override this method to get a notification during drawer setup, before the drawer items are added.
     */
    protected void onContentReady() { }

    /**
     * The settings row is shown only when the configuration names a settings activity. Otherwise
     * the row and its divider are hidden, which also turns off the footer elevation logic in
     * setupDrawer.
     */
    private void setupSettingsView() {
        settingsView = findViewById(AppResources.ViewIds.activity_material_drawer_settings);
        footerContainer = findViewById(AppResources.ViewIds.activity_material_drawer_footer_container);
        final View settingsDivider = findViewById(AppResources.ViewIds.activity_material_drawer_settings_divider);
        final Class<?> settingsActivityClass = ApplicationStatus.getInstance().getProjectConfiguration().getSettingsActivityClass();
        if (settingsActivityClass != null) {
            // show settings
            DrawerItem2.ViewHolder holder = new DrawerItem2.ViewHolder(this, settingsView);
            holder.bind(this,
                    AppResources.StringRes2.settings,
                    AppResources.DrawableRes2.ic_settings,
                    null,
                    false,
                    false,
                    "",
                    0,
                    null);
            holder.container.setBackgroundResource(AppResources.DrawableRes2.selectable_item_dark);

            settingsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens settings on top of this activity without changing the drawer
                    // selection.
                    startActivity(new Intent(MaterialDrawerActivity.this, settingsActivityClass));
                }
            });
        } else {
            // hide settings
            settingsView.setVisibility(View.GONE);
            settingsDivider.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the intent extra, but this value is read back in
        // onRestoreInstanceState, not in setupDrawer.
        outState.putInt("current_item", currentItemId);
        outState.putBoolean("isToolbarTransparent", toolbarTransparent);
        outState.putBoolean("isContentBehindStatusBar", contentBehindStatusBar);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState.containsKey("current_item")) {
            currentItemId = savedInstanceState.getInt("current_item");
            // The saved id equals the current one, so a restored fragment of the matching class is
            // kept. Otherwise it is replaced, because overrideIfOnSameId is true.
            if (currentItemId > 0) {
                selectItem(currentItemId, false, true, false);
                updateToolbarTitle(getCurrentItemType());
            }
        }

        // Both flags default to false when missing, then the layout and status bar are reapplied
        // to match them.
        toolbarTransparent = savedInstanceState.getBoolean("isToolbarTransparent", false);
        contentBehindStatusBar = savedInstanceState.getBoolean("isContentBehindStatusBar", false);

        updateToolbarLayout();
        updateStatusBarState();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // check if we were called from an other activity
        if ((intent != null && intent.getExtras() != null && intent.getExtras().containsKey("current_item"))) {
            DrawerItem itemToOpen = logStartActivityError(intent.getExtras().getInt("current_item"));

            openDrawerItem(itemToOpen, false);
        }
    }

    /**
     * Returns early for a null item or one whose isVisibleIn check passes. Otherwise it selects by
     * title resource id, and delayed becomes selectItem's closeDrawer flag.
     */
    private void openDrawerItem(DrawerItem drawerItem, boolean delayed) {
        if (drawerItem == null) {
            LoggerFacade.e("MaterialDrawerActivity", "selectDrawerItem: DrawerItem is null");
            return;
        }

        if (drawerItem.isVisibleIn(this)) {
            return;
        }

        selectItem(drawerItem.getTitleResId(), delayed, false, false);
    }


    /**
     * A value of 0 shows the logo instead of a title. Callers pass the item's getIconResId value,
     * which is used here as a string resource for the title.
     */
    private void updateToolbarTitle(int iconRes) {
        ActionBar ab = getSupportActionBar();

        if (iconRes == 0) {
            // no title -> use logo
            ab.setDisplayUseLogoEnabled(true);
            ab.setDisplayShowTitleEnabled(false);

            ab.setLogo(AppResources.DrawableRes2.logo);
            ab.setSubtitle(null);
        } else {
            ab.setDisplayUseLogoEnabled(false);
            ab.setDisplayShowTitleEnabled(true);

            ab.setTitle(iconRes);
            ab.setSubtitle(null);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Syncs the indicator after state restoration, so the icon matches whether the drawer is
        // open.
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        if (drawerToggle != null) {
            drawerToggle.onDrawerOpened(drawerView);
        }
        // Hides the soft keyboard whenever the drawer opens over a focused view.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (drawerToggle != null) {
            drawerToggle.onDrawerClosed(drawerView);
        }
    }

    /**
     * Indexes the configuration list with the adapter position. This assumes the adapter was
     * filled from that same list in the same order, as setupDrawer and reloadDrawerItems do.
     */
    protected int getCurrentItemType() {
        return ApplicationStatus.getInstance().getProjectConfiguration().getDrawerItems().get(currentItemIndex).getIconResId();
    }

    /**
     * Reloads the drawer items and selects the current item again.
     *
     * @param event ImageConstants
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageConstants event) {
        // Reloads the items, then selects the same id again. Because the id is unchanged, a
        // visible fragment of the matching class is kept instead of rebuilt.
        reloadDrawerItems();
        selectItemById(getCurrentItemId());
    }

    /**
     * Finds the drawer item with the given id.
     *
     * @param intentField The id of the item to find.
     * @return drawer item, or null if no item has the given id
     */
    protected DrawerItem logStartActivityError(int intentField) {
        // Linear search by title resource id, returning the first match.
        for (int i = 0; i < drawerAdapter.getCount(); i++) {
            DrawerItem item = drawerAdapter.getItem(i);
            if (item.getTitleResId() == intentField) {
                return item;
            }
        }

        return null;
    }

    /**
     * Clears and refills the adapter from the configuration. listContentHeight keeps its cached
     * value.
     */
    public void reloadDrawerItems() {
        ArrayList<DrawerItem> items = ApplicationStatus.getInstance().getProjectConfiguration().getDrawerItems();
        drawerAdapter.clear();
        drawerAdapter.addAll(items);
        drawerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        if (drawerToggle != null) {
            drawerToggle.onDrawerSlide(drawerView, slideOffset);
        }
        // First movement after a full close marks the drawer open and clears "showDrawer", which
        // defaults to true, unless drawerPreferenceSkipped is set.
        if (drawerClosed && slideOffset > 0) {
            drawerClosed = false;

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            if (pref.getBoolean("showDrawer", true) && !drawerPreferenceSkipped) {
                pref.edit().putBoolean("showDrawer", false).apply();
            }
            drawerPreferenceSkipped = false;
        }
        else if (slideOffset == 0) {
            drawerClosed = true;
            int title = getCurrentItemType();

            // The old fragment was already removed in selectItem, so the pending one is added with
            // a fade-in only after the close animation ends.
            if (pendingFragmentSwap) {
                pendingFragmentSwap = false;
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(AppResources.AnimRes.drawer_fragment_fade_in, 0)
                        .add(AppResources.ViewIds.activity_material_drawer_fragment, pendingFragment, "fragment_current_drawer")
                        .commit();
                updateToolbarTitle(title);
                pendingFragment = null;
                pendingItemId = -1;
            }
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        if (drawerToggle != null) {
            drawerToggle.onDrawerStateChanged(newState);
        }
    }

    @Override
    protected boolean isBackHandled() {
        // Order of handling: the base class, closing an open drawer, a BackPressListener fragment,
        // a React fragment when allowed, and finally returning to the default item.
        if (super.isBackHandled()) {
            return true;
        }

        if (isDrawerOpen()) {
            // close drawer when back is pressed
            closeDrawer();
            return true;
        }

        Fragment currentFragment = getCurrentFragment();

        if (currentFragment != null) {
            if (currentFragment instanceof BackPressListener) {
                if (((BackPressListener) currentFragment).onBackPressed()) {
                    return true;
                }
            } else if (allowFragmentBack && currentFragment instanceof ReactContentFragment) {
                boolean handled = ((ReactContentFragment) currentFragment).handleBackPressed();
                if (handled) {
                    return true;
                }
            }
        }
        // invokeDefaultOnBackPressed clears this flag before calling super.onBackPressed.
        // Resetting it here means only that one pass skips the React fragment.
        allowFragmentBack = true;

        // Off the default item with a listener or React fragment shown, back switches to the
        // default item with animation. In any other case false is returned so the default back
        // behavior runs.
        if (getCurrentItemId() != getDefaultItemId()
                && currentFragment != null
                && (currentFragment instanceof BackPressListener || currentFragment instanceof ReactContentFragment)) {
            // not on the default -> clicking back will default nav item
            selectItem(getDefaultItemId(), false, false, true);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Must return a drawer item's title resource id, since it is compared with currentItemId.
     */
    public abstract int getDefaultItemId();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home-button clicks while the drawer indicator is enabled.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Selects the item with given itemId without animation.
     *
     * @param itemId id of item to select
     */
    public void selectItemById(int itemId) {
        selectItem(itemId, false, false, false);
    }

    /**
     * Selects the item with given itemId.
     *
     * @param itemId       id of item to select
     * @param closeDrawer  flag if the new fragment should only be added once the drawer is closed
     * @param overrideIfOnSameId  flag if fragment should be replaced even if the same item is already selected
     * @param switchFragment flag if fragment should switch with an animation
     */
    public void selectItem(int itemId, boolean closeDrawer, boolean overrideIfOnSameId, boolean switchFragment) {
        // Does nothing while the adapter is missing or empty, leaving currentItemId unchanged.
        if (drawerAdapter != null && !drawerAdapter.isEmpty()) {
            int oldItemId = currentItemId;
            currentItemId = itemId;

            DrawerItem item = null;
            for (int i = 0; i < drawerAdapter.getCount(); i++) {
                if (drawerAdapter.getItem(i).getTitleResId() == itemId) {
                    item = drawerAdapter.getItem(i);
                    currentItemIndex = i;
                    break;
                }
            }

            // An unknown id falls back to the first item. For example, selectItemById(-1) shows
            // adapter item 0.
            if (item == null) {
                item = drawerAdapter.getItem(0);
                currentItemId = item.getTitleResId();
                currentItemIndex = 0;
            }


            Fragment visibleFragment = getCurrentFragment();
            // The visible fragment counts as correct when its class name equals the item's
            // getTitle() and the id did not change.
            boolean fragmentVisible = visibleFragment != null && visibleFragment.getClass().getName().equals(item.getTitle()) && oldItemId == currentItemId;
            boolean pendingFragmentVisible = pendingFragmentSwap && pendingFragment != null && pendingFragment.getClass().getName().equals(item.getTitle()) && pendingItemId == item.getTitleResId();
            // avoid replacing the fragment in case:
            // - the correct fragment is being displayed AND
            // - the current item is the same
            // OR
            // - the correct fragment is pending AND
            // - the item to switch to is also pending
            if (fragmentVisible || pendingFragmentVisible) {
                drawerAdapter.setSelectedPosition(currentItemIndex);
                drawerList.setItemChecked(currentItemIndex, true);

                drawerLayout.closeDrawer(drawerContainer);
                return;
            }

            // Per-item flags that updateToolbarLayout and updateStatusBarState apply below.
            toolbarTransparent = item.isClickable();
            contentBehindStatusBar = item.isChecked();

            if (!fragmentSwitchingEnabled) {
                // Without fragment switching, this activity navigates up to activityClass. The
                // extra lets the target's setupDrawer select the same item.
                Intent activityIntent = new Intent(this, activityClass);
                activityIntent.putExtra("current_item", itemId);
                NavUtils.navigateUpTo(this, activityIntent);
            } else if (overrideIfOnSameId || visibleFragment == null || itemId != drawerAdapter.getSelectedPosition()) {

                // Deferred path: the current fragment is removed now with a fade-out, and the new
                // one is stored for onDrawerSlide to add once the drawer is closed.
                if (closeDrawer) {
                    pendingFragmentSwap = true;
                    
                    if (visibleFragment != null) {
                        getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(0, AppResources.AnimRes.drawer_fragment_fade_out)
                                .remove(visibleFragment)
                                .commitAllowingStateLoss();
                    }
                    pendingFragment = item.getFragment(this);
                    pendingItemId = item.getTitleResId();
                    updateToolbarTitle(item . getIconResId());
                } else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                    if (switchFragment) {
                        // The four-argument form also sets the pop animations.
                        transaction.setCustomAnimations(AppResources.AnimRes.drawer_fragment_fade_in, 0, 0, AppResources.AnimRes.drawer_fragment_fade_out);
                    }

                    transaction.replace(AppResources.ViewIds.activity_material_drawer_fragment, item.getFragment(this), "fragment_current_drawer")
                            .commitAllowingStateLoss();

                    updateToolbarTitle(item . getIconResId());
                }

                // Reapplies the layout for the new item's toolbarTransparent and
                // contentBehindStatusBar flags.
                updateStatusBarState();
                updateToolbarLayout();
            }

            // Highlights the item in both the adapter and the list, then starts closing the
            // drawer. A deferred swap completes when that close reaches offset 0.
            drawerAdapter.setSelectedPosition(currentItemIndex);
            drawerList.setItemChecked(currentItemIndex, true);

            drawerLayout.closeDrawer(drawerContainer);
        }
    }

    /**
     * A transparent toolbar lets the content align with the parent's top, so it runs under the
     * toolbar. Otherwise the content sits below the toolbar. Calling addRule with 0 removes a
     * rule.
     */
    private void updateToolbarLayout() {
        if (toolbar != null && drawShadowContent != null) {
            RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) drawShadowContent.getLayoutParams();

            if (toolbarTransparent) {
                toolbar.setBackgroundColor(Color.TRANSPARENT);
                frameParams.addRule(RelativeLayout.BELOW, 0);
                frameParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                toolbar.setBackgroundColor(getResources().getColor(AppResources.ColorRes2.primary));
                frameParams.addRule(RelativeLayout.BELOW, AppResources.ViewIds.activity_material_drawer_toolbar);
                frameParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            }

            drawShadowContent.setLayoutParams(frameParams);
        }
    }

    /**
     * Below API 21 nothing changes. Behind the status bar means full-screen layout flags, a
     * translucent status bar, the scrim color, no top inset on the content container, and the
     * toolbar pushed down by statusBarInset. The other case undoes each of these.
     */
    private void updateStatusBarState() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (contentBehindStatusBar) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }

        if (drawerLayout != null && contentContainer2 != null) {
            if (contentBehindStatusBar) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                drawerLayout.setStatusBarBackgroundColor(getResources().getColor(AppResources.ColorRes2.status_bar_scrim));
                contentContainer2.setApplyTopInset(false);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                drawerLayout.setStatusBarBackgroundColor(getResources().getColor(AppResources.ColorRes2.primary));
                contentContainer2.setApplyTopInset(true);
            }
        }

        if (toolbar != null) {

            RelativeLayout.LayoutParams toolbarLayoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();

            if (contentBehindStatusBar) {
                toolbarLayoutParams.topMargin = statusBarInset;
            } else {
                toolbarLayoutParams.topMargin = 0;
            }

            toolbar.setLayoutParams(toolbarLayoutParams);
        }
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag("fragment_current_drawer");
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public Toolbar getToolbar() {
        // Falls back to the base class toolbar until setupDrawer has created the drawer.
        return drawerLayout == null ? super.getToolbar() : toolbar;
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    public int getCurrentItemId() {
        return currentItemId;
    }

    public boolean isDrawerOpen() {
        // Returns false before setupDrawer, since the drawer does not exist yet.
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerContainer);
    }

    public void closeDrawer() {
        // Skips closing once the activity is finishing.
        if (!isFinishing() && drawerLayout != null) {
            drawerLayout.closeDrawer(drawerContainer);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key shortcuts apply only in developer builds with a React fragment shown. The menu key
        // opens the React Native dev menu, and two R presses within 200 ms reload the JavaScript.
        // Presses while typing in an EditText are ignored.
        if (!ApplicationStatus.getInstance().getProjectConfiguration().isDeveloperVersion()) {
            return super.onKeyUp(keyCode, event);
        } else {
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment != null && currentFragment instanceof ReactContentFragment) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    ReactNativeManager.getInstance().showDevMenu();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_R && !(getCurrentFocus() instanceof EditText)) {
                    if (reloadKeyPressed) {
                        ReactNativeManager.getInstance().reloadJs();
                        reloadKeyPressed = false;
                    } else {
                        reloadKeyPressed = true;
                        // The first press arms the flag, and this runnable disarms it after 200 ms
                        // if no second press came.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reloadKeyPressed = false;
                            }
                        }, 200);
                    }
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Called by React Native when JavaScript does not handle back. The cleared flag keeps
        // isBackHandled from routing this back press into the React fragment again.
        allowFragmentBack = false;
        super.onBackPressed();
    }

    /**
     * Avatar header clicks are ignored here. Subclasses override these to react.
     */
    @Override
    public void onLoginClick() {

    }

    @Override
    public void onProfileClick() {

    }

    @Override
    public void onFriendRequestsClick() {

    }

    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts the header rows. For example, with one header, list position 1 is adapter
            // item 0.
            int offset = position - drawerList.getHeaderViewsCount();
            DrawerItem item = drawerAdapter.getItem(offset);

            openDrawerItem(item, true);
        }
    }
}
