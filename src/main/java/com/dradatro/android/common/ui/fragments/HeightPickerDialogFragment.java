/*
 * A dialog for picking a height that is kept internally in meters and shown either as centimeters
 * in one picker or as feet and inches in two. The listener comes from the host activity, from a
 * parent fragment, from setListener, or after recreation from a fragment id saved in the state
 * bundle. onCreate restores height and unit from saved state or from the newInstance arguments.
 * onCreateDialog builds the pickers for the current unit, and readHeight turns their values back
 * into meters for the OK button and for state saving. The neutral button notifies the listener and
 * flips the unit flag; the dialog does not rebuild its view on that toggle.
 */
package com.dradatro.android.common.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.ui.components.numberpicker.NumberPicker;

public class HeightPickerDialogFragment extends DialogFragment {

	// current height in meters
	private float height;

	// current unit system
	private boolean metric;

	/**
	 * Only the pickers of the unit chosen when the dialog was built are ever created; the other
	 * set stays null.
	 */
	private NumberPicker metricPicker;

	private NumberPicker feetPicker;
	private NumberPicker inchesPicker;

	private HeightListener listener;

	public interface HeightListener {
		public void onHeightSelected(float height);

		public void onHeightCancelled();

		public void onHeightUnitChanged();
	}

	public static HeightPickerDialogFragment newInstance(float currentHeight, boolean isMetric) {
		HeightPickerDialogFragment dialog = new HeightPickerDialogFragment();
		Bundle arguments = new Bundle();
		arguments.putFloat("currentValue", currentHeight);
		arguments.putBoolean("isMetric", isMetric);
		dialog.setArguments(arguments);
		return dialog;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity wins over a parent fragment when both implement the listener.
		if (activity instanceof HeightListener) {
			listener = (HeightListener) activity;
		} else if (getParentFragment() != null) {
			if (getParentFragment() instanceof HeightListener) {
				listener = (HeightListener) getParentFragment();
			}
		}
	}

	public void setListener(HeightListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes precedence over the arguments, so a height the user was still editing
		// survives recreation.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("currentValue")) {
				height = savedInstanceState.getFloat("currentValue");
			}
			if (savedInstanceState.containsKey("isMetric")) {
				metric = savedInstanceState.getBoolean("isMetric");
			}
			// Reattaches a fragment listener by looking up its saved id in the activity's fragment
			// manager.
			if (savedInstanceState.containsKey("callbackId")) {
				int callbackId = savedInstanceState.getInt("callbackId");
				Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(callbackId);
				if (fragment != null && fragment instanceof HeightListener) {
					setListener((HeightListener) fragment);
				}
			}
		} else {
			height = getArguments().getFloat("currentValue");
			metric = getArguments().getBoolean("isMetric");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the pickers' current reading, so the recreated dialog opens on what the user had
		// scrolled to.
		height = readHeight();
		outState.putFloat("currentValue", height);
		outState.putBoolean("isMetric", metric);
		// Only a Fragment listener can be found again by id. An activity listener is picked up
		// again by onAttach instead.
		if (listener != null && listener instanceof Fragment) {
			outState.putInt("callbackId", ((Fragment) listener).getId());
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The neutral button is labelled with the unit the user would switch to.
		int unitButtonText = metric ? AppResources.StringRes.settings_unit_system_imperial_ft : AppResources.StringRes.settings_unit_system_metric_cm;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(AppResources.StringRes.height);
		if (metric)
			builder.setView(createMetricView(LayoutInflater.from(getActivity()), null));
		else
			builder.setView(createImperialView(LayoutInflater.from(getActivity()), null));

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null)
					listener.onHeightCancelled();
			}
		});
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null)
					listener.onHeightSelected(readHeight());
			}
		});

		builder.setNeutralButton(unitButtonText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null)
					listener.onHeightUnitChanged();
				metric = !metric;
			}
		});
		return builder.create();
	}

	private View createMetricView(LayoutInflater inflater, ViewGroup container) {
		View metricView = inflater.inflate(AppResources.LayoutIds.dialog_height_metric, container);
		metricPicker = (NumberPicker) metricView.findViewById(AppResources.ViewIds.dialog_height_metric_picker_cm);
		// The picker spans 120 to 220 cm. A height of 1.755 m becomes round(175.5) = 176.
		metricPicker.setMinValue(120);
		metricPicker.setMaxValue(220);
		metricPicker.setValue(Math.round(height * 100f));

		return metricView;
	}

	private View createImperialView(LayoutInflater inflater, ViewGroup container) {
		View imperialView = inflater.inflate(AppResources.LayoutIds.dialog_height_imperial, container);

		// 0.3937008 inches per centimeter
		float currentHeightCm = height * 100f;
		// For 1.80 m: 180 cm gives about 70.87 inches.
		float currentHeightInch = currentHeightCm * 0.3937008f;
		// Rounding gives bounds of 218 and 122 cm. For example, 1.10 m is below 122, so the inches
		// become 122 × 0.3937008 ≈ 48.03, which is 4 ft 0 in.
		int maxFeetCm = Math.round(218.44f);
		int minFeetCm = Math.round(121.92f);

		// clamp the height to the range the pickers can show
		if (currentHeightCm < minFeetCm) {
			currentHeightInch = minFeetCm * 0.3937008f;
		} else if (currentHeightCm > maxFeetCm) {
			currentHeightInch = maxFeetCm * 0.3937008f;
		}

		// The cast applies before the division, so truncated inches are divided as integers: 70.87
		// becomes 70, and 70 / 12 = 5 ft.
		int feets = (int) currentHeightInch / 12;

		feetPicker = (NumberPicker) imperialView.findViewById(AppResources.ViewIds.dialog_height_imperial_picker_feet);
		// The feet picker runs from round(3.937) = 4 to round(7.218) = 7.
		feetPicker.setMinValue(Math.round(3.9370081f));
		feetPicker.setMaxValue(Math.round(7.217848f));
		feetPicker.setValue(feets);

		inchesPicker = (NumberPicker) imperialView.findViewById(AppResources.ViewIds.dialog_height_imperial_picker_inches);
		inchesPicker.setMinValue(0);
		inchesPicker.setMaxValue(11);

		// The remainder is floored, so 70.87 % 12 = 10.87 gives 10 in, which keeps the value
		// within 0 to 11.
		int inches = (int) Math.floor(currentHeightInch % 12f);
		inchesPicker.setValue(inches);

		return imperialView;
	}

	/**
	 * @return the new height in meters
	 */
	private float readHeight() {
		try {
			float newHeight = 0f;
			if (metric) {
				CommonUtils.syncPickerValues(metricPicker);
				newHeight = metricPicker.getValue() / 100f; // we want meters not
															// centimeters !!
			} else {
				CommonUtils.syncPickerValues(feetPicker, inchesPicker);
				// 5 ft 10 in is 70 inches; 70 × 2.54 = 177.8 cm, which gives 1.778 m.
				double feetInInch = feetPicker.getValue() * 12d + inchesPicker.getValue(); // we
																							// want
																							// meters
																							// not
																							// inches
																							// !!
				newHeight = (float) (feetInInch * 2.54 / 100d);
			}

			return newHeight;
		} catch (Exception e) {
			LoggerFacade.warning("HeightDialogFr", e.getMessage());
		}
		return 0f;
	}
}
