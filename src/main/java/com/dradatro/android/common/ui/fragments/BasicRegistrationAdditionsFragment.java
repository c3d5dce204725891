/*
 * Collects a new user's country, height, weight and birthday after basic sign-up and shows their
 * avatar and a welcome line. Every value chosen in the height, weight and date pickers is written
 * straight into the shared UserSettings2 instance, and the matching text is refreshed. The hosting
 * flow calls isHandled to move on: it succeeds only when a birthday over 16 is stored, then
 * commits the spinner's country and marks basic registration as completed. Unit switches from
 * inside a picker flip the stored unit, refresh the text and reopen the same picker.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dradatro.android.circle.CircleCrop;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.UnitConverter;
import com.dradatro.android.user.UserSettings2;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class BasicRegistrationAdditionsFragment extends Fragment implements DatePickerDialog.OnDateSetListener, HeightPickerDialogFragment.HeightListener, Interceptable, WeightPickerDialogFragment.WeightCallback {

	private TextView nameView;
	private ImageView avatarView;
	private Spinner countrySpinner;
	private TextView heightView;
	private TextView weightView;
	private TextView birthdayView;
	private DatePickerDialog birthdayPicker;

	/**
	 * Single shared settings object; the fragment keeps no copies of the values, so every read
	 * reflects the latest picker result.
	 */
	final UserSettings2 user = UserSettings2.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(AppResources.LayoutIds.fragment_basic_registration_additions, container, false);

		avatarView = (ImageView) view.findViewById(AppResources.ViewIds.fragment_basic_registration_additions_image);
		nameView = (TextView) view.findViewById(AppResources.ViewIds.fragment_basic_registration_additions_name);
		countrySpinner = (Spinner) view.findViewById(AppResources.ViewIds.fragment_basic_registration_additions_country);
		heightView = (TextView) view.findViewById(AppResources.ViewIds.fragment_basic_registration_additions_height);
		weightView = (TextView) view.findViewById(AppResources.ViewIds.fragment_basic_registration_additions_weight);
		birthdayView = (TextView) view.findViewById(AppResources.ViewIds.fragment_basic_registration_additions_birthday);

		final String countryCode = CommonUtils.getCountryCode(getActivity());
		final String facebookAvatarUrl = user.avatarUrl.get();
		// load image
		if (!TextUtils.isEmpty(facebookAvatarUrl)) {
			// Both branches apply the same circle crop, so the default picture has the same shape
			// as a downloaded avatar.
			Glide.with(this)
				.load(facebookAvatarUrl)
				.transform(new CircleCrop(getActivity()))
				.into(avatarView);
		} else {
			Glide.with(this)
				.load(AppResources.DrawableRes2.user_default_pic)
				.transform(new CircleCrop(getActivity()))
				.into(avatarView);
		}

		nameView.setText(getString(AppResources.StringRes2.registration_welcome, user.firstName.get()));

		// getCountryIndex returns -1 when the code is not in countries_short; the spinner then
		// keeps its default selection.
		int countryIndex = getCountryIndex(countryCode);

		//set spinner
		if (countryIndex >= 0) {
			countrySpinner.setSelection(countryIndex);
		}

		//update other fields
		updateHeightText();
		updateWeightText();

		//add ClickListeners
		heightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View view){
				showHeightDialog();
			}
		});

		weightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showWeightDialog(user.weight.get());
			}
		});
		// Starting point for the date picker: the stored birthday if there is one, otherwise the
		// day after the date exactly sixteen years before today.
		Calendar calendar = GregorianCalendar.getInstance();

		if (user.hasBirthday.get()) {
			calendar.setTimeInMillis(user.birthdate.get().getTimeInMillis());
		} else {
			calendar.add(Calendar.YEAR, -16);
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}

		// Built once with the starting date; each tap on the birthday row shows this same dialog.
		birthdayPicker = new DatePickerDialog(getActivity(),
			BasicRegistrationAdditionsFragment.this,
			calendar.get(Calendar.YEAR),
			calendar.get(Calendar.MONTH),
			calendar.get(Calendar.DAY_OF_MONTH));

		birthdayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				birthdayPicker.show();
			}
		});

		// The row is hidden when the stored birthday already passes the age check, so only a
		// missing or too-young birthday is asked for.
		boolean birthdaySet = user.hasBirthday.get() && user.isOlderThan16();
		birthdayView.setVisibility(birthdaySet ? View.GONE : View.VISIBLE);

		return view;
	}

	@Override
	public boolean isHandled() {
		if (user.hasBirthday.get() && user.isOlderThan16()) {
			// Height and weight count as chosen by the user from here on, even if the defaults
			// were left unchanged.
			user.isDefaultHeight.set(false);
			user.isDefaultWeight.set(false);
			String[] countryArray = getResources().getStringArray(AppResources.ArrayRes.countries_short);
			// The spinner position is used as an index into countries_short, so the spinner's
			// entries must be in the same order as that array.
			user.countryCode.set(countryArray[countrySpinner.getSelectedItemPosition()]);
			SettingsProvider.getSettings().basicRegistrationCompleted.set(true);
			return true;
		} else {
			Toast.makeText(getActivity(), AppResources.StringRes2.wrong_birthday, Toast.LENGTH_LONG).show();
			return false;
		}
	}

	private int getCountryIndex(String countryCode) {
		String[] countryArray = getResources().getStringArray(AppResources.ArrayRes.countries_short);
		for (int i = 0; i < countryArray.length; i++) {
			// equalsIgnoreCase returns false for a null code, so a null country code falls through
			// to -1.
			if (countryArray[i].equalsIgnoreCase(countryCode)) {
				return i;
			}
		}
		return -1;
	}

	public void showHeightDialog() {
		try {
			final FragmentManager fm = getActivity().getSupportFragmentManager();
			// Passes the stored height and the current unit system so the dialog opens on the
			// current value.
			HeightPickerDialogFragment heightPickerDialogFragment = HeightPickerDialogFragment.newInstance(user.height.get(), user.isMetricUnitSystem());
			heightPickerDialogFragment.setListener(this);
			heightPickerDialogFragment.show(fm, "fragment_height");
		} catch (Exception e) {
			// ignored, e.g. when no activity is attached
		}
	}

	public void showWeightDialog(final float weight) {
		try {
			final FragmentManager fm = getActivity().getSupportFragmentManager();
			WeightPickerDialogFragment weightPickerDialogFragment = WeightPickerDialogFragment.newInstance(weight, user.isWeightUnitMetric());
			weightPickerDialogFragment.setCallback(this);
			weightPickerDialogFragment.show(fm, "fragment_weight");
		} catch (Exception e) {
			// ignored, e.g. when no activity is attached
		}
	}

	@Override
	public void onHeightCancelled() {

	}

	@Override
	public void onHeightSelected(float heightInCm) {
		// Stored as delivered, then shown again through updateHeightText.
		user.height.set(heightInCm);
		updateHeightText();
	}

	@Override
	public void onWeightCancelled() {
	}

	@Override
	public void onWeightSelected(float weight) {
		user.weight.set(weight);
		updateWeightText();

	}

	@Override
	public void onHeightUnitChanged() {
		boolean isMetric = user.isMetricUnitSystem();
		// Flips to the other unit system, then reopens the dialog so it is shown in the new units.
		user.setUnitSystem(isMetric ? 2 : 1);
		updateHeightText();
		showHeightDialog();
	}

	@Override
	public void onWeightUnitChanged(final float weight) {
		boolean isMetric = user.isWeightUnitMetric();
		// Same toggle for weight alone; the weight currently in the dialog is passed on so the
		// reopened picker keeps it.
		user.setWeightUnit(isMetric ? 1 : 0);
		updateWeightText();
		showWeightDialog(weight);
	}

	private void updateHeightText() {
		String heightString;

		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(0);

		if (user.isMetricUnitSystem()) {
			// The stored height is treated as metres here: 1.8 gives 180 cm, with no fraction
			// digits.
			heightString = nf.format(user.height.get() * 100.f) + " " + getString(AppResources.StringRes2.cm_short);
		} else {
			// Imperial display: 1.8 m becomes 70.87 inches, so feet = 5 and the remainder 10.87 is
			// truncated to 10, showing 5' 10''.
			float totalInches = user.height.get() * 39.37008f;
			float rest = totalInches % 12.0f;
			int feet = (int) (totalInches / 12.0f);
			int inches = (int) rest;
			heightString = feet + "' " + nf.format(inches) + "''";
		}

		heightView.setText(heightString);
	}

	private void updateWeightText() {
		// Stored weight is treated as kilograms and converted to pounds for imperial display: 70
		// becomes about 154.3.
		float weight = user.isWeightUnitMetric() ? user.weight.get() : user.weight.get() * 2.2046f;
		weightView.setText(UnitConverter.formatWeight(BasicRegistrationAdditionsFragment.this.getActivity(), weight, user.isWeightUnitMetric()));
	}

	private void updateBirthdayText(){
		birthdayView.setText(DateUtils.formatDateTime(getActivity(), user.birthdate.get().getTimeInMillis(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
	}

	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int day) {
		// getInstance fills the current time, and set only replaces year, month and day, so the
		// time of day is kept; month is zero-based as DatePicker delivers it.
		Calendar birthday = GregorianCalendar.getInstance();
		birthday.set(year, month, day);
		user.birthdate.set(birthday);
		// An under-16 date is still stored in birthdate, but only a date passing the age check
		// sets hasBirthday, which isHandled requires.
		if(user.isOlderThan16()){
			user.hasBirthday.set(true);
		}
		updateBirthdayText();
	}
}
