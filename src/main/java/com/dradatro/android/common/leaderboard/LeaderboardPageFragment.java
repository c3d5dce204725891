/*
 * Shows one period's leaderboard as a list. On attach it takes the activity as its LeaderboardHost
 * and reads the period from its arguments. While resumed it is registered with the host, and it
 * requests its page on resume and on every filter change. Results come back through the
 * LeaderboardListener callbacks, which clear the host's refreshing flag for the period and replace
 * the list adapter.
 */
package com.dradatro.android.common.leaderboard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import at.dradatro.server.comm.resources.data.statistics.LeaderboardStatisticsData;

import java.util.ArrayList;
import java.util.List;

/**
 * One period's page of LeaderboardActivity: loads its ranks through the LeaderboardHost when shown
 * and when the scope changes, and lists them as "rank. user".
 */
public class LeaderboardPageFragment extends ListFragment implements LeaderboardListener {

    private static final String ARG_PERIOD = "period";

    private LeaderboardHost host;
    private int period;

    public static LeaderboardPageFragment newInstance(int period) {
        LeaderboardPageFragment fragment = new LeaderboardPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PERIOD, period);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement LeaderboardHost or this cast throws
        // ClassCastException; the next line needs the argument that newInstance sets.
        host = (LeaderboardHost) activity;
        period = getArguments().getInt(ARG_PERIOD);
    }

    @Override
    public void onResume() {
        super.onResume();
        host.addListener(this);
        load();
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause stops filter changes from reaching a paused page.
        host.removeListener(this);
        super.onPause();
    }

    public int getPeriod() {
        return period;
    }

    /** Asks the host for this page; the host ignores it unless this page is the one shown. */
    public void load() {
        if (host != null && isAdded()) {
            host.setRefreshing(period, true);
            host.loadLeaderboardPage(hashCode(), period, this);
        }
    }

    @Override
    public void onFilterChanged() {
        load();
    }

    @Override
    public void onLeaderboardLoaded(int rankStart, int rankEnd, List<LeaderboardStatisticsData> entries, LeaderboardStatisticsData currentUser) {
        // Cleared even when the fragment was detached meanwhile, so the host's refresh indicator
        // does not stay on.
        host.setRefreshing(period, false);
        if (!isAdded()) {
            return;
        }
        List<String> rows = new ArrayList<String>();
        if (entries != null) {
            // Ranks are numbered by position from rankStart; for example, rankStart 11 with three
            // entries gives rows 11., 12. and 13.
            int rank = rankStart;
            for (LeaderboardStatisticsData entry : entries) {
                rows.add(rank++ + ". " + entry.getUserId());
            }
        }
        // The user's own entry is appended with a "..." prefix only when it is missing from the
        // shown entries.
        if (currentUser != null && !contains(entries, currentUser)) {
            rows.add("... " + currentUser.getUserId());
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onLeaderboardError() {
        host.setRefreshing(period, false);
        if (isAdded()) {
            setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>()));
        }
    }

    /** Whether the entries hold the user (by user id). */
    public static boolean contains(List<LeaderboardStatisticsData> entries, LeaderboardStatisticsData user) {
        // A null list or a user without an id never matches; user itself must not be null.
        if (entries == null || user.getUserId() == null) {
            return false;
        }
        for (LeaderboardStatisticsData entry : entries) {
            if (user.getUserId().equals(entry.getUserId())) {
                return true;
            }
        }
        return false;
    }
}
