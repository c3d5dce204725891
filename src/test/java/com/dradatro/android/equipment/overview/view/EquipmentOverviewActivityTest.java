package com.dradatro.android.equipment.overview.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dradatro.android.StartApplication;
import com.dradatro.android.TestUser;
import com.dradatro.android.equipment.R;
import com.dradatro.android.equipment.data.contentprovider.EquipmentContentProviderManager;
import com.dradatro.android.equipment.data.data.ShoeColor;
import com.dradatro.android.equipment.data.data.ShoeSize;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.user.model.DeviceAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The equipment overview, opened as the settings open it, for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = DeviceAccountManager.class)
public class EquipmentOverviewActivityTest {

    @After
    public void signOut() {
        TestUser.signedOut();
    }

    private static EquipmentOverviewActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        EquipmentOverviewActivity activity = Robolectric
                .buildActivity(EquipmentOverviewActivity.class, EquipmentOverviewActivity.createIntent(app, "shoe"))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(EquipmentOverviewActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_search_equipment_content);
    }

    @Test
    public void userWithAShoeSeesTheShoeList() {
        TestUser.signIn();
        UserEquipment shoe = new UserEquipment(UserEquipment.createUUID(), "4711", null, "Trail shoe",
                new ShoeColor(0), new ShoeSize("EU", 42, "0"));
        assertTrue(EquipmentContentProviderManager.getInstance(RuntimeEnvironment.getApplication()).addShoe(shoe));

        EquipmentOverviewActivity activity = open();

        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof EquipmentOverviewFragment);
    }

    @Test
    public void userWithoutShoesSeesTheEmptyScreen() {
        TestUser.signIn();

        EquipmentOverviewActivity activity = open();

        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof EmptyOverviewFragment);
    }
}
