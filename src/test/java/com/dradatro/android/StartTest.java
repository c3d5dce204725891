package com.dradatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The program starts: the intro and sign-in without a user, the main screen with one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class StartTest {

    @Test
    public void notSignedInShowsTheIntroAndSignIn() throws Exception {
        Activity front = StartRunner.start();
        assertEquals("com.dradatro.android.activities.StartActivity", front.getClass().getName());
        assertFalse(front.isFinishing());
        assertFalse(StartRunner.visibleTexts(front).isEmpty());
    }

    @Test
    public void signedInShowsTheMainScreenWithItsDrawer() throws Exception {
        StartRunner.signIn();
        Activity front = StartRunner.start();
        assertEquals("com.dradatro.android.activities.NavigatorActivity", front.getClass().getName());
        List<String> texts = StartRunner.visibleTexts(front);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("drawer: ")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> !t.startsWith("drawer: ")));
    }
}
