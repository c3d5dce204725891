/*
 * Walks the user through extra sign-up screens, listed by class name in the app start
 * configuration, with one fragment per page in a pager the user cannot swipe. The save menu item
 * advances one page. Leaving the last page, or pressing back, uploads the user's settings and
 * navigates to the parent. A page's fragment can hold the flow by implementing Interceptable and
 * reporting isHandled as false.
 */
package com.dradatro.android.common.ui.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Menu;
import android.view.MenuItem;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.ui.fragments.Interceptable;
import com.dradatro.android.common.ui.helpers.ActivityNavigator;
import com.dradatro.android.common.ui.view.DradatroViewPager;
import com.dradatro.android.common.util.ActionBarUtils;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserHelper;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountHandler;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.ArrayList;
import java.util.List;

public class RegistrationAdditionsActivity extends BaseFragmentActivity {
    private AdditionsPagerAdapter pagerAdapter;
    private DradatroViewPager pager;
    private ActivityNavigator helper;

    public RegistrationAdditionsActivity() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(AppResources.LayoutIds.activity_registration_additions);
        if (!DeviceUtil.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.helper = new ActivityNavigator(this);
        this.helper.restoreParentActivities();
        this.pager = ((DradatroViewPager) findViewById(AppResources.ViewIds.activity_registration_additions_pager));
        // Each entry is a Fragment class name, which the adapter instantiates per position.
        ArrayList<String> registrationAdditions = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getRegistrationAdditions();
        this.pagerAdapter = new AdditionsPagerAdapter(this, getSupportFragmentManager(), registrationAdditions);
        this.pager.setAdapter(this.pagerAdapter);
        // Swiping stays off, so goToNextPage is the only way between pages.
        this.pager.disablePaging();
        ActionBarUtils.hideCloseIcon(this);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(AppResources.MenuIds.menu_registration_additions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == AppResources.ViewIds.menu_registration_save)
            goToNextPage();
        return super.onOptionsItemSelected(item);
    }

    protected void onStart() {
        super.onStart();
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(this, "register_additional_data");
    }

    private void goToNextPage() {
        Fragment fragment = invalidateMenu();
        // An Interceptable fragment that has not handled its step keeps the user on the current
        // page.
        if ((fragment != null) && ((fragment instanceof Interceptable)) && (!((Interceptable) fragment).isHandled()))
            return;
        // With three screens, positions 0 and 1 move to the next page, and position 2 leaves
        // through onBackPressed.
        if (this.pager.getCurrentItem() < -1 + this.pagerAdapter.getCount()) {
            // Paging is enabled only around the programmatic move and disabled again right after,
            // so swiping stays blocked.
            this.pager.enablePaging();
            this.pager.setCurrentItem(1 + this.pager.getCurrentItem(), true);
            this.pager.disablePaging();
            return;
        }
        onBackPressed();
    }

    public void onBackPressed() {
        Fragment fragment = invalidateMenu();
        // Back is ignored only on the first page when its fragment is Interceptable and not yet
        // handled. In every other case, even on later pages, the whole activity is left rather
        // than stepping back one page.
        if ((this.pager.getCurrentItem() != 0) || (fragment == null) || (!(fragment instanceof Interceptable)) || (((Interceptable) fragment).isHandled())) {
            // Stores the user on the device account and starts the upload before navigating away;
            // the upload runs in the background and only logs its outcome.
            isScreenshotMode2();
            this.helper.navigateToParent();
            super.onBackPressed();
            return;
        }
    }

    private void isScreenshotMode2() {
        UserSettings2 userSettings = UserSettings2.getInstance();
        DeviceAccountHandler.getInstance(this).updateUser(userSettings);
        Webservice.uploadUserData(UserHelper.createUserDataRequest(userSettings), new WebserviceCallback() {
            public void onError(int resultCode, Exception exception, String message) {
                LegacyLogger.error("RegistrationAdditionsAc", "RegistrationAdditionsActivity:uploadUserData, onError!", exception);
            }

            public void onSuccess(int resultCode, Object response) {
                LoggerFacade.info("RegistrationAdditionsAc", "RegistrationAdditionsActivity:uploadUserData, onSuccess!");
            }
        });
    }

    private Fragment invalidateMenu() {
        // Finds the current page's fragment by the tag FragmentPagerAdapter gives it, built from
        // the pager's view id and the position; returns null if that page has not been created
        // yet.
        return getSupportFragmentManager().findFragmentByTag(new StringBuilder().append("android:switcher:").append(AppResources.ViewIds.activity_registration_additions_pager).append(":").append(this.pager.getCurrentItem()).toString());
    }

    private class AdditionsPagerAdapter extends FragmentPagerAdapter {
        private final Context context;
        private final List<String> screens;

        public AdditionsPagerAdapter(Context context, FragmentManager fragmentManager, List<String> screens) {
            super(fragmentManager);
            this.context = context;
            this.screens = screens;
        }

        @Override
        public Fragment getItem(int position) {
            // The class name at this position is instantiated with no arguments.
            return Fragment.instantiate(this.context, this.screens.get(position));
        }

        @Override
        public int getCount() {
            return this.screens.size();
        }
    }
}
