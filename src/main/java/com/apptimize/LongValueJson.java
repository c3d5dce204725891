/*
 * A JSONObject bound to an event that holds the event's value as a long under one key. That key is
 * derived in the static initializer by XORing each character with a mask that repeats every five
 * positions.
 */
package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

class LongValueJson extends JSONObject {

    private static final String key;
    static {
        // decode the XOR-masked key
        final char[] chars = "".toCharArray();
        int n = 0;
        do {
            final int mask;
            switch (n % 5) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 53;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[n] = (char) (chars[n] ^ mask);
            n++;
        } while (n < chars.length);
        key = new String(chars).intern();
    }

    final Event event;

    LongValueJson(Event event)
            throws JSONException {
        this.event = event;
        // A null value writes no entry, so the object stays empty but still keeps the event.
        if ( this.event.value != null ) {
            put(key, this.event.value.longValue());
        }
    }
}
