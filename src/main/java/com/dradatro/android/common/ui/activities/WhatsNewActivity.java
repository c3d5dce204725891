/*
 * Presents the release notes for the installed version as swipeable pages with an indicator line,
 * titled with the version name. On creation it records the current version code in the general
 * settings and creates a PostLoginFlowHelper that restores the parent stack. Back, home and the
 * close item all go through onBackPressed. onBackPressed reports how far the user paged, then
 * calls openParentActivity before the default back handling. Apps that are not the pro app also
 * show a go-pro item that opens a store link.
 */
package com.dradatro.android.common.ui.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.adapter.WhatsNewPagerAdapter;
import com.dradatro.android.common.ui.R;
import com.dradatro.android.common.ui.util.PostLoginFlowHelper;
import com.dradatro.android.common.util.AppLinkUtil;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;
import com.dradatro.android.common.view.IndicatorLineView;
import com.dradatro.android.common.viewmodel.ViewModel;

public class WhatsNewActivity extends SherlockFragmentActivity {

    private WhatsNewPagerAdapter pagerAdapter;
    private ViewPager pager;
    private boolean doReport = true;

    private PostLoginFlowHelper loginFlowHelper;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_new);
        // Callers can turn off progress reporting with the doReport extra; the field's value of
        // true is the default when the extra is missing.
        doReport = getIntent().getBooleanExtra("doReport", doReport);

        loginFlowHelper = new PostLoginFlowHelper(this);
        loginFlowHelper.restoreParentStack();

        try {
            // Stores the installed version code in the shared settings; if the package is not
            // found, only the stack trace is printed and the setting is left unchanged.
            ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().versionCode.set(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Any failure here is ignored and leaves the default title.
        try {
            String versionString = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            setTitle(getString(R.string.whats_new_title, versionString));
            getSupportActionBar().setTitle(getString(R.string.whats_new_title, versionString));
        } catch (Exception e) {
        }

        pagerAdapter = new WhatsNewPagerAdapter(getSupportFragmentManager(), WhatsNewActivity.this);
        pager = (ViewPager) findViewById(R.id.whats_new_pager);
        pager.setAdapter(pagerAdapter);
        ((IndicatorLineView) findViewById(R.id.whats_new_indicator)).setViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.whats_new, menu);
        // The go-pro entry is hidden in the pro app.
        menu.findItem(R.id.menu_whats_new_go_pro).setVisible(!ApplicationStatus.getInstance().getProjectConfiguration().isProApp());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home and close both go through onBackPressed, so reporting and parent handling run in
        // one place.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.menu_whats_new_close) {
            onBackPressed();
        } else if (itemId == R.id.menu_whats_new_go_pro) {
            CommonUtils.openUrl(WhatsNewActivity.this, AppLinkUtil.generateProAppStoreLink(this, "go_pro",
                    "gopro_button_whats_new", ApplicationStatus.getInstance().getProjectConfiguration()
                            .getAppId(), "pro"));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (doReport) {
            // Percent of pages reached, counting the current page: with 4 pages and current item 1
            // this is round(25 × 2) = 50, and the last page gives 100.
            int percentage = Math.round((100f / (float) pagerAdapter.getCount()) * (float) (pager.getCurrentItem() + 1));
            CommonTrackingHelper.getInstance().trackWhatsNewProgress(percentage);
        }

        // Runs before super.onBackPressed, which finishes this activity.
        loginFlowHelper.openParentActivity();
        super.onBackPressed();
    }
}
