/*
 * Full-screen swipeable viewer for a session's geotagged photos. The photo list from the intent is
 * turned into URI strings and paged by StringListPagerAdapter with a custom page transition. A
 * single fullscreen flag drives the chrome: setFullscreen stores it, slides the toolbar away or
 * back, sets the pager's system UI flags, and either cancels or schedules a delayed hide on the
 * handler. The flag is saved in instance state and reapplied on restore, and toggleFullscreen
 * flips it for callers.
 */
package com.dradatro.android.activities;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradatro.android.adapter.StringListPagerAdapter;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.data.GeotaggedPhoto;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.util.SessionUtils;

import java.util.ArrayList;

public class GeotagBrowserActivity extends BaseFragmentActivity {

    private StringListPagerAdapter adapter;
    private ViewPager pager;
    private ArrayList<GeotaggedPhoto> photos;
    private ArrayList<String> photoUrls;

    private boolean fullscreen = false;

    private final Handler handler = new Handler();
    /**
     * Posted by scheduleHide and removed by cancelHide. Both calls match this same instance by
     * identity.
     */
    private Runnable hideRunnable = new Runnable() {
        public void run() {
            setFullscreen(true, true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        inflateContent(R.layout.activity_geotag_browser);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra under "imageUrls" is read as an ArrayList of GeotaggedPhoto, and SessionUtils
        // turns it into the string URIs the adapter pages.
        photos = (ArrayList<GeotaggedPhoto>) getIntent().getSerializableExtra("imageUrls");
        photoUrls = SessionUtils.getPhotoUris(photos);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new StringListPagerAdapter(getSupportFragmentManager(), photoUrls);
        pager.setAdapter(adapter);
        // Passing true draws pages last to first, so the left page is drawn over the right one as
        // it slides across.
        pager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (position < 0 || position >= 1) {
                    // (-Infinity,0)
                    // [1,+Infinity)
                    page.setTranslationX(0F);
                    page.setAlpha(1F);
                    page.setScaleX(1);
                    page.setScaleY(1);
                } else {
                    // [0,1)
                    page.setTranslationX(-position * page.getWidth());
                    page.setAlpha(Math.max(0, 1.0f - position));
                    float scale = Math.max(0, 1.0f - position * 0.3f);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            }
        });

        // Below KitKat the toolbar is pushed down by the status bar height through its top margin.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ((RelativeLayout.LayoutParams) getToolbar().getLayoutParams()).topMargin = DeviceUtil.getStatusBarHeight(this);
        }

        // Initial layout
        setFullscreen(fullscreen, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fullscreen", fullscreen);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fullscreen = savedInstanceState.getBoolean("fullscreen");
        // Reapplies the saved mode without a delayed hide.
        setFullscreen(fullscreen, false);
    }

    public void toggleFullscreen() {
        setFullscreen(!fullscreen, false);
    }

    /**
     * isDelayedFadeWanted matters only when leaving fullscreen. It shows the chrome, then
     * hideRunnable switches back to fullscreen after 100 ms. Entering fullscreen cancels any
     * pending hide so it does not run again.
     */
    protected void setFullscreen(boolean fullscreen, boolean isDelayedFadeWanted) {
        this.fullscreen = fullscreen;
        if (this.fullscreen) {
            applySystemUi(true);
            cancelHide();
        } else {
            applySystemUi(false);
            if (isDelayedFadeWanted) {
                scheduleHide();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void applySystemUi(boolean fullscreen) {
        final Toolbar toolbar = getToolbar();
        if (fullscreen) {
            // Moves up by the toolbar height plus the status bar height, so the toolbar clears the
            // top edge entirely.
            toolbar.animate().translationY(-toolbar.getHeight() - DeviceUtil.getStatusBarHeight(this));
        } else {
            toolbar.animate().translationY(0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int visibility;
            if (fullscreen) {
                // LAYOUT_FULLSCREEN and LAYOUT_STABLE are set in both states, so the pager's
                // layout does not shift when the status bar hides. Only FULLSCREEN and LOW_PROFILE
                // toggle.
                visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LOW_PROFILE;
            } else {
                visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
            pager.setSystemUiVisibility(visibility);
        } else {
            // Before Jelly Bean only LOW_PROFILE is used, which dims the system bars rather than
            // hiding them.
            pager.setSystemUiVisibility(fullscreen ?
                    View.SYSTEM_UI_FLAG_LOW_PROFILE : 0);
        }
    }


    private void scheduleHide() {
        handler.postDelayed(hideRunnable, 100);
    }

    private void cancelHide() {
        handler.removeCallbacks(hideRunnable);
    }

}
