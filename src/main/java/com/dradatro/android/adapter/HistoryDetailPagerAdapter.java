/*
 * Pager adapter for a workout's history detail. The constructor fixes the page order once as a
 * list of string resource ids, chosen from the workout type, the pro flag and configuration
 * switches, and each id then serves as both page key and title. getItem turns an id into a new
 * fragment, getPageTitle uppercases the id's string, and getMainPagePosition finds the main page
 * for callers that open on it.
 */
package com.dradatro.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.fragments.GoProFragment;
import com.dradatro.android.fragments.HistoryDetailFragment;
import com.dradatro.android.fragments.HistoryDetailGraphsFragment;
import com.dradatro.android.fragments.HistoryDetailHeartRateZonesFragment;
import com.dradatro.android.fragments.HistoryDetailSplitTableFragment;
import com.dradatro.android.fragments.HistoryGradientChartFragment;
import com.dradatro.android.fragments.NoPlayServicesAvailableFragment;
import com.dradatro.android.fragments.maps.googlev2.GoogleV2DetailMapFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.Vector;

public class HistoryDetailPagerAdapter
    extends FragmentPagerAdapter
{

    private Context context;
    private Vector<Integer> pageIds;
    private boolean showGrade;
    private boolean showHeartRateZones;
    private WorkoutType.Type workoutType;
    private boolean isPro = false;
    private boolean heartRateZonesEnabled;
    private boolean gradeEnabled;

    public HistoryDetailPagerAdapter(FragmentManager fragmentManager, Context context, WorkoutType.Type type, boolean showheartratezones, boolean showgrade)
    {
        super(fragmentManager);
        showHeartRateZones = false;
        showGrade = false;
        DradatroConfiguration runtasticconfiguration = (DradatroConfiguration)ApplicationStatus.getInstance().getConfiguration();
        isPro = ApplicationStatus.getInstance().getConfiguration().isPro();
        heartRateZonesEnabled = runtasticconfiguration.isHeartRateZonesEnabled();
        gradeEnabled = runtasticconfiguration.isGradeSupported() && runtasticconfiguration.isGradeEnabled();
        this.context = context;
        workoutType = type;
        showHeartRateZones = showheartratezones;
        showGrade = showgrade;
        pageIds = new Vector<Integer>();
        pageIds.add(Integer.valueOf(R.string.main));
        // Manual entries get only the main page plus go_pro for non-pro users: [main] or [main,
        // go_pro].
        if(workoutType == WorkoutType.Type.ManualEntry)
        {
            if(!isPro)
                pageIds.add(Integer.valueOf(R.string.go_pro));
        } else
        {
            // Inserts at index 0 push main rightward; with every option on, the order ends as
            // [grade, heart_rate_zones, graphs, split_table, main, map, go_pro], putting main at
            // 4, or at 2 with neither grade nor zones.
            pageIds.add(0, Integer.valueOf(R.string.split_table));
            pageIds.add(0, Integer.valueOf(R.string.graphs));
            pageIds.add(Integer.valueOf(R.string.map));
            if(!isPro)
                pageIds.add(Integer.valueOf(R.string.go_pro));
            // A page is added only when the configuration enables it and the caller asked for it.
            if(heartRateZonesEnabled && showHeartRateZones)
                pageIds.add(0, Integer.valueOf(R.string.heart_rate_zones));
            if(gradeEnabled && showGrade)
                pageIds.add(0, Integer.valueOf(R.string.grade));
        }
    }

    @Override
    public int getCount()
    {
        return pageIds.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        // Every id the constructor can add has a branch below, so the null fallback is not reached
        // for valid positions; FragmentPagerAdapter calls this only when no fragment for the
        // position is already attached.
        int pageId = pageIds.get(position).intValue();
        SherlockFragment fragment = null;
        if(pageId == R.string.heart_rate_zones)
        {
            fragment = HistoryDetailHeartRateZonesFragment.newInstance();
        } else
        if(pageId == R.string.graphs)
        {
            fragment = HistoryDetailGraphsFragment.newInstance();
        } else
        if(pageId == R.string.grade)
        {
            fragment = HistoryGradientChartFragment.populateCharts();
        } else
        if(pageId == R.string.split_table)
        {
            fragment = HistoryDetailSplitTableFragment.newInstance();
        } else
        if(pageId == R.string.main)
        {
            fragment = HistoryDetailFragment.newInstance();
        } else
        if(pageId == R.string.map)
        {
            // Falls back to a notice fragment when Play Services are unavailable; the check runs
            // each time the page is created.
            fragment = (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().playServicesAvailable.get().booleanValue() ? GoogleV2DetailMapFragment.newInstance() : NoPlayServicesAvailableFragment.newInstance());
        } else
        if(pageId == R.string.go_pro)
        {
            fragment = GoProFragment.newInstance();
        }
        return fragment;
    }

    // tag under which the FragmentPagerAdapter stores the page at the given position
    public static String getFragmentTag(int i)
    {
        // The last segment is i; getItemId is not overridden, so FragmentPagerAdapter uses the
        // position as item id and callers should pass a page position.
        return "android:switcher:2131296449:" + i;
    }

    public final int getMainPagePosition()
    {
        // The constructor always adds main, so this never gives -1; a pro workout without grade or
        // zones has [graphs, split_table, main, map] and returns 2.
        return pageIds.indexOf(Integer.valueOf(R.string.main));
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        int pageId = pageIds.get(position).intValue();
        // toUpperCase without a locale uses the device default locale.
        return context.getResources().getString(pageId).toUpperCase();
    }

}
