/*
 * Builds What's New from a plain launch intent and checks two things: its title is whats_new_title
 * formatted with the installed package's versionName, and Back finishes it.
 */
package com.dradatro.android.common.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dradatro.android.common.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What's New, as the settings open it: titled with the installed version, closed by Back. */
@RunWith(RobolectricTestRunner.class)
public class WhatsNewActivityTest {

    @Test
    public void openedFromSettingsItNamesTheVersionAndClosesOnBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The expected version is read from the package manager, so the test follows whatever
        // versionName the build reports.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        WhatsNewActivity activity = Robolectric.buildActivity(WhatsNewActivity.class,
                new Intent(app, WhatsNewActivity.class)).setup().get();

        assertEquals(app.getString(R.string.whats_new_title, version), activity.getTitle().toString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
