/*
 * Below KitKat, this ListPreference calls notifyChanged itself whenever setValue changes the
 * stored value. It also returns no summary when the summary is only the bare %s placeholder.
 */
package com.dradatro.android.common.util.preference;

import android.content.Context;
import android.os.Build;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

public class ListPreferenceCompat extends ListPreference {

	public ListPreferenceCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListPreferenceCompat(Context context) {
		super(context);
	}

	@Override
	public void setValue(String s) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			super.setValue(s);
		} else {
			// On the older path the previous value is read before the parent stores the new one,
			// so notifyChanged runs only when the value really differs. TextUtils.equals counts
			// two nulls as equal.
			String old = getValue();
			super.setValue(s);
			if (!TextUtils.equals(s, old))
				notifyChanged();
		}
	}
	
	@Override
	public CharSequence getSummary() {
		CharSequence rawSummary = super.getSummary();
		if (rawSummary == null) {
			return null;
		}
		String summary = rawSummary.toString();
		// A summary that is exactly the %s placeholder yields null instead of the literal text.
		if ("%s".equals(summary)){
			return null;
		}
		return summary;
	}
}
