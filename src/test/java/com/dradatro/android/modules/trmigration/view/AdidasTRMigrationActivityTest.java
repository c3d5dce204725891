/*
 * Signs a user in through StartRunner, builds the activity through its full setup, and checks that
 * the bullets container is visible and that the fourth bullet's number reads "4".
 */
package com.dradatro.android.modules.trmigration.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dradatro.android.StartRunner;
import com.dradatro.android.mountainbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account-transfer screen gets its presenter from the running Application and shows its numbered bullets. */
@RunWith(RobolectricTestRunner.class)
public class AdidasTRMigrationActivityTest {

    @Test
    public void opensWithItsBullets() {
        // The sign-in comes before the activity is built, so that state is in place when onCreate
        // runs.
        StartRunner.signIn();
        AdidasTRMigrationActivity activity = Robolectric.buildActivity(AdidasTRMigrationActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_adidas_tr_migration_bullets).getVisibility());
        // getText returns a CharSequence, so it is turned into a String before comparing.
        assertEquals("4", ((TextView) activity.findViewById(R.id.adidas_tr_migration_bullet_point4_nr)).getText().toString());
    }
}
