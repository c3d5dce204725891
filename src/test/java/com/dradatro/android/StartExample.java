package com.dradatro.android;

import android.app.Activity;

import com.dradatro.android.user.model.DeviceAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The program's start, run with `mvn -B -q test -Dtest=StartExample`: starts the web service
 * stand-in (stubs/server) and points the app at it, prints the screen in front for a user who is
 * not signed in, registers a user through the app's sign-up, signs in again on the sign-in screen
 * with e-mail and password and prints the screen in front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, shadows = DeviceAccountManager.class)
public class StartExample {

    @Test
    public void main() throws Exception {
        System.out.println("== Web service stand-in at " + StartRunner.standIn().url());
        TestUser.signedOut();
        Activity start = StartRunner.start();
        show("Not signed in", start);
        StartRunner.signUp(start, "robin@mail.example", "s3cret-pass");
        System.out.println("== Registered robin@mail.example, signed out again");
        TestUser.signedOut();
        show("Signed in", StartRunner.signIn("robin@mail.example", "s3cret-pass"));
    }

    private static void show(String title, Activity front) {
        System.out.println("== " + title + ": " + front.getClass().getName());
        for (String text : StartRunner.visibleTexts(front)) {
            System.out.println("   " + text);
        }
    }
}
