package com.dradatro.android.common.util.binding;

import com.dradatro.android.common.util.SettingValueMapper;

/**
 * Converts Double settings to and from strings. Unparsable text is read back as 0 rather than
 * failing, so "abc" loads as 0.0.
 */
final class DoubleValueMapper implements SettingValueMapper {

	@Override
	public final String from(Object value) {
		return ((Double) value).toString();
	}

	@Override
	public final Object to(String from) {
		return parseDoubleOrZero(from);
	}

	/**
	 * Checks if the given string can be parsed to an Double and returns zero otherwise.
	 */
	private static Double parseDoubleOrZero(String toParse) {
		Double parsed;
		try {
			// A null string throws NullPointerException here, which the catch below does not
			// handle.
			parsed = Double.parseDouble(toParse);
		} catch (NumberFormatException doperror) {
			parsed = Double.valueOf(0);
		}
		return parsed;
	}
}
