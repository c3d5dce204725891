/*
 * Converts between Calendar values and short-style English-locale date strings, and returns 1
 * January 1970 for unparseable input instead of throwing.
 */
package com.dradatro.android.user.model;

import com.dradatro.android.common.util.Converter;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateConverter implements Converter {

	@Override
	public Object parse(String s) { return parseDate(s); }

	/**
	 * The cast means any argument that is not a Calendar throws ClassCastException.
	 */
	@Override
	public String format(Object o) { return formatDate((Calendar) o); }

	public Calendar parseDate(String s) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(getDateFormat().parse(s));
			return cal;
		} catch (ParseException e) {
			return defaultDate();
		}
	}

	public String formatDate(Calendar cal) { return getDateFormat().format(cal.getTime()); }

	/**
	 * DateFormat instances are not thread-safe, so a new one is made for each call.
	 */
	private DateFormat getDateFormat() { return DateFormat.getDateInstance(DateFormat.SHORT, Locale.ENGLISH); }

	public static Calendar defaultDate() {
		return new GregorianCalendar(1970, 0, 1);
	}
}
