/*
 * Lets the user edit four zone thresholds as either pace or speed in a multi-value picker, next to
 * a voice guidance toggle loaded from preference XML. updatePicker reads the thresholds from the
 * shared HeartRateZoneSettings2 and converts them into major and minor picker values for the
 * current mode and unit system. saveBorders writes them back through the inverse conversion.
 * paceMode controls how both directions read picker values, so each mode switch saves under the
 * old mode before it flips the flag and rebuilds the picker.
 */
package com.dradatro.android.activities;

import android.os.Bundle;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.common.preferences.VoiceFeedbackSettings;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.HeartRateZoneSettings2;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.ui.multipicker.MultiPickerConfig;
import com.dradatro.android.ui.multipicker.MultiPickerItem;
import com.dradatro.android.ui.multipicker.MultiPickerView;
import com.dradatro.android.user.UserSettings2;

import java.util.ArrayList;

public class SettingsIntervalZoneBordersPreferenceFragment extends DradatroBasePreferenceFragment
{

	@Bind(R.id.settings_interval_zones_borders_speed) TextView speedButton;
	@Bind(R.id.settings_interval_zones_borders_pace) TextView paceButton;
	@Bind(R.id.settings_interval_zones_borders_picker_container) RelativeLayout pickerContainer;
	private MultiPickerView picker;
	/**
	 * The borders are held in whole seconds per km for metric units or per mile for imperial
	 * units, taken from thresholds 0 to 3 in the order slow, steady, fast, too fast.
	 */
	private int slowBorder;
	private int steadyBorder;
	private int fastBorder;
	private int tooFastBorder;
	/**
	 * Five picker rows run from too fast to too slow, and saveBorders reads the first rows back by
	 * position.
	 */
	private ArrayList<MultiPickerItem> pickerItems;
	private HeartRateZoneSettings2 zoneSettings;
	private String unitLabel;

	/**
	 * The fragment starts in pace mode, and only speedClicked and paceClicked change this flag.
	 */
	private boolean paceMode = true;
	private Preference vfGuidancePreference;

	public SettingsIntervalZoneBordersPreferenceFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View fragment = inflater.inflate(R.layout.settings_interval_zones_borders, container, false);
		ButterKnife.bind(this, fragment);
		// zoneSettings has to be assigned before updatePicker reads its thresholds.
		zoneSettings = SettingsManager.getUserSettings();

		updatePicker();


		setHasOptionsMenu(true);

		return fragment;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_interval_zones, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.menu_interval_zones_reset)
		{
			// The picker's current values are discarded without saveBorders, and the rebuilt
			// picker shows the reset thresholds.
			zoneSettings.resetZones();
			updatePicker();
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}

	private void updatePicker()
	{
		boolean isMetric = UserSettings2.getInstance().isMetricUnitSystem();

		// Example: a stored 300000 becomes 300 here and shows as 5:00 in pace mode or 12.0 in
		// speed mode.
		slowBorder = toSeconds(zoneSettings.zoneThresholds[0].get());

		steadyBorder = toSeconds(zoneSettings.zoneThresholds[1].get());

		fastBorder = toSeconds(zoneSettings.zoneThresholds[2].get());

		tooFastBorder = toSeconds(zoneSettings.zoneThresholds[3].get());

		picker = new MultiPickerView(getActivity());
		pickerItems = new ArrayList<>();
		// The rows go from thresholds[3] down to thresholds[0]; the too slow row has no border of
		// its own, so it gets -1 for both parts.
		MultiPickerItem item = new MultiPickerItem(0xFFDBDBDB, getString(R.string.too_fast), toMinutesPart(tooFastBorder), toSecondsPart(tooFastBorder));
		pickerItems.add(item);
		pickerItems.add(new MultiPickerItem(getResources().getColor(R.color.intensity_fast), getString(R.string.intensity_fast), toMinutesPart(fastBorder), toSecondsPart(fastBorder)));
		pickerItems.add(new MultiPickerItem(getResources().getColor(R.color.intensity_steady), getString(R.string.intensity_steady), toMinutesPart(steadyBorder), toSecondsPart(steadyBorder)));
		pickerItems.add(new MultiPickerItem(getResources().getColor(R.color.intensity_slow), getString(R.string.intensity_slow), toMinutesPart(slowBorder), toSecondsPart(slowBorder)));
		pickerItems.add(new MultiPickerItem(0xFFDBDBDB, getString(R.string.too_slow), -1, -1));
		picker.setMultiPickerItems(pickerItems);
		if (paceMode)
		{
			unitLabel = " " + getString(R.string.minute_short) + "/" + getString(isMetric ? R.string.km_short : R.string.miles_short);
			picker.setUnits(":", unitLabel);
		}
		else
		{
			unitLabel = " " + getString(isMetric ? R.string.kph : R.string.mph);
			picker.setUnits(".", unitLabel);
		}
		// Speed mode asks for reverse ordering because a faster zone has a higher speed but a
		// lower pace. Pace mode moves borders in 30 second steps with 60 seconds to a minute, and
		// speed mode moves them by whole units with tenths as the minor part.
		picker.setReverse(!paceMode);
		picker.setMinorMajorFactor(paceMode ? 60 : 10);
		picker.setBorderStepUnit(paceMode ? MultiPickerConfig.BorderStepUnit.THIRTY_MINOR_UNITS : MultiPickerConfig.BorderStepUnit.ONE_MAJOR_UNIT);
		picker.setMajorMaxValue(paceMode ? 120 : 50);
		picker.setMajorMinValue(1);
		picker.setMinorMaxValue(paceMode ? 59 : 9);
		picker.setMinorMinValue(0);
		picker.createViews(getActivity());
		// The new picker replaces the old one, so repeated rebuilds do not stack pickers in the
		// container.
		pickerContainer.removeAllViews();
		pickerContainer.addView(picker);
	}

	/**
	 * In pace mode this returns whole minutes. In speed mode it treats the argument as seconds per
	 * unit and returns whole speed units: 36000 divided by the value, rounded, then
	 * integer-divided by 10. Example: 420 gives 85.7, which rounds to 86 and yields 8. Values
	 * below 1 are raised to 1 so the division never divides by zero.
	 */
	private int toMinutesPart(int secondsPart)
	{
		if (paceMode)
		{
			return secondsPart/60;
		}
		else
		{
			float speedInKph = secondsPart < 1 ? 1 : secondsPart;
			float speedInMpm = speedInKph / 60;

			return Math.round(600 / speedInMpm) / 10;
		}
	}

	/**
	 * This is the companion part: leftover seconds in pace mode, or the tenths digit of speed.
	 * Example: 420 gives 86 % 10 = 6, so the picker shows 8.6.
	 */
	private int toSecondsPart(int secondsPart)
	{
		if (paceMode)
		{
			return secondsPart % 60;
		}
		else
		{
			float speedInKph = secondsPart < 1 ? 1 : secondsPart;
			float speedInMpm = speedInKph / 60;
			float paceInDecimalSeconds = 600 / speedInMpm;
			return Math.round(paceInDecimalSeconds) % 10;
		}
	}

	@Override
	public void onDestroyView()
	{
		saveBorders();
		ButterKnife.unbind(this);
		super.onDestroyView();
	}

	/**
	 * Picker item i goes to threshold length-1-i, which undoes the reversed row order of
	 * updatePicker. With four thresholds, the too slow row at index 4 is never read.
	 */
	private void saveBorders()
	{
		for (int i = 0; i < zoneSettings.zoneThresholds.length; i++)
		{
			zoneSettings.zoneThresholds[zoneSettings.zoneThresholds.length - i - 1].set(toMillis(pickerItems.get(i).getMajorValue(), pickerItems.get(i).getMinorValue()));
		}

	}

	/**
	 * Under imperial units the value is first multiplied by 1.609344, which makes it per mile.
	 * Example: 300000 becomes 300 for metric units and 483 for imperial units.
	 */
	private int toSeconds(float millis)
	{
		if (!UserSettings2.getInstance().isMetricUnitSystem())
		{
			millis = milesToKm(millis);
		}
		return Math.round(millis / 1000);
	}

	/**
	 * This inverts the picker conversion. In pace mode 5:00 gives 300000. In speed mode 12.0 gives
	 * 60/12 = 5 minutes, which is 300000, and speeds below 1 are clamped to 1. For imperial units
	 * the result is divided by 1.609344 before it is rounded to whole milliseconds.
	 */
	private float toMillis(int major, int minor)
	{

		float millis;

		if (paceMode)
		{
			float paceInSeconds = (major * 60 + minor) * 1000;
			millis = paceInSeconds;
		}
		else
		{
			float speedInKph = Math.max(1F, major + (minor / 10F));
			float paceInMinuts = 60 / speedInKph;
			millis = 60000 * paceInMinuts;

		}
		return Math.round(UserSettings2.getInstance().isMetricUnitSystem() ? millis : kmToMiles(millis));
	}


	//ovveride injectPreferences
	@Override
	protected void injectPreferences()
	{
		addPreferencesFromResource(R.xml.pref_interval_zones);
		// The preference is looked up here so that initializePreferences can attach its listener,
		// and it stays null if the key is not in the XML.
		vfGuidancePreference = findPreference("vf_guidance_enabled");
	}

	//override initializePreferences
	@Override
	protected void initializePreferences()
	{
		// This depends on injectPreferences having already set vfGuidancePreference.
		vfGuidancePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				boolean newBoolValue = (boolean) newValue;
				VoiceFeedbackSettings.getInstance().vfGuidanceEnabled.set(newBoolValue);
				String toastString = getActivity().getString(R.string.feature_voice_feedback) + " " + (newBoolValue ? getActivity().getString(R.string.on) : getActivity().getString(R.string.off));
				Toast.makeText(getContext(), toastString, Toast.LENGTH_SHORT).show();
				// Returning true lets the preference store the new value as well as
				// VoiceFeedbackSettings.
				return true;
			}
		});
	}

	@OnClick (R.id.settings_interval_zones_borders_speed)
	protected void speedClicked()
	{
		// Saving has to come before the flag flips, because toMillis reads paceMode and picker
		// values must be converted under the mode they were shown in. A tap while already in speed
		// mode does nothing.
		if (paceMode)
		{
			saveBorders();
			paceMode = false;
			updatePicker();
			speedButton.setTextColor(0xB3000000);
			paceButton.setTextColor(0x4D000000);
		}
	}


	@OnClick (R.id.settings_interval_zones_borders_pace)
	protected void paceClicked()
	{
		// This mirrors speedClicked: it saves under speed mode first, then switches to pace, and a
		// tap while already in pace mode does nothing.
		if (!paceMode)
		{
			saveBorders();
			paceMode = true;
			updatePicker();
			speedButton.setTextColor(0x4D000000);
			paceButton.setTextColor(0xB3000000);
		}
	}

	@Override
	public boolean onBackPressed()
	{
		// Back first goes to the picker, and this returns what collapseIfExpanded reports; before
		// the picker exists it returns false.
		if(picker != null)
		{
			return picker.collapseIfExpanded();
		}
		else {
			return false;
		}
	}

	private float milesToKm(float miles)
	{
		return 1.609344f * miles;
	}

	private float kmToMiles(float kms)
	{
		return kms / 1.609344f;
	}
}
