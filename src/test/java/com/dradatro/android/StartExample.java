package com.dradatro.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The program's start, run with `mvn -B -q test -Dtest=StartExample`: prints the screen in front
 * for a user who is not signed in, then for one who is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class StartExample {

    @Test
    public void main() throws Exception {
        show("Not signed in", StartRunner.start());
        StartRunner.signIn();
        show("Signed in", StartRunner.start());
    }

    private static void show(String title, Activity front) {
        System.out.println("== " + title + ": " + front.getClass().getName());
        for (String text : StartRunner.visibleTexts(front)) {
            System.out.println("   " + text);
        }
    }
}
