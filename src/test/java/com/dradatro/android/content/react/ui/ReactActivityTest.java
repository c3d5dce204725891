/*
 * Opens a ReactActivity through Robolectric and asks ContentModule.openScreen for the next screen.
 * The resulting intent is caught rather than launched and opened as a second activity, whose
 * launch properties are read from the arguments of the fragment tagged reactContent. A back press
 * then closes it.
 */
package com.dradatro.android.content.react.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.dradatro.android.content.react.ReactNativeManager;
import com.dradatro.android.content.react.modules.ContentModule;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * React content screens: a screen opened from React gets its name and arguments as launch
 * properties; without a React bundle nothing takes the back press, which closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactActivityTest {

    private static ReactActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(ReactActivity.class, intent).setup().get();
    }

    @Test
    public void aScreenOpenedFromReactGetsItsNameAndArgumentsAndBackClosesItWithoutABundle() {
        ReactActivity feed = open(new Intent(RuntimeEnvironment.getApplication(), ReactActivity.class).putExtra("screenName", "feed"));
        // Opening the activity makes it the manager's current activity.
        assertEquals(feed, ReactNativeManager.getInstance().getCurrentActivity());

        JavaOnlyMap details = new JavaOnlyMap();
        details.putBoolean("own", true);
        JavaOnlyMap args = new JavaOnlyMap();
        args.putInt("userId", 7);
        args.putString("name", "Robin");
        args.putNull("avatar");
        args.putMap("details", details);
        // The module gets a React context wrapping the feed screen, so the screen it starts is
        // recorded against feed.
        new ContentModule(new ReactApplicationContext(feed), ReactNativeManager.getInstance()).openScreen("profile", args);

        // Robolectric records the started activity's intent instead of starting it, so the test
        // opens it itself below with the exact extras.
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(ReactActivity.class.getName(), next.getComponent().getClassName());
        ReactActivity profile = open(next);
        Bundle props = profile.getSupportFragmentManager().findFragmentByTag("reactContent").getArguments();
        assertEquals("profile", props.getString("screenName"));
        Bundle navigation = props.getBundle("navigationArgs");
        // numbers come over as doubles, maps as bundles, nulls are left out
        assertEquals(7.0, navigation.getDouble("userId"), 0);
        assertEquals("Robin", navigation.getString("name"));
        assertTrue(navigation.getBundle("details").getBoolean("own"));
        // The key that was put as null is not in the bundle at all.
        assertFalse(navigation.containsKey("avatar"));

        profile.onBackPressed();
        // isFinishing is true only once finish() has been called, so the back press closed the
        // screen.
        assertTrue(profile.isFinishing());
    }
}
