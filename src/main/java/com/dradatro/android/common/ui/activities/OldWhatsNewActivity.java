/*
 * Shows the what's-new pages in a ViewPager with a line indicator, and titles the screen with the
 * app's version name. Leaving through a menu item or the back button reports how far the user
 * paged, but only for a first-run showing. It also starts the activity whose class name came in
 * the intent, if there is one. The go-pro menu item is hidden for pro users and otherwise opens a
 * store link.
 */
package com.dradatro.android.common.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.adapter.WhatsNewPagerAdapter;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.util.AppLinkUtil;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;
import com.dradatro.android.common.view.IndicatorLineView;

public class OldWhatsNewActivity extends DradatroBaseFragmentActivity {
    private WhatsNewPagerAdapter pagerAdapter;
    private boolean showFirstRun;
    private boolean showLogo;
    private Class<?> targetActivity;
    private ViewPager viewPager;
    
    public OldWhatsNewActivity() {
        showFirstRun = true;
        showLogo = false;
    }

    private void continueAndFinish(boolean flag) {
        // This gives the percentage of pages reached. For example, with 4 pages and the user on
        // index 1, it is round(25 * 2) = 50. The last page always gives 100.
        int i = Math.round((100F / (float)pagerAdapter.getCount()) * (float)(viewPager.getCurrentItem() + 1));
        if(showFirstRun)
            CommonTrackingHelper.getInstance().trackWhatsNew(i);
        // targetActivity is null when no class extra was given or the class could not be loaded.
        // In that case the screen only closes.
        if(targetActivity != null)
            startActivity(new Intent(getApplicationContext(), targetActivity));
        // Back passes false here because super.onBackPressed closes the activity itself.
        if(flag)
            finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.h);
        Intent intent = getIntent();
        // When the extras are missing, both flags keep their constructor defaults of true and
        // false.
        showFirstRun = intent.getBooleanExtra("fr", showFirstRun);
        showLogo = intent.getBooleanExtra("showLogo", showLogo);
        if(!showLogo) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // The class is loaded by name. An unknown name leaves targetActivity null and does not
        // crash.
        String s = intent.getStringExtra("class");
        if(s != null) {
            try {
                targetActivity = Class.forName(s);
            } catch (ClassNotFoundException e) {
                targetActivity = null;
            }
        }
        // Any failure while reading the version name leaves the default title in place.
        try {
            s = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            setTitle(getString(R.string.bR, new Object[] {
                s
            }));
            getSupportActionBar().setTitle(getString(R.string.bR, new Object[] {
                s
            }));
        } catch(Exception exception) { }
        pagerAdapter = new WhatsNewPagerAdapter(getSupportFragmentManager(), this);
        viewPager = (ViewPager)findViewById(R.id.ak);
        viewPager.setAdapter(pagerAdapter);
        ((IndicatorLineView)findViewById(R.id.w)).setViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.c, menu);
        MenuItem item = menu.findItem(R.id.C);
        // The go-pro item is hidden when the configuration reports a pro user.
        if(ApplicationStatus.getInstance().getProjectConfiguration().isProUser())
            item.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        int itemId = menuitem.getItemId();
        if(itemId == R.id.D) {
            continueAndFinish(true);
        } else if(itemId == R.id.C) {
            CommonUtils.openUrl(this, AppLinkUtil.generateProAppStoreLink(this, "go_pro", "gopro_button_whats_new", ApplicationStatus.getInstance().getProjectConfiguration().getProjectPackage(), "pro"));
        }
        return super.onOptionsItemSelected(menuitem);
    }

    @Override
    public void onBackPressed() {
        // This tracks and starts the target activity before the default back handling closes this
        // screen.
        continueAndFinish(false);
        super.onBackPressed();
    }
}
