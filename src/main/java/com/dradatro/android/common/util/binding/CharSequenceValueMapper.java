/*
 * Converts setting values to stored strings via toString and returns stored strings unchanged when
 * read back.
 */
package com.dradatro.android.common.util.binding;

import com.dradatro.android.common.util.SettingValueMapper;

final class CharSequenceValueMapper implements SettingValueMapper {

	@Override
	public final String from(Object value) {
		return ((CharSequence)value).toString();
	}

	@Override
	public final Object to(String from) {
		return from;
	}
}
