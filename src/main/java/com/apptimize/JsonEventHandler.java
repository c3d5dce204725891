/*
 * Handler for a proxied call whose first argument is a JSONObject. It flattens the object into a
 * plain map with JsonUtils, passes that map through StackTraces.typedMap with String.class, and
 * sends the result under KeyResolver.EVENT_KEY through the owner's eventSink. A JSONException
 * raised during conversion is logged with ERROR_MESSAGE under IntegrationBridge's log tag and is
 * not rethrown. ERROR_MESSAGE is built once by the static initializer, before any instance exists.
 */
package com.apptimize;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class JsonEventHandler extends BaseInvocationHandler {
    private static final String ERROR_MESSAGE;
    final IntegrationBridge owner;

    // decodes the masked message string
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length <= 1 || length > index) {
            // Each outer pass handles one character: the inner loop breaks after a single
            // character whenever the array is non-empty, and index then advances to next.
            do {
                int next = index;
                while (true) {
                    char ch = chars[index];
                    int key;
                    // The key cycles with the position modulo 5, so positions 0 to 4 use 27, 101,
                    // 18, 66 and 8, and position 6 (6 mod 5 = 1) uses 101 again.
                    switch (next % 5) {
                        case 0:
                            key = 27;
                            break;
                        case 1:
                            key = 101;
                            break;
                        case 2:
                            key = 18;
                            break;
                        case 3:
                            key = 66;
                            break;
                        default:
                            key = 8;
                            break;
                    }
                    chars[index] = (char) (ch ^ key);
                    next++;
                    if (length != 0) {
                        break;
                    }
                    index = length;
                }
                index = next;
            } while (length > index);
        }
        ERROR_MESSAGE = new String(chars).intern();
    }

    /**
     * The HandlerToken is unused; it only routes construction to the private single-argument
     * constructor.
     */
    JsonEventHandler(IntegrationBridge owner, HandlerToken token) {
        this(owner);
    }

    private JsonEventHandler(IntegrationBridge owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(Method method, Object proxy, Object[] args) {
        JSONObject jsonEventData = (JSONObject) args[0];
        try {
            // lets the JSONException handler compile when no callee declares it
            if (false) {
                throw (JSONException) null;
            }
            Map extra = JsonUtils.jsonObjectToPlainMap(jsonEventData);
            Map mapEventData = StackTraces.typedMap(extra, String.class);
            // Only the converted map is sent; the Method, the proxy and any further arguments are
            // ignored.
            owner.eventSink.send(KeyResolver.EVENT_KEY, mapEventData);
        } catch (JSONException ex) {
            // Because the exception is logged rather than rethrown, the event is dropped and the
            // proxied call still returns normally.
            Log2.logException(IntegrationBridge.logTag, ERROR_MESSAGE, ex);
        }
    }

}
