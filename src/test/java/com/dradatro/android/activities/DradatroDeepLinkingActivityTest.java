package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.dradatro.android.StartRunner;
import com.dradatro.android.common.preferences.SettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Links into the app open their screen on top of the main screen, or send a signed-out user to sign in first. */
@RunWith(RobolectricTestRunner.class)
public class DradatroDeepLinkingActivityTest {

    private static final String SCHEME = "com.dradatro.android.mountainbike.pro://";

    private static DradatroDeepLinkingActivity open(Intent intent) {
        DradatroDeepLinkingActivity activity = Robolectric.buildActivity(DradatroDeepLinkingActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    private static DradatroDeepLinkingActivity open(String uri) {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Test
    public void storyRunLinkOpensItsDetailsAboveTheMainScreen() {
        StartRunner.signIn();
        DradatroDeepLinkingActivity activity = open(SCHEME + "pages/storyrunning/forest_trail");

        Intent top = shadowOf(activity).getNextStartedActivity();
        Intent below = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryRunningDetailsActivity.class.getName(), top.getComponent().getClassName());
        assertEquals("forest_trail", top.getStringExtra("storyRunKey"));
        assertEquals(NavigatorActivity.class.getName(), below.getComponent().getClassName());
    }

    @Test
    public void voucherLinkNeedsASignedInUser() {
        StartRunner.signOut();
        SettingsProvider.getSettings().pendingVoucherCode.set("");
        String link = SCHEME + "redeem-voucher/SPRING24";

        // signed out: the start screen comes first and carries the link on for after sign-in
        Intent login = shadowOf(open(link)).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(link, login.getStringExtra("open_url"));
        assertEquals("", SettingsProvider.getSettings().pendingVoucherCode.get());

        StartRunner.signIn();
        DradatroDeepLinkingActivity activity = open(link);
        assertEquals("SPRING24", SettingsProvider.getSettings().pendingVoucherCode.get());
        assertEquals(NavigatorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pushUrlWithoutSchemeIsAnAppLinkAndUnknownLinksOpenNothing() {
        StartRunner.signIn();
        DradatroDeepLinkingActivity push = open(new Intent().putExtra("open_url", "/pages/leaderboard"));
        Intent board = shadowOf(push).getNextStartedActivity();
        assertEquals(NavigatorActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(108, board.getIntExtra("current_item", -1));

        assertNull(shadowOf(open(SCHEME + "pages/no-such-page")).getNextStartedActivity());
    }
}
