/*
 * Dialog that lets the user pick a temperature and a weather condition, then sends both back to
 * the ResultReceiver as Celsius and an id from 0 to 5. newInstance converts a Celsius input to the
 * user's unit and stores it in the arguments. onCreateDialog maps that value onto a zero-based
 * number picker and builds an AlertDialog whose OK button converts back. The receiver survives
 * recreation through onSaveInstanceState, and the icon clicks arrive through the generated
 * ViewBinder.
 */
package com.dradatro.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.components.numberpicker.NumberPicker;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.common.util.CommonUtils;

@SuppressLint("ValidFragment")
public class WeatherPickerDialogFragment extends DialogFragment
{
	/**
	 * Read from UserSettings2 at construction: Celsius gives a range of -60 to 60 with a default
	 * of 20, Fahrenheit gives -76 to 140 with a default of 68.
	 */
	private final boolean metric;
	/**
	 * Static, so every constructor call overwrites the limits for all instances with the current
	 * unit setting.
	 */
	private static int minTemp;
	private static int maxTemp;
	private static int defaultTemp;
	/**
	 * Number of picker steps: 60 + 60 = 120 in Celsius and 76 + 140 = 216 in Fahrenheit. The
	 * formula relies on min being negative and max positive.
	 */
	private final int range;

	@Bind(R.id.fragment_weather_picker_weather_night)
	protected ImageView nightWeather;

	@Bind(R.id.fragment_weather_picker_weather_cloudy)
	protected ImageView cloudyWeather;

	@Bind(R.id.fragment_weather_picker_weather_rainy)
	protected ImageView rainyWeather;

	@Bind(R.id.fragment_weather_picker_weather_snowy)
	protected ImageView snowyWeather;

	@Bind(R.id.fragment_weather_picker_weather_sunny)
	protected ImageView sunnyWeather;

	@Bind(R.id.fragment_weather_picker_unit)
	protected TextView temperatureUnit;

	private ResultReceiver receiver;
	/**
	 * The selected condition id; 0 means none is selected.
	 */
	private int weather;

	public WeatherPickerDialogFragment()
	{
		super();

		metric = UserSettings2.getInstance().isTemperatureCelsius();

		minTemp = metric ? -60 : -76;
		maxTemp = metric ? 60 : 140;
		defaultTemp = metric ? 20 : 68;

		range = Math.abs(minTemp) + Math.abs(maxTemp);
	}

	private WeatherPickerDialogFragment(ResultReceiver resultReceiver)
	{
		// Reuses the public constructor so the unit and range are set before the receiver is
		// stored.
		this();
		this.receiver = resultReceiver;
	}

	public static WeatherPickerDialogFragment newInstance(ResultReceiver resultReceiver, float temperature, int weatherConditionId)
	{
		// -300 marks "no temperature" and is passed through unconverted so onCreateDialog can
		// still recognise it.
		if (temperature != -300 && !UserSettings2.getInstance().isTemperatureCelsius())
		{
			temperature = CommonUtils.celsiusToFahrenheit(temperature);
		}

		temperature = Math.round(temperature);

		WeatherPickerDialogFragment fragmentInstance = new WeatherPickerDialogFragment(resultReceiver);
		Bundle argsBundle = new Bundle();
		argsBundle.putFloat("temperature", temperature);
		argsBundle.putInt("weather", weatherConditionId);
		fragmentInstance.setArguments(argsBundle);

		return fragmentInstance;
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle)
	{
		// the view is manually inflated -> it must be bound manually
		View customView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_weather_picker, null);
		ButterKnife.bind(this, customView);

		if (bundle != null)
		{
			// A fragment recreated through the public constructor has no receiver, so it is
			// restored from the saved state.
			if (bundle.containsKey("receiver"))
			{
				this.receiver = bundle.getParcelable("receiver");
			}
		}

		Bundle arguments = getArguments();

		final NumberPicker picker = (NumberPicker) customView.findViewById(R.id.fragment_weather_picker_temperature_picker);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker.setAcceptNegativeValuesForEditText(true);
		// Picker index 0 maps to minTemp; the formatter adds minTemp for display, so in Celsius
		// index 80 shows "20".
		picker.setMinValue(0);
		picker.setMaxValue(range);

		picker.setFormatter(new NumberPicker.Formatter()
		{
			@Override
			public String format(int i)
			{
				return String.valueOf(i + minTemp);
			}
		});

		//reset all icons and set current.
		selectWeather(arguments.getInt("weather"));

		float temperature = arguments.getFloat("temperature");

		// An absent temperature opens the picker at the unit's default.
		if (temperature == -300)
		{
			temperature = defaultTemp;
		}

		temperatureUnit.setText(getString(metric ? R.string.celsius_short : R.string.fahrenheit_short));
		// Clamped to the unit's limits, then offset: 20 °C gives 20 - (-60) = 80.
		picker.setValue(toPickerValue(Math.max(minTemp, Math.min(maxTemp, temperature))));

		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.weather)).setView(customView)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Converts the index back and clamps it; Fahrenheit values are converted so
					// the receiver always gets Celsius.
					int value = Math.min(maxTemp, picker.getValue() + minTemp);
					value = Math.max(value, minTemp);

					Bundle bundle = new Bundle();
					bundle.putFloat("temperature", metric ? value : CommonUtils.fahrenheitToCelsius(value));
					// 0 when no icon is selected.
					bundle.putInt("weather", weather);

					receiver.send(Activity.RESULT_OK, bundle);
				}
			}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{

				}
			}).create();

		EditText editTextView = picker.getEditTextView();
		// Places the cursor after the existing text of the picker's edit field.
		editTextView.setSelection(editTextView.length());
		editTextView.setRawInputType(2);

		// Keeps the soft keyboard hidden when the dialog opens.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setInverseBackgroundForced(true);

		return dialog;
	}

	@Override
	public void onDestroyView()
	{
		// The view was manually inflated -> it must be unbound manually
		ButterKnife.unbind(this);
		super.onDestroyView();
	}

	private int toPickerValue(float f)
	{
		// Rounds before offsetting, so 19.6 becomes 20 and then 80 in Celsius.
		return (Math.round(f) - minTemp);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saved so onCreateDialog can restore it after recreation.
		outState.putParcelable("receiver", this.receiver);
	}

	/**
	 * Select the ImageView for the weatherconditionId param; Unselect the other ones.
	 *
	 * @param weatherConditionId 1 sunny, 2 cloudy, 3 rainy, 4 snowy, 5 night
	 */
	private void selectWeather(final int weatherConditionId)
	{
		//check if the selected weatherconditionid is already a chosen weatherconditionid.
		//If so the selection is unselected and the weatherconditionid reset.
		this.weather = this.weather == weatherConditionId ? 0 : weatherConditionId;


		// Each icon shows its _multi drawable only when its id is selected; with weather 0, all
		// five show their plain drawables.
		sunnyWeather.setImageResource(weather == 1 ? R.drawable.ic_weather_1_multi : R.drawable.ic_weather_1);
		cloudyWeather.setImageResource(weather == 2 ? R.drawable.ic_weather_2_multi : R.drawable.ic_weather_2);
		rainyWeather.setImageResource(weather == 3 ? R.drawable.ic_weather_3_multi : R.drawable.ic_weather_3);
		snowyWeather.setImageResource(weather == 4 ? R.drawable.ic_weather_4_multi : R.drawable.ic_weather_4);
		nightWeather.setImageResource(weather == 5 ? R.drawable.ic_weather_5_multi : R.drawable.ic_weather_5);
	}

	/**
	 * Wired by the generated ViewBinder; each handler passes its icon's id to selectWeather, so a
	 * second tap on the same icon clears the selection.
	 */
	@OnClick(R.id.fragment_weather_picker_weather_night)
	protected void updateWeatherconditionPickerNight()
	{
		selectWeather(5);
	}

	@OnClick(R.id.fragment_weather_picker_weather_cloudy)
	protected void updateWeatherconditionPickerCloudy()
	{
		selectWeather(2);
	}

	@OnClick(R.id.fragment_weather_picker_weather_rainy)
	protected void updateWeatherconditionPickerRainy()
	{
		selectWeather(3);
	}

	@OnClick(R.id.fragment_weather_picker_weather_snowy)
	protected void updateWeatherconditionPickerSnowy()
	{
		selectWeather(4);
	}

	@OnClick(R.id.fragment_weather_picker_weather_sunny)
	protected void updateWeatherconditionPickerSunny()
	{
		selectWeather(1);
	}
}
