/*
 * Holds a set of long ids for an event item and writes them into a JSON object as an array,
 * reporting type code 13. The constructor copies the builder's ids once, so later changes to the
 * builder do not reach this item. The static initializer derives the key returned by getKey by
 * XORing each character with a mask that repeats every five positions.
 */
package com.apptimize;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IdSetJson extends EventItem {
    private static final String idsKey;

    static {
        // decode the XOR-masked key
        final char[] chars = "".toCharArray();
        int n = 0;
        do {
            final int mask;
            // The mask depends only on the index modulo 5, so indexes 0 and 5 use the same value.
            switch (n % 5) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 96;
                    break;
                default:
                    mask = 112;
                    break;
            }
            chars[n] = (char) (chars[n] ^ mask);
            n++;
        } while (n < chars.length);
        // Interned, so every call to getKey returns the same String instance.
        idsKey = new String(chars).intern();
    }

    private final Set<Long>          ids;

    @Override
    protected String getKey() {
        return idsKey;
    }

    @Override
    protected void writeIds(final JSONObject jsonObject)
            throws JSONException {
        // The array follows HashSet iteration order, not the order in which ids were added.
        jsonObject.put("", new JSONArray(ids));
    }

    @Override
    protected int getType() {
        return 13;
    }

    @Override
    protected void writeIdsEntry(final JSONObject jsonObject)
            throws JSONException {
        jsonObject.put("", new JSONArray(ids));
    }

    protected IdSetJson(final EventItemBuilder<?> builder) {
        super(builder);
        // Duplicates in the builder collapse into one entry, and wrapping the copy makes any
        // attempt to modify it throw.
        ids = Collections.unmodifiableSet(new HashSet<Long>(builder.ids));
    }

    public static EventItemBuilder< ? > createBuilder() {
        return new IdSetJsonBuilder(null);
    }

}
