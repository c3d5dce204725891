package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.view.WearableListView;

import com.dradatro.android.StartRunner;
import com.dradatro.android.WatchRunner;
import com.dradatro.android.pro2.R;
import com.dradatro.android.util.ActionBroadcastReceiver;
import com.dradatro.android.util.SportType;
import com.dradatro.android.util.WatchState;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The watch app, started from its launcher: pick the sport, then start; the start goes to the
 * phone with the chosen sport.
 */
@RunWith(WatchRunner.class)
@Config(application = Application.class)
public class WatchSessionSetupTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pickMountainBikingThenStart() throws Exception {
        SessionSetupActivity setup = (SessionSetupActivity) StartRunner.start();
        // its first screen: the start row and the sport row
        assertEquals(Arrays.asList(setup.getString(R.string.action_start), setup.getString(SportType.toResourceId(WatchState.getInstance().getSportType(app)))),
                StartRunner.visibleTexts(setup));

        // row 1 opens the sport chooser
        setup.onClick(bind(setup.listView, 1));
        Intent choose = shadowOf(setup).getNextStartedActivity();
        assertEquals(ChooseSportTypeActivity.class.getName(), choose.getComponent().getClassName());
        ChooseSportTypeActivity chooser = Robolectric.buildActivity(ChooseSportTypeActivity.class, choose).setup().get();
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

        // the start goes to the receiver that sends it to the phone (run here as the host delivers
        // it; the host's delivery would keep an error to itself)
        setup.onClick(bind(setup.listView, 0));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent start = sent.get(sent.size() - 1);
        assertEquals(ActionBroadcastReceiver.ACTION_START, start.getAction());
        assertTrue(setup.isFinishing());
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(start);
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(app, start);
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    private static WearableListView.ViewHolder bind(WearableListView list, int position) {
        RecyclerView.Adapter<WearableListView.ViewHolder> adapter = list.getAdapter();
        WearableListView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }
}
