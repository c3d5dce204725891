package com.dradatro.android.common.util;

import android.content.Context;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.user.UserSettings2;

public class UnitConverter {

	/**
	 * Converts the Unit given by fromUnit into the Unit given by toUnit.
	 *
	 * @param value the Value to be converted.
	 * @param fromUnit the from unit.
	 * @param toUnit the to unit.
	 * @return the converted value, 0 for unsupported units.
	 */
	public static final float convert(double value, int fromUnit, int toUnit) {
		switch (fromUnit) {

		case 1:
			switch (toUnit) {
			case 2:
				// A zero speed would divide by zero, so the pace is reported as 0 instead.
				if (value == 0) {
					return 0;
				} else {
					// Pace is 60 divided by the speed in the converted unit. For example, a value
					// of 2.5 becomes 9.0, so 60 / 9.0 ≈ 6.67.
					return (float) (60.0 / (value * 3.5999999046325684));
				}
			case 3:
				return (float) (value * 3.5999999046325684);
			case 9:
				// The value is first converted to unit 3, then divided by 1.609344. For example,
				// 10 becomes 36.0 and then ≈ 22.37.
				return convert(value, 1, 3) / 1.609344f;
			default:
				return (float) value;
			}

		case 3:
			switch (toUnit) {
			case 1:
				return (float) (value / 3.5999999046325684);
			case 2:
				if (value == 0) {
					return 0;
				}
				return (float) (60.0 / value);
			default:
				return (float) value;
			}

		case 4:
			switch (toUnit) {
			case 5:
				return (float) (value / 1000.0);
			case 8:
				return (float) (value * 0.0010000000474974513 / 1.6093440055847168);
			case 10:
				return (float) (value * 3.2808399200439453);
			default:
				return (float) value;
			}

		case 5:
			switch (toUnit) {
			case 4:
				return (float) (value * 1000.0);
			case 8:
				return (float) (value / 1.6093440055847168);
			default:
				return (float) value;
			}

		case 8:
			switch (toUnit) {
			case 4:
				return (float) (value * 1.6093440055847168 * 1000.0);
			case 5:
				return (float) (value * 1.6093440055847168);
			default:
				return (float) value;
			}

		// Units 6 and 7 convert to each other. Any other target falls through to unit 10's check
		// and ends at 0.
		case 6:
			if (toUnit == 7) {
				return (float) ((value - 32.0) * 5.0 / 9.0);
			}
			if (toUnit == 6) {
				return (float) value;
			}
			// falls through to the checks of units 7 and 10
		case 7:
			if (toUnit == 6) {
				return (float) (value * 9.0 / 5.0 + 32.0);
			}
			// falls through
		case 10:
			if (toUnit == 8) {
				// 0.000189393… equals 1/5280, so 5280 of unit 10 become 1 of unit 8.
				return (float) (value * 0.00018939393339678645);
			}
			return 0;

		default:
			return 0;
		}
	}

  public static String formatWeight(Context context, float kiloGrams, boolean useMetricSystem) {
    if (useMetricSystem) {
      return String.format("%.1f %s", kiloGrams, context.getString(AppResources.StringRes2.kg_short));
    } else {
      // The imperial branch only changes the label; callers pass the weight already in pounds.
      return String.format("%.1f %s", kiloGrams, context.getString(AppResources.StringRes2.lb_short));
    }
  }

	public static float toSpeedUnit(double valueInMPH) {
		if (!UserSettings2.getInstance().isMetricUnitSystem()) {
			return (float) (valueInMPH * 3.5999999046325684 / 1.6093440055847168);
		}
		return (float) (valueInMPH * 3.5999999046325684);
	}

	public static float toDistanceUnit(double valueInM) {
		if (!UserSettings2.getInstance().isMetricUnitSystem()) {
			// The divisor here is 1.609, not the 1.609344 used elsewhere, so results differ
			// slightly from convert.
			return (float) (valueInM * 0.0010000000474974513 / 1.6089999675750732);
		}
		return (float) (valueInM * 0.0010000000474974513);
	}

  public static float convertUnits(double value, int fromUnit, int toUnit) {
    return convert(value, fromUnit, toUnit);
  }
}
