package com.dradatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import webservice.StandInServer;

/**
 * The program starts against the web service stand-in: the intro and sign-in without a user; a
 * new user signs up, then signs in with e-mail and password and lands on the main screen with its
 * drawer and first item. One test, as the app's singletons outlive a test.
 * The first start, the stand-in named before it, reports the install.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, shadows = DeviceAccountManager.class)
public class StartTest {

    @Test
    public void startShowsTheSignInThenSignUpAndSignInLeadToTheMainScreen() throws Exception {
        StandInServer standIn = StartRunner.standIn();
        assertTrue(LocalServer.await(() -> standIn.appEvents().subList(StandInApplication.eventsBefore, standIn.appEvents().size()).stream().anyMatch(event -> "app_install".equals(event.get("action")))));
        TestUser.signedOut();
        Activity front = StartRunner.start();
        assertEquals("com.dradatro.android.activities.StartActivity", front.getClass().getName());
        assertTrue(StartRunner.visibleTexts(front).toString(), StartRunner.visibleTexts(front).contains("Sign up"));

        String email = "rider@mail.example";
        StartRunner.signUp(front, email, "s3cret-pass");
        long userId = UserSettings2.getInstance().userId.get();
        TestUser.signedOut();
        front = StartRunner.signIn(email, "s3cret-pass");
        assertEquals(userId, UserSettings2.getInstance().userId.get().longValue());
        assertEquals("com.dradatro.android.activities.NavigatorActivity", front.getClass().getName());
        List<String> texts = StartRunner.visibleTexts(front);
        assertTrue(texts.toString(), texts.contains("drawer: Session"));
        assertTrue(texts.toString(), texts.contains("Start"));
    }
}
