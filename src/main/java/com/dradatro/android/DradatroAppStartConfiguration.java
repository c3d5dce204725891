/*
 * Supplies the app start framework, through the AppStartConfiguration interface, with the start,
 * main and login activities, the registration benefits, the registration add-on fragments and the
 * promo fragment. Most answers are fixed class names or resource ids. Two depend on shared
 * singleton state: registration additions follow the current user settings, and the promo fragment
 * follows whether the project is a pro build. Subclasses can change only the What's New items,
 * because every other method is final.
 */
package com.dradatro.android;

import android.content.Context;

import com.dradatro.android.activities.BoltLoginActivity;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.StartActivity;
import com.dradatro.android.common.AppStartConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.RegistrationBenefit;
import com.dradatro.android.common.ui.fragments.BasicRegistrationAdditionsFragment;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.common.viewmodel.WhatsNewViewModel;
import com.dradatro.android.fragments.GoProFragment;
import com.dradatro.android.mountainbike.pro.R;

import java.util.ArrayList;

public class DradatroAppStartConfiguration implements
		AppStartConfiguration {

	protected final Context applicationContext;
	private final String flavorName;

	public DradatroAppStartConfiguration(Context applicationContext) {
		// Keeps the application-wide context rather than the caller's, so the configuration does
		// not hold on to an activity that was passed in.
		this.applicationContext = applicationContext.getApplicationContext();
		this.flavorName = applicationContext.getString(R.string.flavor_name);
	}

	@Override
	public final String getMainActivityClassName() {
		return NavigatorActivity.class.getName();
	}

	@Override
	public final Class<?> getStartActivityClass() {
		return StartActivity.class;
	}

	@Override
	public final String getLoginActivityClassName() {
		return BoltLoginActivity.class.getName();
	}

	@Override
	public final ArrayList<RegistrationBenefit> getRegistrationBenefits() {
		// Builds a fresh list on each call with three drawable and text pairs, which are shown in
		// insertion order.
		ArrayList<RegistrationBenefit> registrationBenefits = new ArrayList<RegistrationBenefit>();
		registrationBenefits.add(new RegistrationBenefit(R.drawable.benefit_1,
				R.string.registration_benefit_dradatro_1));
		registrationBenefits.add(new RegistrationBenefit(R.drawable.benefit_2,
				R.string.registration_benefit_dradatro_5));
		registrationBenefits.add(new RegistrationBenefit(R.drawable.benefit_3,
				R.string.registration_benefit_dradatro_7));
		return registrationBenefits;
	}

	@Override
	public final boolean showRegistrationAdditions() {
		User currentUserSettings = ViewModel.getInstance()
				.getSettingsViewModel().getUserSettings();
		// True when height or weight is still at its default. For example, a user who set a weight
		// but not a height still sees the additions.
		return currentUserSettings.isDefaultHeight.get()
				|| currentUserSettings.isDefaultWeight.get();
	}

	@Override
	public final ArrayList<String> getRegistrationAdditionFragments() {
		ArrayList<String> dradatroAdditions = new ArrayList<String>();
		dradatroAdditions.add(BasicRegistrationAdditionsFragment.class
				.getName());
		return dradatroAdditions;
	}

	@Override
	public ArrayList<WhatsNewViewModel> getWhatsNewItems() {
		// The base class returns null instead of a list; both subclasses in this package override
		// it.
		return null;
	}

	@Override
	public final String getPromoFragmentClassName() {
		// Null means no promo fragment, so only non-pro builds get the GoPro fragment.
		String triggerPromoFragmentName = null;
		if (!ApplicationStatus.getInstance().getProjectConfiguration().isPro()) {
			triggerPromoFragmentName = GoProFragment.class.getName();
		}
		return triggerPromoFragmentName;
	}
}
