package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.drawer.DrawerItem;
import com.dradatro.android.fragments.bolt.RoutesFragment;
import com.dradatro.android.fragments.bolt.SessionControlFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The main screen: a drawer whose items come from the configuration, opened on the item asked for. */
@RunWith(RobolectricTestRunner.class)
public class NavigatorActivityTest {

    private NavigatorActivity open(int itemId) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<NavigatorActivity> controller =
                Robolectric.buildActivity(NavigatorActivity.class, NavigatorActivity.createIntent(app, itemId));
        return controller.setup().get();
    }

    @Test
    public void opensTheItemAskedForWithTheConfiguredDrawer() {
        List<Integer> ids = new ArrayList<>();
        for (DrawerItem item : ApplicationStatus.getInstance().getProjectConfiguration().getDrawerItems()) {
            ids.add(item.getTitleResId());
        }
        assertEquals(Integer.valueOf(101), ids.get(0));   // the session screen comes first
        assertTrue(ids.contains(102) && ids.contains(104) && ids.contains(110));

        NavigatorActivity routes = open(104);
        assertEquals(104, routes.getSelectedNavigationItem());
        assertTrue(routes.getCurrentFragment() instanceof RoutesFragment);
    }

    @Test
    public void anUnknownItemFallsBackToTheSessionScreen() {
        NavigatorActivity navigator = open(999);
        assertEquals(101, navigator.getSelectedNavigationItem());
        assertTrue(navigator.getCurrentFragment() instanceof SessionControlFragment);
    }
}
