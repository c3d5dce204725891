package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dradatro.android.mountainbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "go pro" screen: its buy button opens the pro app's page in the store, through the app redirect link. */
@RunWith(RobolectricTestRunner.class)
public class GoProActivityTest {

    @Test
    public void goProOpensTheProAppInTheStore() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GoProActivity.class).putExtra(GoProActivity.originExtra, "drawer");
        GoProActivity activity = Robolectric.buildActivity(GoProActivity.class, start).setup().get();

        activity.findViewById(R.id.activity_go_pro_button).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // the app redirect link, which leads to the store, with the caller's origin
        assertEquals("https://www.fitapp.example/apps/android/" + activity.getPackageName() + "/pro?utm_source=pro.lite"
                + "&utm_medium=android&utm_campaign=go_pro&utm_content=drawer", store.getDataString());
    }
}
