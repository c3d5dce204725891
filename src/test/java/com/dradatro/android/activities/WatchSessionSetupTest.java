package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.view.WearableListView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.ActionBroadcastReceiver;
import com.dradatro.android.util.WatchState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On the watch: pick the sport, then start; the start goes to the phone with the chosen sport. */
@RunWith(RobolectricTestRunner.class)
public class WatchSessionSetupTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pickMountainBikingThenStart() {
        ChooseSportTypeActivity chooser = Robolectric.buildActivity(ChooseSportTypeActivity.class).setup().get();
        RecyclerView.Adapter adapter = chooser.listView.getAdapter();
        // this flavour offers its three bike sports
        assertEquals(3, adapter.getItemCount());
        for (int position = 0; position < adapter.getItemCount(); position++) {
            WearableListView.ViewHolder row = bind(chooser.listView, position);
            if (((ChooseSportTypeActivity.Holder) row).getSportType() == 4) {
                chooser.onClick(row);
            }
        }
        assertTrue(chooser.isFinishing());
        assertEquals(4, WatchState.getInstance().getSportType(app));

        SessionSetupActivity setup = Robolectric.buildActivity(SessionSetupActivity.class).setup().get();
        // the start row shows its word and nothing else
        ViewGroup startRow = (ViewGroup) bind(setup.listView, 0).itemView;
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < startRow.getChildCount(); i++) {
            if (startRow.getChildAt(i) instanceof TextView) {
                shown.add(((TextView) startRow.getChildAt(i)).getText().toString());
            }
        }
        assertEquals(Collections.singletonList("Start"), shown);
        // row 1 opens the sport chooser again
        setup.onClick(bind(setup.listView, 1));
        assertEquals(ChooseSportTypeActivity.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());

        setup.onClick(bind(setup.listView, 0));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent start = sent.get(sent.size() - 1);
        assertEquals(ActionBroadcastReceiver.ACTION_START, start.getAction());
        assertEquals(ActionBroadcastReceiver.class.getName(), start.getComponent().getClassName());
        assertTrue(setup.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static WearableListView.ViewHolder bind(WearableListView list, int position) {
        RecyclerView.Adapter<WearableListView.ViewHolder> adapter = list.getAdapter();
        WearableListView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }
}
