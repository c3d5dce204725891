/*
 * Stores Integer settings as decimal text and reads them back with Integer.parseInt, which throws
 * on malformed text.
 */
package com.dradatro.android.common.util.binding;

import com.dradatro.android.common.util.SettingValueMapper;

final class IntegerValueMapper implements SettingValueMapper {

	@Override
	public final String from(Object value) {
		return ((Integer)value).toString();
	}

	@Override
	public final Object to(String from) {
		return Integer.parseInt(from);
	}
}
