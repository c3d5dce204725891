package com.dradatro.android.friends.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradatro.android.LocalServer;
import com.dradatro.android.StartApplication;
import com.dradatro.android.StartRunner;
import com.dradatro.android.TestUser;
import com.dradatro.android.friends.Resources2;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.model.DeviceAccountManager;
import com.dradatro.android.util.FriendsConfigBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The friends' search, opened as the friends overview opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = DeviceAccountManager.class)
public class FindFriendsActivityTest {

    @After
    public void signOut() {
        TestUser.signedOut();
    }

    private static FindFriendsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindFriendsActivity.class)
                .putExtras(FriendsConfigBuilder.createFriendsBundle(RuntimeEnvironment.getApplication()));
        return Robolectric.buildActivity(FindFriendsActivity.class, intent).setup().get();
    }

    @Test
    public void searchOpensWithItsToolbarAsActionBar() {
        FindFriendsActivity activity = open();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.fragment_find_friends_toolbar);
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(toolbar.getNavigationIcon() != null);
    }

    @Test
    public void aSearchByNameFindsTheOtherAccount() throws Exception {
        StartRunner.standIn();
        String[] robin = StartRunner.account("robin.search@mail.example", "Robin", "Rider");
        StartRunner.account("kim.search@mail.example", "Kim", "Seeker");
        TestUser.signIn(Long.parseLong(robin[0]), "Robin", "robin.search@mail.example", robin[1]);
        FindFriendsActivity activity = open();

        ((EditText) activity.findViewById(R.id.fragment_find_friends_input)).setText("Kim Seeker");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the search waits for the typing to pause
        RecyclerView results = (RecyclerView) activity.findViewById(R.id.fragment_find_friends_result_list);
        assertTrue(LocalServer.await(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() == 1));
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 800);
        assertEquals("Kim Seeker", ((TextView) results.getChildAt(0).findViewById(Resources2.IdRes2.list_item_friend_name)).getText().toString());
    }
}
