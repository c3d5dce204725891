package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.dradatro.android.StartRunner;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.leaderboard.view.util.LeaderboardCommunicationSetup;
import com.dradatro.android.user.UserSettings2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The leaderboard screen's arguments carry the signed-in user's web-service token to the leaderboard client. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardBundleBuilderTest {

    @After
    public void forgetToken() {
        UserSettings2.getInstance().webServiceAccessToken.clearStored();
    }

    @Test
    public void bundleCarriesTheUsersToken() {
        StartRunner.signIn();
        UserSettings2.getInstance().webServiceAccessToken.set("access-token-4711");

        Bundle bundle = new LeaderboardBundleBuilder(RuntimeEnvironment.getApplication())
                .buildBundle(Collections.<Group>emptyList());

        assertEquals("4711", bundle.getString("userId"));
        LeaderboardCommunicationSetup setup = bundle.getParcelable("communcationSetup");
        assertEquals("access-token-4711", setup.getLeaderboardKey());
        assertEquals("access-token-4711", setup.getTitle());
    }
}
