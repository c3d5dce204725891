package com.dradatro.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.dradatro.android.pro2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The watch app's start, run with `mvn -B -q test -Dtest=WatchStartExample`: prints the watch's
 * first screen, taps Start, then hands the watch two of a running phone session's "/run" messages
 * and prints the session screen after each, and the phone's stop. WatchSessionSetupTest asserts it.
 */
@RunWith(WatchRunner.class)
@Config(application = Application.class)
public class WatchStartExample {

    @Test
    public void main() throws Exception {
        Activity front = StartRunner.start();
        print(front);
        // the Start row
        ((ViewGroup) front.findViewById(R.id.activity_list)).getChildAt(0).performClick();
        WatchRunner.phoneSends(true, 1250f, 95000L, 14.2f);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity detail = WatchRunner.open(opened);
        print(detail);
        WatchRunner.phoneSends(true, 2480f, 190000L, 17.5f);
        print(detail);
        WatchRunner.phoneSends(false, 2480f, 190000L, 0f);
        System.out.println("== Phone stopped: " + detail.getClass().getName() + (detail.isFinishing() ? " closed" : " still open"));
    }

    private static void print(Activity screen) {
        System.out.println("== Watch: " + screen.getClass().getName());
        for (String text : StartRunner.visibleTexts(screen)) {
            System.out.println("   " + text);
        }
    }
}
