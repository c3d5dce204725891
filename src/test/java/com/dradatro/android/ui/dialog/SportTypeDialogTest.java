/*
 * Opens the sport type dialog through its static show method on a Robolectric activity and reads
 * the adapters of its two lists. One test clicks a type other than the session's current one and
 * checks that the session view model takes it, the dialog closes and the dismiss listener runs;
 * the other seeds local sessions and checks which types the most used list holds.
 */
package com.dradatro.android.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.SportTypeViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The sport type picker of the session screen: its lists come from its view model, a pick applies and closes. */
@RunWith(RobolectricTestRunner.class)
public class SportTypeDialogTest {

    @Test
    public void listsTheSportTypesAndAPickSetsTheSessionsSportType() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final AtomicBoolean dismissed = new AtomicBoolean();
        // The listener only records that it ran, for the check after the pick.
        SportTypeDialog.show(activity, d -> dismissed.set(true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ListView all = (ListView) dialog.findViewById(R.id.popup_sporttype_all);
        ListAdapter adapter = all.getAdapter();
        assertNotNull("the list of all sport types is bound to the dialog's view model", adapter);
        assertTrue(adapter.getCount() > 0);

        // another type than the session's current one
        int current = DradatroViewModel.getInstance().getCurrentSessionViewModel().sportType.get().intValue();
        int position = 0;
        // Skips entries whose Id equals the current sport type, so the final check cannot pass
        // merely because the value was already set.
        while (((SportTypeViewModel.SportTypeItemViewModel) adapter.getItem(position)).Id.get().intValue() == current) {
            position++;
        }
        int picked = ((SportTypeViewModel.SportTypeItemViewModel) adapter.getItem(position)).Id.get().intValue();
        all.performItemClick(all, position, adapter.getItemId(position));
        // Runs work queued on the main looper so whatever the click posted has finished before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertEquals(picked, DradatroViewModel.getInstance().getCurrentSessionViewModel().sportType.get().intValue());
        assertFalse(dialog.isShowing());
        assertTrue(dismissed.get());
    }

    @Test
    public void mostUsedListShowsTheFiveSportTypesWithTheMostSessions() {
        LocalSessions.setUp();
        // sport type 1 has six sessions, type 2 five, ... type 6 one
        for (int type = 1; type <= 6; type++) {
            // 7 - type sessions each: type 1 gets six, type 6 gets one.
            for (int n = 0; n < 7 - type; n++) {
                LocalSessions.insert(type, Calendar.getInstance(), 10_000, 1_800_000);
            }
        }
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A null dismiss listener is passed, as this test never closes the dialog.
        SportTypeDialog.show(activity, null);
        ListAdapter adapter = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_sporttype_most)).getAdapter();

        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(((SportTypeViewModel.SportTypeItemViewModel) adapter.getItem(i)).Id.get().intValue());
        }
        // Ranked by session count the top five are types 1 to 5, so 1 is listed and 6, with one
        // session, is not.
        assertEquals(5, shown.size());
        assertTrue(shown.toString(), shown.contains(1));
        assertFalse(shown.toString(), shown.contains(6));
    }
}
