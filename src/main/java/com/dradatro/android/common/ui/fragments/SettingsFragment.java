package com.dradatro.android.common.ui.fragments;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import minezo.binding.Observable;
import android.content.Intent;
import android.view.View;
import com.dradatro.android.common.termsofservice.TermsOfServiceActivity;

/**
 * Base of a settings screen that edits one numeric value: a dialog edits the value, the screen
 * applies it and reloads what depends on it. Its rows get their click listeners from this package
 * (terms of service, dialog, apply, reload).
 */
public abstract class SettingsFragment extends Fragment {

	/** The value edited on this screen. */
	public static class ValueSetting {
		public final Observable<Float> value = new Observable<Float>(Float.class, 0f);
	}

	protected final ValueSetting settings = new ValueSetting();

	/** Edits the value; created by the screen. */
	protected Dialog dialog;

	/** Stores the value and updates the screen. */
	protected abstract void applyValue(float value);

	/** Reads again what the screen shows. */
	protected abstract void reloadData();

	static class TermsOfServiceClickListener implements View.OnClickListener {

		final SettingsFragment fragment;

		TermsOfServiceClickListener(SettingsFragment fragment) {
			this.fragment = fragment;
		}
		@Override
		public void onClick(View v) {
			// Opens the terms of service screen on top of the settings screen.
			Intent intent = new Intent(fragment.getActivity(), TermsOfServiceActivity.class);
			fragment.startActivity(intent);
		}

	}

	static class ShowDialogClickListener implements View.OnClickListener {

		final SettingsFragment fragment;

		@Override
		public void onClick(View v) {
			// Shows the dialog that the fragment already holds.
			fragment.dialog.show();
		}	

		ShowDialogClickListener(SettingsFragment fragment) {
			this.fragment = fragment;
		}
	}
}
