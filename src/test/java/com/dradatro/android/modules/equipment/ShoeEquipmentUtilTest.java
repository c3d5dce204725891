package com.dradatro.android.modules.equipment;

import static org.junit.Assert.assertFalse;

import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.Abilities;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shoe tracking is a running-app feature: this bike flavour keeps it off. */
@RunWith(RobolectricTestRunner.class)
public class ShoeEquipmentUtilTest {

    @After
    public void tearDown() {
        Abilities.getInstance().clear();
        UserSettings2.getInstance().userId.set(-1L);
    }

    @Test
    public void shoeTrackingStaysOffLoggedOutAndLoggedInWithTheAbility() {
        // logged out users would always see it in the running app
        assertFalse(ShoeEquipmentUtil.isShoeTrackingEnabled());
        // running (1) counts as a shoe sport only where shoe tracking is on
        assertFalse(ShoeEquipmentUtil.isShoeSportType(1));

        HashMap<String, Boolean> granted = new HashMap<>();
        granted.put("canSeeShoeTracking", true);
        MeResponse me = new MeResponse();
        me.setAbilities(granted);
        Abilities.getInstance().updateFromResponse(me);
        UserSettings2.getInstance().userId.set(42L);
        UserSettings2.getInstance().loginType.set(1);

        assertFalse(ShoeEquipmentUtil.isShoeTrackingEnabled());
        assertFalse(ShoeEquipmentUtil.isShoeSportType(1));
    }
}
