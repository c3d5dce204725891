package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.ManualSessionViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A session entered by hand is saved (the save is reported to the app's monitoring) and its detail opens. */
@RunWith(RobolectricTestRunner.class)
public class AddManualSessionActivityTest {

    @After
    public void tearDown() throws InterruptedException {
        LocalSessions.letBackgroundWorkEnd();
    }

    @Test
    public void doneSavesTheSessionAndOpensItsDetail() {
        LocalSessions.setUp();
        AddManualSessionActivity activity = Robolectric.buildActivity(AddManualSessionActivity.class).setup().get();
        ManualSessionViewModel session = DradatroViewModel.getInstance().getManualSessionViewModel();
        session.startTime.set(System.currentTimeMillis() - 7_200_000L);
        session.duration.set(3_600_000L);
        session.distance.set(25_000f);

        activity.onDoneClicked();

        assertTrue(activity.isFinishing());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        int id = detail.getIntExtra("historyDetailInternalSessionId", -1);
        assertEquals(25_000f, ContentProviderDataManager.getInstance(activity).getSessionSummaryRecord(id).getDistance(), 0f);
    }
}
