/*
 * Parses a string into a JSONArray, throwing JSONException when the text is not a valid array.
 */
package com.apptimize;

import org.json.JSONArray;
import org.json.JSONException;

final class JsonArrayParser implements SecondaryHolder<JSONArray> {
    @Override
    public JSONArray parse(String data)
            throws JSONException {
        return new JSONArray(data);
    }
}
