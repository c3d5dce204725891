/*
 * Checks that groups stay disabled when the user holds the "canSeeGroups" ability and counts as
 * logged in, with the project configured as the mountain-biking app type. Abilities and
 * UserSettings2 are process-wide singletons, so the test writes its state into them and the
 * teardown puts it back.
 */
package com.dradatro.android.modules.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.CommonConstants;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.Abilities;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Groups are a running-app feature: this bike flavour keeps them off. */
@RunWith(RobolectricTestRunner.class)
public class GroupsAccessTest {

    @After
    public void tearDown() {
        // These singletons outlive a single test, so the granted ability is cleared and the user
        // id is set back to -1; otherwise later tests would start with this login and ability in
        // place.
        Abilities.getInstance().clear();
        UserSettings2.getInstance().userId.set(-1L);
    }

    @Test
    public void groupsStayOffForALoggedInUserWithTheAbility() {
        HashMap<String, Boolean> granted = new HashMap<>();
        granted.put("canSeeGroups", true);
        MeResponse me = new MeResponse();
        me.setAbilities(granted);
        // The ability map reaches Abilities only through a MeResponse passed to
        // updateFromResponse, not by setting it directly.
        Abilities.getInstance().updateFromResponse(me);
        UserSettings2.getInstance().userId.set(42L);
        UserSettings2.getInstance().loginType.set(1);

        // The first three assertions check the setup itself, so a false result at the end cannot
        // come from a missing ability, a missing login or another app type.
        assertTrue(Abilities.getInstance().hasAbility("canSeeGroups"));
        assertTrue(UserSettings2.getInstance().isLoggedIn());
        assertEquals(CommonConstants.DradatroAppType.MountainBiking,
                ApplicationStatus.getInstance().getProjectConfiguration().getDradatroAppType());
        assertFalse(GroupsAccess.isGroupsEnabled());
    }
}
