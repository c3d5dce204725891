/*
 * Builds the leaderboard screen's argument bundle for a signed-in user with no groups and checks
 * two parts of it: the user id with the stored web-service token inside the communication setup,
 * and the week number of the current-week page. Both tests sign in first, and the token is cleared
 * after each test.
 */
package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.dradatro.android.StartRunner;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.leaderboard.view.util.LeaderboardPageType;
import com.dradatro.android.leaderboard.view.util.LeaderboardCommunicationSetup;
import com.dradatro.android.user.UserSettings2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;

/** The leaderboard screen's arguments: the signed-in user's web-service token for the leaderboard client, and the pages' weeks. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardBundleBuilderTest {

    @After
    public void forgetToken() {
        // The token lives in the shared UserSettings2 singleton, so it is cleared after every test
        // to keep it from leaking into the next one.
        UserSettings2.getInstance().webServiceAccessToken.clearStored();
    }

    @Test
    public void bundleCarriesTheUsersToken() {
        StartRunner.signIn();
        UserSettings2.getInstance().webServiceAccessToken.set("access-token-4711");

        Bundle bundle = new LeaderboardBundleBuilder(RuntimeEnvironment.getApplication())
                .buildBundle(Collections.<Group>emptyList());

        assertEquals("4711", bundle.getString("userId"));
        // The key is spelled "communcationSetup" here, and reading any other spelling would return
        // null.
        LeaderboardCommunicationSetup setup = bundle.getParcelable("communcationSetup");
        assertEquals("access-token-4711", setup.getLeaderboardKey());
        assertEquals("access-token-4711", setup.getTitle());
    }

    @Test
    public void theWeekPagesCountWeeksFromMondayAsTheServerDoes() {
        StartRunner.signIn();
        Bundle bundle = new LeaderboardBundleBuilder(RuntimeEnvironment.getApplication())
                .buildBundle(Collections.<Group>emptyList());

        LeaderboardPageType thisWeek = bundle.<LeaderboardPageType>getParcelableArrayList("pages").get(2);
        // Counting weeks from Monday leaves this Sunday in week 51, while a Sunday-first count
        // would already start a new week on this day and give 52.
        thisWeek.getTime().set(2026, Calendar.DECEMBER, 20, 12, 0); // a Sunday, the last day of ISO week 51
        assertEquals(Integer.valueOf(51), thisWeek.getWeekOfYear());
    }
}
