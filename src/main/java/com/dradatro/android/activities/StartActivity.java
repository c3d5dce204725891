package com.dradatro.android.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.activities.IntroPagerActivity;
import com.dradatro.android.common.ui.view.OffsetImageView;
import com.dradatro.android.common.util.AppSettingsUpdater;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.util.DeviceUtil;

/**
 * Activity which shows the intro pages
 */
public class StartActivity extends IntroPagerActivity {

    /** Background view */
    private OffsetImageView backgroundView;


    /**
     * Creates this activity and sets up the indicator dots.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Start is disabled on the remote control before anything else, while the intro is
        // showing.
        RemoteControlManager.getInstance().setStartEnabled(false);

        // start loading app settings once
        AppSettingsUpdater.fetchAppSettings();

        // Runs before super.onCreate so the watch connections are updated from the launch intent
        // before the parent sets up its screens.
        handleWatchBitmask();

        //call parent's onCreate()
        super.onCreate(savedInstanceState);

        backgroundView = (OffsetImageView) findViewById(R.id.background);

        //if one of the mandatory elements is not there, do NOT go on
        if (backgroundView == null)
        {
            return;
        }

        //set the color of all dots to white
        int[] colors = new int[indicator.getItemCount()];
        for (int i = 0; i < indicator.getItemCount(); i++)
        {
            colors[i] = Color.WHITE;
        }
        this.indicator.setColors(colors);

        // The dots' width and the background width are only known after layout, so the restore is
        // deferred to the first global layout and the listener detaches itself to run once.
        this.indicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @Override
            public void onGlobalLayout()
            {
                if (indicator != null)
                {
                    // remove the layout listener
                    StartActivity.this.indicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Index of the last intro page; with an empty page list this is -1.
                    int lastItemPosition = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getIntroPages().size() - 1;
                    // set indicator translation if user is already on the last page due to configuration change
                    if (viewPager.getCurrentItem() > lastItemPosition)
                    {
                        // After a configuration change past the last intro page, the dots are
                        // shifted a full background width left, matching the end state of
                        // onPageScrolled at offset 1.
                        indicator.setTranslationX(-backgroundView.getWidth());
                    }
                }
            }
        });
    }

    /**
     * Queries if there is a running training session.
     * 
     * @return true if there is a training session going on.
     */
    @Override
    protected boolean isRecording()
    {
        if(CurrentSessionModel.getInstance().isRecording()){
            return true;
        }else{
            return false;
        }
    }

    @Override
    protected void onScreenShown()
    {
        super.onScreenShown();

        // Lets a connected watch know the phone needs the user's attention while this screen is
        // shown.
        com.dradatro.android.heartratezones.RemoteControlManager.getInstance().setScreenState(ScreenState.PHONE_ATTENTION);
    }

    /**
     * Gets the number of pixels that the dots should be moved when scrolling, depending on the screen density.
     * 
     * @return number of pixels
     */
    @Override
    protected int getIndicatorOffset()
    {
        // 30 dp converted to pixels, e.g. 60 px at density 2.0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
    }

    @Override
    protected int getBackgroundColor() {
        //set the color for the current background
        if (DeviceUtil.isTablet(this))
        {
            return this.getResources().getColor(R.color.login_background_color_tablet);
        }
        else
        {
            return this.getResources().getColor(R.color.login_background_color);
        }
    }

    /**
     * Moves the indicator dots along with the scrolling when leaving the last intro page.
     * 
     * @param position The position of the currently shown page, starting at zero.
     * @param offset The fraction of the page that has been scrolled.
     * @param offsetPixels The offset in pixels. May be negative.
     */
    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels)
    {
        super.onPageScrolled(position, offset, offsetPixels);

        int lastItemPosition = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getIntroPages().size() - 1;

        // only if the background view exists
        if (backgroundView != null)
        {
            // On the last intro page the dots slide left in step with the scroll: at offset 0.5
            // and a 720 px wide background they move 360 px.
            if (position == lastItemPosition)
            {
                
                // re-position indicator dots
                indicator.setTranslationX(-(offset * backgroundView.getWidth()));
            }
            else if (position < lastItemPosition)
            {
                // FIXME: this code only works if the user slides ONE page or resets the position
                indicator.setTranslationX(0);
            }
        }
    }

    private void handleWatchBitmask() {
        // -1 is passed on when the intent carries no "watchBitmask" extra.
        int currentBitmask = getIntent().getIntExtra("watchBitmask", -1);

        com.dradatro.android.heartratezones.RemoteControlManager.getInstance().updateConnections(this, currentBitmask);
    }

    @Override
    protected boolean hasExistingSessions()
    {
        ContentProviderDataManager contentProviderDataManager = ContentProviderDataManager.getInstance(this);
        // With no stored default sessions the parent check is skipped and the answer is always
        // false.
        if (contentProviderDataManager.getDefaultSessionCount() > 0)
        {
            return super.hasExistingSessions();
        }
        else
        {
            return false;
        }
    }

}
