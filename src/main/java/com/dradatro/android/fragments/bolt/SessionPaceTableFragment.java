/*
 * Shows a table of split items for the current session, built from the session tracker's distance
 * splits taken in consecutive pairs, each pair averaged over 1000 by SplitCalculator. The view is
 * built in onCreateView, which resets the tracking state, loads the splits and registers with
 * EventBus. After that, sticky DashboardDataChangedEvents either rebuild the table when more
 * splits have arrived or just repaint it when the pace has changed. currentSplitSize and
 * currentPace remember what was last shown, so the table only redraws when something differs.
 * onDestroyView unregisters from the bus and unbinds the views.
 */
package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.adapter.bolt.PaceTableAdapter;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.events.bolt.DashboardDataChangedEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DistanceSplitTracker;
import com.dradatro.android.util.SplitCalculator;

import minezo.binding.IObservableCollection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionPaceTableFragment extends Fragment {

    /**
     * Set by ButterKnife.bind in onCreateView and nulled by ButterKnife.unbind in onDestroyView.
     */
    @Bind(R.id.fragment_session_pace_table_list) protected ListView list;

    private PaceTableAdapter adapter;
    private CurrentSessionModel sessionModel;
    /**
     * Number of distance splits the table was last built from; compared against the tracker to
     * spot new splits.
     */
    private int currentSplitSize = 0;
    /**
     * Pace value at the last repaint, so repaints happen only when the pace moves.
     */
    private float currentPace = 0.0f;


    public static SessionPaceTableFragment newInstance(){
        return new SessionPaceTableFragment();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DashboardDataChangedEvent dashboardDataChangedEvent) {
        // A sticky event is delivered as soon as the fragment registers in onCreateView, before it
        // is resumed, so that delivery is skipped here; the initial load in onCreateView and the
        // notify in onResume cover that case.
        if(isResumed()){
            // The table is rebuilt only when the split count has grown and is even, because items
            // are made from pairs. For example, going from 4 to 5 splits does nothing here, while
            // reaching 6 rebuilds three items.
            if (sessionModel.getSessionTracker().distanceSplits.size() > currentSplitSize && sessionModel.getSessionTracker().distanceSplits
                    .size() % 2 == 0) {
                currentSplitSize = sessionModel.getSessionTracker().distanceSplits.size();
                // Rebuilds the whole list from index 0 with provider 0, the same choice as the
                // initial load.
                loadSplitItems(sessionModel.getSessionTracker().distanceSplits, 0);
            } else if (sessionModel.pace.get().floatValue() != currentPace){
                //only repaint if something has changed
                adapter.notifyDataSetChanged();
                currentPace = sessionModel.pace.get().floatValue();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionModel = CurrentSessionModel.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_session_pace_table, container, false);
        ButterKnife.bind(this, result);
        EventBus.getDefault().register(this);
        // Reset on each view creation so a recreated view compares against a fresh state rather
        // than values from the previous view.
        currentSplitSize = 0;
        currentPace = 0.0f;

        // The adapter starts empty; loadSplitItems fills it through setSplits.
        adapter = new PaceTableAdapter(getActivity(), new ArrayList<SplitItem>());

        // Only attach the adapter when the list view was found in the layout.
        if (list != null) {
            list.setAdapter(adapter);
        }

        // Initial fill, so the table is populated even though the first sticky event is skipped
        // while the fragment is not yet resumed.
        loadSplitItems(sessionModel.getSessionTracker().distanceSplits, 0);

        return result;
    }

    @Override
    public void onDestroyView() {
        // Paired with the register call in onCreateView, so events stop once the view is gone.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints on resume to reflect any data that arrived while the fragment was not resumed
        // and events were ignored.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Builds one SplitItem per pair of consecutive collection entries and hands the list to the
     * adapter. targetProvider 0 passes true and 1 passes false as the last argument to
     * createAverageSplit. Nothing happens if the activity is gone or finishing.
     */
    protected void loadSplitItems(final IObservableCollection<?> gpsPoints, final int targetProvider) {
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            final List<SplitItem> list = new ArrayList<>();
            SplitItem item = null;
            for (int i = 0; i < gpsPoints.size(); i += 2) {
                // If there are less than 2 items, we don't calculate split items
                if(i + 2 > gpsPoints.size()) {
                    break;
                }

                if (targetProvider == 0) {
                    item = SplitCalculator.createAverageSplit(1000, getSublist(gpsPoints, i, i + 2), null, true);
                } else if (targetProvider == 1) {
                    item = SplitCalculator.createAverageSplit(1000, getSublist(gpsPoints, i, i + 2), null, false);
                }
                list.add(item);
            }
            // The adapter is updated on the UI thread. Android's runOnUiThread runs the task
            // immediately when already on that thread, and otherwise posts it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setSplits(list);
                }
            });
        }
    }

    /**
     * Copies the entries in the half-open range start to end. Each entry is cast to SplitItem, so
     * a collection holding anything else throws ClassCastException.
     */
    private static ArrayList<SplitItem> getSublist(IObservableCollection<?> list, int start, int end) {
        ArrayList<SplitItem> reList = new ArrayList<SplitItem>();
        for (int i = start; i < end; i++) {
            reList.add((SplitItem) list.getItem(i));
        }

        return reList;
    }
}
