package com.dradatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.fragments.GoProFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** The "go pro" promo at the start: only a copy whose licence is refused is offered the pro app. */
@RunWith(RobolectricTestRunner.class)
public class DradatroAppStartConfigurationTest {
    private final DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();


    @After
    public void tearDown() {
        TestUser.checkLicence();
    }

    @Test
    public void anUnlicensedCopyIsOfferedTheProAppTheLicensedAppIsNot() {
        TestUser.checkLicence();
        assertEquals(Collections.singletonList(GoProFragment.class.getName()), config.getAppStartConfiguration().getPromoItems());

        // the test plays the licence server accepting the paid app
        ReflectionHelpers.setField(config, "enabled", true);
        assertTrue(config.isPro());
        assertEquals(Collections.<String>emptyList(), config.getAppStartConfiguration().getPromoItems());
    }
}
