package com.zendelia.sdk.util;

import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Opening an app by its package starts nothing, and does not crash, for a package that is not installed. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLaunchTest {

    @Test
    public void anAppThatIsNotInstalledStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        ThirdPartyLaunch.openApplicationWithPackageName("com.example.notinstalled", app);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
