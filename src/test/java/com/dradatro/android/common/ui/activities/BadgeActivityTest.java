package com.dradatro.android.common.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.dradatro.android.common.badge.model.Badge;
import com.dradatro.android.common.badges.FragmentFactory;
import com.dradatro.android.mountainbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The badge screen: it offers sharing only for a shareable badge that is not loading, and shares its name and description. */
@RunWith(RobolectricTestRunner.class)
public class BadgeActivityTest {

    private static BadgeActivity start(Badge badge) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BadgeActivity.class).putExtra(FragmentFactory.EXTRA_BADGE, badge);
        ActivityController<BadgeActivity> controller = Robolectric.buildActivity(BadgeActivity.class, intent);
        // No screen of the app starts this one, so no manifest entry gives it its theme: it gets
        // the theme of the app's other ActionBarSherlock screens.
        controller.get().setTheme(R.style.AppTheme_WindowActionBar);
        return controller.setup().visible().get();
    }

    /** The screen's options menu as it builds it for the action bar. */
    private static Menu menu(BadgeActivity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    private static boolean shareOffered(BadgeActivity activity) {
        return menu(activity).findItem(R.id.menuShare).isVisible();
    }

    @Test
    public void aShareableBadgeIsSharedWithItsNameAndDescription() {
        BadgeActivity activity = start(new Badge("Hill climber", "1000 m uphill in one ride", true, 100));
        assertTrue(shareOffered(activity));

        assertTrue(activity.onOptionsItemSelected(menu(activity).findItem(R.id.menuShareBadge)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hill climber", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hill climber\n1000 m uphill in one ride", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharingIsHiddenForAPrivateBadgeAndWhileLoading() {
        assertFalse(shareOffered(start(new Badge("First ride", null, false, 100))));

        BadgeActivity activity = start(new Badge("Hill climber", null, true, 100));
        activity.onLoadingStarted(2);
        assertFalse(shareOffered(activity));
        activity.onLoadingFailed(2, null);
        assertTrue(shareOffered(activity));
    }
}
