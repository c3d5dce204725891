/*
 * Converts between JSON strings and objects of the class given at construction, creating a new
 * Gson for each call. parse returns null for null or empty input and for JSON that Gson cannot
 * read, and logs only the type. format serializes with Gson's defaults.
 */
package com.dradatro.android.common.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradatro.android.logging.LoggerFacade;

public class GsonDataMapper<T> implements Converter<T> {

    private Class<T> type;

    public GsonDataMapper(Class<T> type) {
        this.type = type;
    }

    @Override
    public T parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        T result;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(data, type);
        } catch (Exception e) {
            LoggerFacade.debug("GsonDataMapper", "Could not deserialize json of type " + type);
            return null;
        }
        return result;
    }

    @Override
    public String format(T object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }
}
