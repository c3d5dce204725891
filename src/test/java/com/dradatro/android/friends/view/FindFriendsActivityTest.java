package com.dradatro.android.friends.view;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.FriendsConfigBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The friends' search, opened as the friends overview opens it: its own toolbar is the screen's action bar. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsActivityTest {

    @Test
    public void searchOpensWithItsToolbarAsActionBar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindFriendsActivity.class)
                .putExtras(FriendsConfigBuilder.createFriendsBundle(RuntimeEnvironment.getApplication()));
        FindFriendsActivity activity = Robolectric.buildActivity(FindFriendsActivity.class, intent).setup().get();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.fragment_find_friends_toolbar);
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(toolbar.getNavigationIcon() != null);
    }
}
