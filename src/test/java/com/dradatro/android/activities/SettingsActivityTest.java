/*
 * Robolectric tests of SettingsActivity. Tests open it with createIntentForFragment, or with
 * createIntent plus a "showFragment" extra, and find the shown screen under the fragment tag "f".
 * One test checks that the units screen shows the stored unit system and that a new choice reaches
 * both UserSettings2 and the device's general settings. Another checks that an unknown screen name
 * falls back to the overview, and the last follows the "MoreApps" entry to the cross-promo screen
 * and its link.
 */
package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;

import com.dradatro.android.common.ui.activities.base.DradatroToolbarFragmentActivity;
import com.dradatro.android.fragments.settings.DradatroPreferenceFragment;
import com.dradatro.android.fragments.settings.PhoneEntryPreferenceFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.fragments.settings.UnitsPreferenceFragment;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.viewmodel.DradatroCrossPromoViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The settings hub: the screen asked for opens, and a unit chosen there is what the app then reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void theUnitsScreenShowsTheUnitsInUseAndTheChoiceIsWhatTheAppReads() {
        UserSettings2 user = UserSettings2.getInstance();
        // The user id and the temperature unit are set to known values before the screen opens, so
        // that the later reads start from a fixed state.
        user.userId.set(-1L);
        user.unitSystemTemperature.set(0);
        // what the first start stores for a user in the USA
        DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().unitSystem.set(2);

        Intent intent = SettingsActivity.createIntentForFragment(RuntimeEnvironment.getApplication(), UnitsPreferenceFragment.class);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        SettingsActivity activity = controller.get();
        // The activity adds the requested screen under the tag "f", which is how all three tests
        // find it.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("f") instanceof UnitsPreferenceFragment);
        ListPreference units = (ListPreference) activity.findPreference("UnitSystem");
        // A ListPreference holds its value as a string, so the stored unit system 2 shows as "2".
        assertEquals("2", units.getValue());

        // The value is set directly, without calling the preference's change listener; the
        // assertions below prove that UserSettings2 still follows the choice.
        units.setValue("1");
        ((ListPreference) activity.findPreference("UnitSystemTemperature")).setValue("1");
        assertEquals(1, user.unitSystem.get().intValue());
        // Unit system 1 counts as metric, both for the user here and for the device's general
        // settings below.
        assertTrue(user.isMetricUnitSystem());
        // the device's setting too, which the distance picker of a manual session reads
        assertTrue(DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric());
        assertEquals(1, user.unitSystemTemperature.get().intValue());
        // Tears the activity down through pause, stop and destroy, as it would leave the screen.
        controller.pause().stop().destroy();
    }

    @Test
    public void anUnknownScreenNameFallsBackToTheSettingsOverview() {
        // The extra names a class that does not exist, so the activity cannot build the requested
        // screen and has to fall back.
        Intent intent = SettingsActivity.createIntent(RuntimeEnvironment.getApplication()).putExtra("showFragment", "no.such.Fragment");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The fallback is the overview, PhoneEntryPreferenceFragment, and not an empty screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("f") instanceof PhoneEntryPreferenceFragment);
        // the overview leads on to the units screen
        assertEquals(UnitsPreferenceFragment.class.getName(),
                activity.findPreference(activity.getString(R.string.pref_key_units)).getFragment());
    }

    @Test
    public void moreAppsOpensTheSisterAppsAndATapLeadsToTheAppsRedirectLink() {
        Intent intent = SettingsActivity.createIntentForFragment(RuntimeEnvironment.getApplication(), DradatroPreferenceFragment.class);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        Preference moreApps = activity.findPreference("MoreApps");
        // Calls the entry's click listener directly, as a tap on it would.
        moreApps.getOnPreferenceClickListener().onPreferenceClick(moreApps);
        Intent promo = shadowOf(activity).getNextStartedActivity();
        assertEquals(DradatroToolbarFragmentActivity.class.getName(), promo.getComponent().getClassName());

        // A separate view model built on this activity stands in for a tap on an app in the promo
        // list; the null second argument is not used on this path.
        new DradatroCrossPromoViewModel(activity, null).onPro2Clicked();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The redirect link with its campaign parameters travels in the started intent's
        // GoProActivity.originExtra, not as the intent's data.
        assertEquals("https://www.fitapp.example/apps/android/heartrate/lite?utm_source=pro.lite&utm_medium=android"
                + "&utm_campaign=cross_promo&utm_content=cross_promo_page", store.getStringExtra(GoProActivity.originExtra));
    }
}
