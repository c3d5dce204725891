/*
 * These Robolectric tests open UserProfileFragment inside a DradatroToolbarFragmentActivity, built
 * from DradatroEmptyFragmentActivity.createIntent, and find it by the "fragment_content" tag. They
 * then click its public views or call its callbacks, and check both the shown text and the
 * UserSettings2 singleton the fragment reads and writes. That singleton outlives each test, so
 * setUp writes a fixed baseline before every test and tearDown writes it again afterwards. Further
 * tests cover a weight change resent after an offline exit through LocalServer, the avatar
 * chooser's launch and camera start, and a height kept through the height picker.
 */
package com.dradatro.android.fragments.bolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dradatro.android.LocalServer;
import com.dradatro.android.TestUser;
import com.dradatro.android.common.ui.activities.ChangeAvatarActivity;
import com.dradatro.android.common.ui.activities.base.DradatroEmptyFragmentActivity;
import com.dradatro.android.common.ui.activities.base.DradatroToolbarFragmentActivity;
import com.dradatro.android.common.ui.fragments.HeightPickerDialogFragment;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The profile screen opened from settings: body data in the user's units, gender and weight changes. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileFragmentTest {

    /**
     * The single shared settings instance: the tests change it directly, and the fragment shows
     * and stores the same values.
     */
    private final UserSettings2 user = UserSettings2.getInstance();

    @Before
    public void setUp() {
        // Baseline values: 1.8 m, 75 kg, gender "m", unitSystem 1 (shown as centimetres) and
        // unitSystemWeight 0. Tests that depend on a different value set it themselves.
        user.height.set(1.8f);
        user.weight.set(75f);
        user.gender.set("m");
        user.unitSystem.set(1);
        user.unitSystemWeight.set(0);
    }

    @After
    public void tearDown() {
        // Restores the baseline so that changes made by a test, such as gender "f", unitSystem 2
        // or weight 68.5, never reach later tests in the same process.
        setUp();
    }

    @Test
    public void bodyDataFollowsTheUnitsAndChangesAreStored() {
        // setup() runs create, start and resume, so by the next line the fragment has its views
        // and has read the settings.
        ActivityController<DradatroToolbarFragmentActivity> controller = Robolectric.buildActivity(DradatroToolbarFragmentActivity.class,
                DradatroEmptyFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), UserProfileFragment.class)).setup();
        UserProfileFragment profile = (UserProfileFragment) controller.get().getSupportFragmentManager().findFragmentByTag("fragment_content");

        // 1.8 m × 100 = 180, which is shown in whole centimetres with the unit.
        assertEquals("180 cm", profile.heightValue.getText().toString());
        // no Gold subscription: no Gold rows; friends are offered in this flavour
        assertEquals(View.GONE, profile.goldButton.getVisibility());
        assertEquals(View.VISIBLE, profile.friendsRoot.getVisibility());

        // The click alone writes "f" to the settings; no separate save step is needed.
        profile.genderFemale.performClick();
        assertEquals("f", user.gender.get());

        // The picker callback is called directly: the value is stored exactly as given, and the
        // weight unit stays 0.
        profile.onWeightSelected(68.5f);
        assertEquals(68.5f, user.weight.get(), 0f);
        assertEquals(0, (int) user.unitSystemWeight.get());

        // imperial units, chosen elsewhere, show on the next resume: 1.80 m = 70.9 in
        user.unitSystem.set(2);
        // The pause and resume make the fragment read the settings again. The expected 5' 10''
        // means 70.9 in is cut to 70 (5 × 12 + 10) and not rounded to 71.
        controller.pause().resume();
        assertEquals("5' 10''", profile.heightValue.getText().toString());
    }

    @Test
    @Config(shadows = DeviceAccountManager.class)
    public void aWeightTheServerDidNotGetIsSentWhenTheProfileIsLeftTheNextTime() throws Exception {
        // An account must be signed in, because the upload goes to that user's path,
        // "/users/4711", which the assertions below expect.
        TestUser.signIn();
        // no network: the server cannot be reached when the profile is left
        new LocalServer().useForTheApp().close();
        ActivityController<DradatroToolbarFragmentActivity> first = Robolectric.buildActivity(DradatroToolbarFragmentActivity.class,
                DradatroEmptyFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), UserProfileFragment.class)).setup();
        ((UserProfileFragment) first.get().getSupportFragmentManager().findFragmentByTag("fragment_content")).onWeightSelected(68.5f);
        // The full exit runs while no server is reachable, so the 68.5 kg change stays unsent.
        first.pause().stop().destroy();

        try (LocalServer server = new LocalServer().useForTheApp()) {
            // The server accepts the upload with status 200 and an empty JSON object.
            server.answer("/users/4711", 200, "{}");
            // A second visit makes no new change; opening and leaving the profile alone must send
            // the weight still waiting from the first visit.
            Robolectric.buildActivity(DradatroToolbarFragmentActivity.class,
                    DradatroEmptyFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), UserProfileFragment.class)).setup()
                    .pause().stop().destroy();
            // This is the body the server recorded for that path, or null if nothing arrived.
            String sent = server.request("/users/4711");
            assertNotNull(sent);
            // The body itself is the failure message, so a failing run shows what was actually
            // sent.
            assertTrue(sent, sent.contains("68.5"));
        }
    }

    @Test
    public void avatarTapOpensTheAvatarChooserWithItsUpButton() {
        DradatroToolbarFragmentActivity host = Robolectric.buildActivity(DradatroToolbarFragmentActivity.class,
                DradatroEmptyFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), UserProfileFragment.class)).setup().get();
        UserProfileFragment profile = (UserProfileFragment) host.getSupportFragmentManager().findFragmentByTag("fragment_content");

        profile.image.performClick();
        // Robolectric records the started intent instead of launching it, so the chooser is built
        // from that intent on the next line.
        Intent avatar = shadowOf(host).getNextStartedActivity();
        // The chooser built from the profile's intent must have an action bar, which carries the
        // up button, and a fragment in place.
        ChangeAvatarActivity chooser = Robolectric.buildActivity(ChangeAvatarActivity.class, avatar).setup().get();
        assertNotNull(chooser.getSupportActionBar());
        assertNotNull(chooser.getCurrentFragment());
    }

    @Test
    public void theAvatarChooserOpensTheCameraOnceAndNotAgainAfterARotation() {
        // With the camera permission already granted, the chooser can start the camera without
        // asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // FileProvider keeps the roots it read, with an earlier test's files directory
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ActivityController<ChangeAvatarActivity> controller = Robolectric.buildActivity(ChangeAvatarActivity.class).setup();
        // Creating the chooser must start exactly one activity for a result, the camera.
        assertNotNull(shadowOf(controller.get()).getNextStartedActivityForResult());

        // recreate() stands in for a rotation and produces a new activity instance with its own
        // record of started activities.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
    }

    @Test
    public void aHeightSetInFeetKeepsItsCentimetresWhenConfirmedInCentimetres() {
        // 5' 10'' from the feet picker: 70 in = 1.778 m, shown as 178 cm
        user.height.set(1.778f);
        DradatroToolbarFragmentActivity host = Robolectric.buildActivity(DradatroToolbarFragmentActivity.class,
                DradatroEmptyFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), UserProfileFragment.class)).setup().get();
        UserProfileFragment profile = (UserProfileFragment) host.getSupportFragmentManager().findFragmentByTag("fragment_content");
        // 1.778 m is 177.8 cm, which is shown rounded as 178 cm.
        assertEquals("178 cm", profile.heightValue.getText().toString());

        profile.height.performClick();
        // Runs the posted fragment transaction so that the height dialog is actually shown.
        ShadowLooper.idleMainLooper();
        HeightPickerDialogFragment picker = (HeightPickerDialogFragment) host.getSupportFragmentManager().findFragmentByTag("fragment_height");
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirm click's result reach the fragment before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals("178 cm", profile.heightValue.getText().toString());
        // Confirming the unchanged 178 cm picker stores 1.78 m, so the shown centimetres are what
        // gets saved.
        assertEquals(1.78f, user.height.get(), 0.001f);
    }
}
