/*
 * Turns a JSON string such as "03/15/2020" into a Calendar for Gson. It parses the string with one
 * shared "MM/dd/yyyy" formatter and copies the resulting Date into a fresh Calendar. Any text the
 * formatter rejects reaches Gson as a JsonParseException.
 */
package com.dradatro.android.common.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarDeserializer implements JsonDeserializer<Calendar> {
    /**
     * Shared instance parses only "MM/dd/yyyy"; SimpleDateFormat keeps parse state, so deserialize
     * locks on it while parsing.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

    @Override
    public Calendar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // The new Calendar takes the default time zone, so the parsed date reads as midnight
            // of that day.
            Calendar cal = Calendar.getInstance();
            synchronized (format) {
                cal.setTime(format.parse(json.getAsString()));
            }

            return cal;
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
