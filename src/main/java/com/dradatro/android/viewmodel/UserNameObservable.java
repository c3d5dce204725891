/*
 * Builds a display name from two string dependencies joined by a space.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.mountainbike.pro.R;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class UserNameObservable extends DependentObservable<String> {
	final CurrentSessionViewModel viewModel;

	UserNameObservable(CurrentSessionViewModel currentSessionViewModel, Class type, IObservable... dependents) {
		super(type, dependents);
		this.viewModel = currentSessionViewModel;
	}

	@Override
	public String calculateValue(Object... values) throws Exception {
		// Exactly two non-empty strings are required; otherwise, for example a first value with an
		// empty second, the localized user_not_logged_in text is returned.
		return (values.length == 2 && (values[0] instanceof String) && (values[1] instanceof String) && values[0] != null)
				&& !((String) values[0]).equals("") && values[1] != null && !((String) values[1]).equals("") ? values[0] + " " + values[1]
				: this.viewModel.activity.getString(R.string.user_not_logged_in);
	}
}
