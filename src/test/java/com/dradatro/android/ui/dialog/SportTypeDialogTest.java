package com.dradatro.android.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.SportTypeViewModel;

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
        while (((SportTypeViewModel.SportTypeItemViewModel) adapter.getItem(position)).Id.get().intValue() == current) {
            position++;
        }
        int picked = ((SportTypeViewModel.SportTypeItemViewModel) adapter.getItem(position)).Id.get().intValue();
        all.performItemClick(all, position, adapter.getItemId(position));
        ShadowLooper.idleMainLooper();
        assertEquals(picked, DradatroViewModel.getInstance().getCurrentSessionViewModel().sportType.get().intValue());
        assertFalse(dialog.isShowing());
        assertTrue(dismissed.get());
    }
}
