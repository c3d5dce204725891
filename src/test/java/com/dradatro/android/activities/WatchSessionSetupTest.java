package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBeanPhoneData;
import com.dradatro.android.util.ActionBroadcastReceiver;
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
    public void pickCyclingThenStart() throws Exception {
        SessionSetupActivity setup = (SessionSetupActivity) StartRunner.start();
        // its first screen: the start row and the sport row, before any choice the phone app's first sport
        assertEquals(Arrays.asList(setup.getString(R.string.action_start), setup.getString(R.string.sporttype_mountainbiking)),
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
            if (((ChooseSportTypeActivity.Holder) row).getSportType() == 3) {
                chooser.onClick(row);
            }
        }
        assertTrue(chooser.isFinishing());
        assertEquals(3, WatchState.getInstance().getSportType(app));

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

    @Test
    public void thePhonesSessionShowsItsValuesAndItsStopClosesTheScreen() throws Exception {
        SessionSetupActivity setup = (SessionSetupActivity) StartRunner.start();
        setup.onClick(bind(setup.listView, 0));
        // the phone records: its first values open the session screen
        CommunicationBeanPhoneData first = WatchRunner.phoneSends(true, 1250f, 95000L, 14.2f);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        DetailActivity detail = (DetailActivity) WatchRunner.open(opened);
        assertTrue(StartRunner.visibleTexts(detail).containsAll(values(first)));

        // the next values replace them on the open screen, which stays the only one
        CommunicationBeanPhoneData second = WatchRunner.phoneSends(true, 2480f, 190000L, 17.5f);
        assertTrue(StartRunner.visibleTexts(detail).containsAll(values(second)));
        assertFalse(StartRunner.visibleTexts(detail).contains(first.getDuration()));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // the phone stops: the screen closes
        WatchRunner.phoneSends(false, 2480f, 190000L, 0f);
        assertTrue(detail.isFinishing());
    }

    private static List<String> values(CommunicationBeanPhoneData data) {
        return Arrays.asList(data.getDuration(), data.getDistance() + " " + data.getDistanceUnit(), data.getSpeed() + " " + data.getSpeedUnit());
    }

    @SuppressWarnings("unchecked")
    private static WearableListView.ViewHolder bind(WearableListView list, int position) {
        RecyclerView.Adapter<WearableListView.ViewHolder> adapter = list.getAdapter();
        WearableListView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }
}
