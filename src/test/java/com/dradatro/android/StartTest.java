package com.dradatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The program starts: the intro and sign-in without a user, then the main screen with its drawer
 * and first item once one is signed in. One test, as the app's singletons outlive a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class StartTest {

    @Test
    public void startShowsTheSignInThenTheMainScreen() throws Exception {
        StartRunner.signOut();
        Activity front = StartRunner.start();
        assertEquals("com.dradatro.android.activities.StartActivity", front.getClass().getName());
        assertTrue(StartRunner.visibleTexts(front).toString(), StartRunner.visibleTexts(front).contains("Sign up"));

        StartRunner.signIn();
        front = StartRunner.start();
        assertEquals("com.dradatro.android.activities.NavigatorActivity", front.getClass().getName());
        List<String> texts = StartRunner.visibleTexts(front);
        assertTrue(texts.toString(), texts.contains("drawer: Session"));
        assertTrue(texts.toString(), texts.contains("Start"));
    }
}
