package com.dradatro.android.common.util;

import com.dradatro.android.user.model.DateConverter;

import java.util.Calendar;

/**
 * Stores a date setting as text, in {@link DateConverter}'s form (unreadable text gives
 * 1 January 1970).
 */
public class DateValueMapper implements SettingValueMapper<Calendar> {

    private final DateConverter converter = new DateConverter();

    @Override
    public Calendar to(String stringValue) {
        return converter.parseDate(stringValue);
    }

    @Override
    public String from(Calendar calendar) {
        return converter.formatDate(calendar);
    }
}
