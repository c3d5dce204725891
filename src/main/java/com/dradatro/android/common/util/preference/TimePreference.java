/*
 * Edits a time of day through a TimePicker dialog and stores it as a short English-locale time
 * string. The dateValue field holds the current string, and getDate parses it, falling back to
 * 18:30 when parsing fails. Moving the picker stages a pendingValue in onTimeChanged. onClick
 * pushes the picker's final time through onTimeChanged and then onDialogClosed, which commits
 * through applyDate if the change listener accepts. Committing persists the string and rewrites
 * the summary in the device's own time format. A non-persistent preference carries its value
 * across recreation in SavedState.
 */
package com.dradatro.android.common.util.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimePreference extends DialogPreference implements TimePicker.OnTimeChangedListener {
	/**
	 * Current time string in formatter() form. It may be null until getDateString fills in the
	 * default.
	 */
	private String dateValue;
	private TimePicker picker;
	/**
	 * Time staged by the picker but not yet committed; it is cleared after a positive close.
	 */
	private String pendingValue;

	public TimePreference(Context ctxt, AttributeSet attrs) {
		super(ctxt, attrs);
	}

	public TimePreference(Context ctxt, AttributeSet attrs, int defStyle) {
		super(ctxt, attrs, defStyle);
	}

	@Override
	protected View onCreateDialogView() {
		picker = new TimePicker(getContext());
		// Opens on the stored time, or on the 18:30 default when none is stored or it fails to
		// parse.
		final Calendar date = getDate();
		final boolean is24Hour = DateFormat.is24HourFormat(getContext());
		if (is24Hour) {
			picker.setIs24HourView(true);
		}
		picker.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(date.get(Calendar.MINUTE));
		return (picker);
	}

	public Calendar getDate() {
		try {
			// getDateString never returns null. Only hour and minute carry meaning, because the
			// string holds no date part.
			final Date date = formatter().parse(getDateString());
			final Calendar calOld = Calendar.getInstance();
			calOld.setTime(date);
			return calOld;
		} catch (final ParseException pe) {
			return defaultCalendar();
		}
	}

	public void setDate(final String dateValue) {
		this.dateValue = dateValue;
	}

	/**
	 * The fixed English locale makes the stored string the same whatever the device language, so
	 * it parses the same way later.
	 */
	public static java.text.DateFormat formatter() {
		return java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, Locale.ENGLISH);
	}

	/**
	 * Used only for the displayed summary; strings in this format are never persisted.
	 */
	public static java.text.DateFormat summaryFormatter(final Context context) {
		return android.text.format.DateFormat.getTimeFormat(context);
	}

	@Override
	protected Object onGetDefaultValue(final TypedArray a, final int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
		// On restore, the persisted string is read with the current or default value as fallback,
		// then re-persisted so the summary is rebuilt.
		if (restoreValue) {
			this.dateValue = getPersistedString(getDateString());
			applyDate(dateValue);
		} else {
			// A default arriving when no value existed yet is kept only in memory. It is persisted
			// only if a value was already set.
			final boolean nullBefore = dateValue == null;
			setDate((String) defaultValue);
			if (!nullBefore) {
				persistDate(dateValue);
			}
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Persistent preferences reload from storage, so only non-persistent ones store their
		// value in the saved state.
		if (!isPersistent()) {
			final SavedState myState = new SavedState(super.onSaveInstanceState());
			myState.savedValue = dateValue;
			return myState;
		}
		return super.onSaveInstanceState();
	}

	@Override
	protected void onRestoreInstanceState(final Parcelable state) {
		// Null or foreign state goes to the parent unchanged.
		if ((state == null) || !(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
		} else {
			final SavedState myState = (SavedState) state;
			super.onRestoreInstanceState(myState.getSuperState());
			applyDate(myState.savedValue);
		}
	}

	public void onTimeChanged(final TimePicker view, final int hourOfDay, final int minute) {
		// Pinning the date to 1 January 1970 leaves only hour and minute in the formatted string,
		// for example 7:05 PM for 19:05.
		final Calendar calendar = new GregorianCalendar(1970, Calendar.JANUARY, 1, hourOfDay, minute);
		pendingValue = formatter().format(calendar.getTime());
	}

	@Override
	protected void onDialogClosed(final boolean positiveResult) {
		// Commits only on a positive close with a staged value. The listener receives a Calendar,
		// not the string, and can veto the change.
		if (positiveResult && (null != pendingValue)) {
			final Calendar calendar = new GregorianCalendar(1970, Calendar.JANUARY, 1, picker.getCurrentHour(),
					picker.getCurrentMinute());
			if (callChangeListener(calendar)) {
				applyDate(pendingValue);
			}
			// Clearing here means a second onDialogClosed call for the same dialog does nothing.
			pendingValue = null;
		}
	}

	/**
	 * setDate must come first, because persistDate builds the summary from getDate, which reads
	 * dateValue.
	 */
	private void applyDate(final String value) {
		setDate(value);
		persistDate(value);
	}

	private void persistDate(final String value) {
		persistString(value);
		final String text = summaryFormatter(getContext()).format(getDate().getTime());
		setSummary(text);
	}

	private static class SavedState extends BaseSavedState {
		/**
		 * Written after the parent state in writeToParcel and read back in the same order by the
		 * Parcel constructor.
		 */
		String savedValue;

		public SavedState(final Parcel source) {
			super(source);
			this.savedValue = source.readString();
		}

		public SavedState(final Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(final Parcel dest, final int flags) {
			super.writeToParcel(dest, flags);

			dest.writeString(savedValue);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(final Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(final int size) {
				return new SavedState[size];
			}
		};
	}

	/**
	 * Fallback time, 18:30 on the epoch day, used whenever no valid string is available.
	 */
	public static Calendar defaultCalendar() {
		return new GregorianCalendar(1970, Calendar.JANUARY, 1, 18, 30);
	}

	public static String defaultCalendarString() {
		return formatter().format(defaultCalendar().getTime());
	}

	/**
	 * Stores the default the first time it is needed, so later reads and persisting see the same
	 * string.
	 */
	private String getDateString() {
		if (dateValue == null) {
			setDate(defaultCalendarString());
		}

		return dateValue;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		super.onClick(dialog, which);
		picker.clearFocus();
		onTimeChanged(picker, picker.getCurrentHour(), picker.getCurrentMinute());
		onDialogClosed(which == DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Reads a stored time without a preference instance. A missing key gives the default string,
	 * and an unparseable one gives 18:30.
	 */
	public static Calendar getDateFor(final SharedPreferences settings, final String key) {
		final Date date = parseDate(settings.getString(key, defaultCalendarString()));
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	private static Date parseDate(final String dateString) {
		try {
			return formatter().parse(dateString);
		} catch (final ParseException pe) {
			return defaultCalendar().getTime();
		}
	}
}
