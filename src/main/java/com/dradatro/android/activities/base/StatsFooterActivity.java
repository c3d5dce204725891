package com.dradatro.android.activities.base;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dradatro.android.common.ui.drawer.MaterialDrawerActivity;
import com.dradatro.android.common.util.UnitFormatter;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;

import java.util.List;

/**
 * A drawer screen whose drawer header shows the user's totals: the distance of all their sessions
 * and how many there are. The totals are read in the background on start and whenever
 * {@link #updateStats()} is called. Screens of this kind show one layout or fragment and select no
 * drawer item of their own. A screen that loads its statistics from a cursor starts the loader with
 * this activity as the callbacks and gets the cursor in {@link #loadStats(Loader, Cursor)}.
 */
public abstract class StatsFooterActivity extends MaterialDrawerActivity implements LoaderManager.LoaderCallbacks
{
    @Override
    protected void onStart()
    {
        super.onStart();
        updateStats();
    }

    @Override
    public int getDefaultItemId()
    {
        return 0;
    }

    /** Shows the layout in the drawer's content area. */
    public void initContentView(int layoutId, Bundle savedInstanceState)
    {
        showItem(layoutId, savedInstanceState);
    }

    public void initLayout(int layoutId, Bundle savedInstanceState)
    {
        showItem(layoutId, savedInstanceState);
    }

    public void setupContentView(int layoutId, Bundle savedInstanceState)
    {
        showItem(layoutId, savedInstanceState);
    }

    /** Reads the user's totals again and puts them into the drawer header. */
    public void updateStats()
    {
        if (handler == null)
        {
            return;
        }
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                long userId = UserSettings2.getInstance().userId.get();
                if (userId == -1)
                {
                    return;
                }
                List<SessionSummary> sessions = ContentProviderDataManager.getInstance(getApplicationContext()).getHistorySummaries(null, userId);
                if (sessions == null)
                {
                    return;
                }
                float distance = 0;
                for (SessionSummary session : sessions)
                {
                    distance += session.getDistance();
                }
                final String stats = getString(sessions.size() == 1
                                ? R.string.equipment_distance_sum_and_session_count_singular
                                : R.string.equipment_distance_sum_and_session_count_plural,
                        UnitFormatter.formatDistanceWithUnit(distance, StatsFooterActivity.this), String.valueOf(sessions.size()));
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (drawerHeader != null && !isFinishing())
                        {
                            drawerHeader.setStatsData(stats);
                        }
                    }
                });
            }
        });
    }

    /** The base starts no loader of its own, so it creates none. */
    @Override
    public Loader onCreateLoader(int id, Bundle args)
    {
        return null;
    }

    /** Hands each loaded cursor to {@link #loadStats(Loader, Cursor)}. */
    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        loadStats(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
    }

    /** Shows the statistics of a loaded cursor; screens that load one override this. */
    public void loadStats(Loader<Cursor> loader, Cursor data)
    {
    }
}
