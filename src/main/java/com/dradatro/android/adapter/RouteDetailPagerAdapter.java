/*
 * Pager adapter for route details that builds all pages eagerly in the constructor: an optional
 * grade chart, then details, then the map, each paired with its uppercased title in a
 * TitleFragment. getItem hands back those prebuilt instances. On tablets in landscape every page
 * takes half the pager width, so two sit side by side.
 */
package com.dradatro.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.fragments.NoPlayServicesAvailableFragment;
import com.dradatro.android.fragments.RouteDetailFragment;
import com.dradatro.android.fragments.RouteGradientChartFragment;
import com.dradatro.android.fragments.maps.googlev2.GoogleV2DetailMapFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.ArrayList;
import java.util.List;

public class RouteDetailPagerAdapter extends FragmentPagerAdapter
{

    private boolean isTabletLandscape;
    private final List<TitleFragment> titleFragments;

    public RouteDetailPagerAdapter(FragmentManager fragmentManager, Context context)
    {
        super(fragmentManager);
        isTabletLandscape = false;
        titleFragments = new ArrayList<TitleFragment>();
        // An orientation of 2 is Configuration.ORIENTATION_LANDSCAPE; phones never count as
        // landscape tablets here.
        int orientation = context.getResources().getConfiguration().orientation;
        boolean tabletLandscape;
        if(DradatroUtils.isTablet(context) && orientation == 2)
            tabletLandscape = true;
        else
            tabletLandscape = false;
        isTabletLandscape = tabletLandscape;
        DradatroConfiguration runtasticconfiguration = (DradatroConfiguration)ApplicationStatus.getInstance().getConfiguration();
        // Grade is added first and only when supported and enabled, so details sits at index 0 or
        // 1 and the map at 1 or 2.
        if(runtasticconfiguration.isGradeSupported() && runtasticconfiguration.isGradeEnabled())
        {
            TitleFragment gradePage = new TitleFragment();
            gradePage.fragment = RouteGradientChartFragment.populateCharts();
            gradePage.title = context.getString(R.string.grade).toUpperCase();
            titleFragments.add(gradePage);
        }
        TitleFragment detailsPage = new TitleFragment();
        detailsPage.fragment = RouteDetailFragment.newInstance();
        detailsPage.title = context.getString(R.string.details).toUpperCase();
        titleFragments.add(detailsPage);
        TitleFragment mapPage = new TitleFragment();
        // The Play Services check runs once at construction, so the map page does not switch if
        // availability changes while this adapter lives.
        if(DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().playServicesAvailable.get().booleanValue())
            mapPage.fragment = GoogleV2DetailMapFragment.newInstance();
        else
            mapPage.fragment = NoPlayServicesAvailableFragment.newInstance();
        mapPage.title = context.getString(R.string.map).toUpperCase();
        titleFragments.add(mapPage);
    }

    @Override
    public int getCount()
    {
        return titleFragments.size();
    }

    @Override
    public Fragment getItem(int i)
    {
        // Returns the same instance each time; FragmentPagerAdapter asks only for a page whose
        // fragment is not already in the FragmentManager.
        return titleFragments.get(i).fragment;
    }

    @Override
    public CharSequence getPageTitle(int i)
    {
        return titleFragments.get(i).title;
    }

    @Override
    public float getPageWidth(int i)
    {
        // With three pages at half width, two are visible at once and the third is reached by
        // swiping.
        float f;
        // two pages side by side on tablets in landscape
        if(isTabletLandscape)
            f = 0.5F;
        else
            f = super.getPageWidth(i);
        return f;
    }

    private static final class TitleFragment
    {
        private String title;
        private Fragment fragment;
    }
}
