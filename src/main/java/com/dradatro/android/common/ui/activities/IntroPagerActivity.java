package com.dradatro.android.common.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.onboarding.view.HorizontalPagerIndicator;

/**
 * The launcher's intro: the login pager of {@link BaseLoginActivity} with hooks for its
 * subclass. While a session is recording the intro is skipped; when the installation already has
 * sessions the intro pages count as seen and the pager opens on the login selection.
 */
public abstract class IntroPagerActivity extends BaseLoginActivity
{
    /** The page dots; set once the pager screen is open, null before. */
    protected HorizontalPagerIndicator indicator;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if (hasExistingSessions())
        {
            SettingsProvider.getSettings().hasSeenWelcomeTour.set(true);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean shouldSkipLogin()
    {
        return isRecording() || super.shouldSkipLogin();
    }

    @Override
    public void openLoginScreen()
    {
        super.openLoginScreen();
        indicator = pagerIndicator;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                IntroPagerActivity.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
        onScreenShown();
    }

    /** True while a session is being recorded; the intro is then not shown. */
    protected boolean isRecording()
    {
        return false;
    }

    /**
     * Whether the intro pages can be skipped because sessions were recorded before. The base adds
     * no condition of its own; subclasses that can count sessions return false when there are none.
     */
    protected boolean hasExistingSessions()
    {
        return true;
    }

    /** Called once the pager screen is laid out and shown. */
    protected void onScreenShown()
    {
    }

    /** How far, in pixels, the dots slide down while the last intro page is scrolled away. */
    protected int getIndicatorOffset()
    {
        return 0;
    }

    /**
     * Follows the pager's scrolling. The base slides the dots down by {@link #getIndicatorOffset()}
     * on the way from the last dotted page to the pages after it.
     */
    protected void onPageScrolled(int position, float offset, int offsetPixels)
    {
        if (indicator == null)
        {
            return;
        }
        int lastDot = indicator.getItemCount() - 1;
        if (position == lastDot)
        {
            indicator.setTranslationY(offset * getIndicatorOffset());
        }
        else
        {
            indicator.setTranslationY(position < lastDot ? 0 : getIndicatorOffset());
        }
    }
}
