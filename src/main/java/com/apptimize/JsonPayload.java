/*
 * JsonProvider whose toJson always returns a new JSONObject holding a single entry. Both the key
 * and the value come from a two-entry string table that the static initializer fills once per
 * class load.
 */
package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonProvider that yields a single fixed key/value pair.
 */
public class JsonPayload extends JsonProvider {

    private static final String[] lookupStrings = new String[2];

    // XOR-decoded string table
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ keyAt(i));
            i++;
        } while (i < chars.length);
        lookupStrings[0] = new String(chars).intern();
        chars = "".toCharArray();
        i = 0;
        do {
            chars[i] = (char) (chars[i] ^ keyAt(i));
            i++;
        } while (i < chars.length);
        lookupStrings[1] = new String(chars).intern();
    }

    /**
     * Key sequence for the string table; it repeats every five positions, so positions 0 and 5
     * both yield 28.
     */
    private static int keyAt(int position) {
        switch (position % 5) {
            case 0:
                return 28;
            case 1:
                return 33;
            case 2:
                return 86;
            case 3:
                return 122;
            default:
                return 112;
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // The second table entry is the key and the first is the value. Each call builds a fresh
        // object, so callers may modify the result.
        json.put(lookupStrings[1], lookupStrings[0]);
        return json;
    }
}
