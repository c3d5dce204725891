/*
 * Supplies the fragments of a one-row grid pager, choosing each page only by its column index. The
 * ambient flag is set in the constructor and toggled by onEnterAmbient/onExitAmbient. It is read
 * only when a values page is created, so pages already made keep the mode they were built with.
 */
package com.dradatro.android.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.wearable.view.FragmentGridPagerAdapter;

import com.dradatro.android.fragments.DetailStopFragment;
import com.dradatro.android.fragments.DetailValuesFragment;
import com.dradatro.android.fragments.SessionMapFragment;

/**
 * The pages of the watch's live session screen, in one row: the values, the map and the stop
 * page. In ambient mode new value pages are made in their ambient layout.
 */
public class DetailGridPagerAdapter extends FragmentGridPagerAdapter
{
    /**
     * Column indices of the pages; COLUMN_COUNT must stay one past the last index so
     * getColumnCount covers every page.
     */
    private static final int COLUMN_VALUES = 0;
    private static final int COLUMN_MAP = 1;
    private static final int COLUMN_STOP = 2;
    private static final int COLUMN_COUNT = 3;

    private boolean ambient;

    public DetailGridPagerAdapter(FragmentManager fragmentManager, boolean ambient)
    {
        super(fragmentManager);
        this.ambient = ambient;
    }

    @Override
    public Fragment getFragment(int row, int column)
    {
        switch (column)
        {
            case COLUMN_MAP:
                SessionMapFragment map = new SessionMapFragment();
                Bundle args = new Bundle();
                args.putBoolean(SessionMapFragment.EXTRA_SHOW_END, false);
                map.setArguments(args);
                return map;
            case COLUMN_STOP:
                return DetailStopFragment.newInstance();
            case COLUMN_VALUES:
            // Any column other than 1 or 2 falls through to a values page, so e.g. column 5 yields
            // a values page rather than null.
            default:
                return DetailValuesFragment.newInstance(ambient);
        }
    }

    @Override
    public int getRowCount()
    {
        return 1;
    }

    @Override
    public int getColumnCount(int row)
    {
        return COLUMN_COUNT;
    }

    /**
     * Only values pages created after this call use the ambient layout; pages already handed out
     * are not rebuilt here.
     */
    public void onEnterAmbient()
    {
        ambient = true;
    }

    public void onExitAmbient()
    {
        ambient = false;
    }

    public boolean isAmbient()
    {
        return ambient;
    }
}
