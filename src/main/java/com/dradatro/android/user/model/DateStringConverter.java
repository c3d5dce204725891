package com.dradatro.android.user.model;

import com.dradatro.android.common.util.Converter;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * converter that handles the conversion from date string to date instance and vice versa
 */
public class DateStringConverter implements Converter
{
    /*
     * (non-Javadoc)
     * 
     * @see com.dradatro.android.common.util.Converter#parse(java.lang.String)
     */
    @Override
    public Object parse(String input)
    {
        return parseDate(input);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dradatro.android.common.util.Converter#format(java.lang.Object)
     */
    @Override
    public String format(Object object)
    {
        // Any object that is not a Calendar throws ClassCastException.
        return formatDate((Calendar) object);
    }

    /**
     * parse date string to calendar object OR default calendar (if input is invalid)
     * 
     * @param input
     *            date string to parse
     * @return calendar object of the date
     */
    public Calendar parseDate(String input)
    {
        // Unparseable input does not throw; it falls back to the default date.
        Calendar result = Calendar.getInstance();
        try
        {
            result.setTime(getDateFormat().parse(input));
        }
        catch (ParseException e)
        {
            result = getDefaultDate();
        }
        return result;
    }

    /**
     * formats a date object to string
     * 
     * @param object
     *            calendar object to format
     * @return the formated date string
     */
    public String formatDate(Calendar object)
    {
        return getDateFormat().format(object.getTime());
    }

    /**
     * @return date format object (for internal use only)
     */
    private DateFormat getDateFormat()
    {
        // The locale is fixed so stored strings parse the same regardless of the device language.
        // Parsing and formatting must keep using the same format.
        return DateFormat.getDateInstance(DateFormat.SHORT, Locale.ENGLISH);
    }

    /**
     * Returns date object that is considered default when there is no date set
     * 
     * @return default date object
     */
    public static Calendar getDefaultDate()
    {
        // Months are zero-based: this is January 1, 1970, in the device's default time zone.
        return new GregorianCalendar(1970, 0, 1);
    }
}
