package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.mountainbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Adding an interval workout, as the interval list starts the editor: it opens under its toolbar, ready to edit. */
@RunWith(RobolectricTestRunner.class)
public class IntervalDetailActivityTest {

    @Test
    public void newWorkoutOpensInEditModeUnderTheToolbar() {
        LocalSessions.setUp();
        Intent add = new Intent(RuntimeEnvironment.getApplication(), IntervalDetailActivity.class);
        IntervalDetailActivity editor = Robolectric.buildActivity(IntervalDetailActivity.class, add).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(editor.getString(R.string.interval_training), editor.getSupportActionBar().getTitle().toString());
        assertTrue(editor.getToolbar().getNavigationIcon() != null);
        assertTrue(((EditText) editor.findViewById(R.id.fragment_interval_name)).isEnabled());
    }
}
