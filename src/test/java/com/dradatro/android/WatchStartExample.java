package com.dradatro.android;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The watch app's start, run with `mvn -B -q test -Dtest=WatchStartExample`: prints the watch's
 * first screen. WatchSessionSetupTest asserts it.
 */
@RunWith(WatchRunner.class)
@Config(application = Application.class)
public class WatchStartExample {

    @Test
    public void main() throws Exception {
        Activity front = StartRunner.start();
        System.out.println("== Watch: " + front.getClass().getName());
        for (String text : StartRunner.visibleTexts(front)) {
            System.out.println("   " + text);
        }
    }
}
