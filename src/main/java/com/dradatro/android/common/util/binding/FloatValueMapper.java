/*
 * Stores Float settings as their toString text and reads them back with Float.parseFloat, which
 * throws on malformed text.
 */
package com.dradatro.android.common.util.binding;

import com.dradatro.android.common.util.SettingValueMapper;

final class FloatValueMapper implements SettingValueMapper {

	@Override
	public final String from(Object value) {
		return ((Float)value).toString();
	}

	@Override
	public final Object to(String from) {
		return Float.parseFloat(from);
	}
}
