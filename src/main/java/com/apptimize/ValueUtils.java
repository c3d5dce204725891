/*
 * Converts between org.json values and plain Java collections in both directions. On the reading
 * side, unwrapJsonValue recurses through jsonArrayToList and jsonObjectToPlainMap. It turns arrays
 * into Lists, objects into Maps, Integer into Long and JSONObject.NULL into null. On the writing
 * side, mapToJson and collectionToJsonArray recurse through normalizeValue, which turns nested
 * Maps and Collections back into JSONObject and JSONArray. jsonEquals unwraps both sides and then
 * compares them with ValueEquality.deepEquals. @SneakyThrows lets a JSONException escape without
 * being declared.
 */
package com.apptimize;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class ValueUtils {
    private static final String nullKeyMessage;
    static
    {
        char[] tmp;
            
        // nullKeyMessage is the message of the NullPointerException that mapToJson throws for a
        // null key.
        tmp = decode("".toCharArray());nullKeyMessage = new String(tmp).intern();
    }

    // Reverses the repeating five-value XOR applied to the stored message.
    private static char[] decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }

    public static Map<String, Object> jsonObjectToMap(JSONObject json) {
        // Object.class accepts every non-null value, so top-level values are copied without
        // unwrapping. Nested JSONObject, JSONArray and JSONObject.NULL values stay as they are.
        return jsonObjectToTypedMap(json, Object.class);
    }

    @SneakyThrows
    public static <T> Map<String, T> getMapOrEmpty(String key, JSONObject plistJson, Class<T> tClass) {
        // A missing key yields a new, mutable, empty HashMap. A key present with a non-object
        // value makes getJSONObject throw JSONException, which escapes unchecked.
        if (plistJson.has(key)) {
            JSONObject valuesJson = plistJson.getJSONObject(key);
            return jsonObjectToTypedMap(valuesJson, tClass);
        } else {
            return new HashMap<>();
        }
    }

    @SneakyThrows
    public static Map<Object, Object> jsonObjectToPlainMap(JSONObject json) {
        Map<Object, Object> result = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            // JSONObject.NULL is not Java null, so JSON nulls pass this check. unwrapJsonValue
            // then maps them to null, and {"a":null} becomes {a=null}.
            if(key == null || json.get(key) == null)
                continue;
            // Values are unwrapped recursively, so {"n":5,"l":[1]} becomes {n=5L, l=[1L]}.
            result.put(key, unwrapJsonValue(json.get(key)));

        }
        return result;
    }

    @SneakyThrows
    public static <T> Map<String, T> jsonObjectToTypedMap(JSONObject json, Class<T> tClass) {
        Map<String,T> result = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = json.get(key);
            // Values that are not instances of tClass are silently dropped. With String.class,
            // {"a":"x","b":true} yields {a="x"}.
            if (tClass.isInstance(value)) {
                T typedValue = tClass.cast(value);
                result.put(key, typedValue);
            }

        }
        return result;
    }

    @SneakyThrows
    public static JSONObject mapToJson(Map<?,?> map) {
        JSONObject result = new JSONObject();
        for (Map.Entry<?,?> entry : map.entrySet()) {
            // Keys must be Strings. A non-String key fails this cast with ClassCastException, and
            // a null key throws NullPointerException with nullKeyMessage.
            String key = (String) entry.getKey();
            if(key == null)
                throw new NullPointerException(nullKeyMessage);
            // Nested Maps and Collections are converted first, so the result holds JSON containers
            // rather than Java collections.
            Object value = normalizeValue(entry.getValue());
            result.put(key, value);
        }
        return result;
    }

    public static Object unwrapJsonValue(Object json) {
        if (json instanceof JSONArray) {
            return jsonArrayToList((JSONArray) json);
        }
        if (json instanceof JSONObject) {
            return jsonObjectToPlainMap((JSONObject) json);
        }
        // Widening Integer to Long makes Integer 5 and Long 5L both unwrap to 5L, so jsonEquals
        // treats them as equal.
        if (json instanceof Integer) {
            return Long.valueOf((Integer) json);
        }
        // Any other value, such as a String, Boolean, Long or Double, is returned unchanged.
        if (JSONObject.NULL.equals(json)) {
            return null;
        } else {
            return json;
        }
    }

    @SneakyThrows
    public static List<Object> jsonArrayToList(JSONArray jsonArray) {
        List<Object> result = new ArrayList<>();
        // Each element is unwrapped recursively, and a JSON null element becomes a null entry in
        // the list.
        for (int i = 0; i < jsonArray.length(); i++) {
            Object valueJson = jsonArray.get(i);
            result.add(unwrapJsonValue(valueJson));
        }
        return result;
    }

    public static JSONArray collectionToJsonArray(Collection<Object> objects) {
        JSONArray result = new JSONArray();
        for (Object value : objects) {
            // Elements get the same normalization as map values, so nested lists and maps become
            // JSONArray and JSONObject.
            Object sanitized = normalizeValue(value);
            result.put(sanitized);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object normalizeValue(Object value) {
        // Collection is checked before Map. Any other value, including null and existing
        // JSONObject or JSONArray instances, passes through unchanged.
        if (value instanceof Collection) {
            return collectionToJsonArray((Collection) value);
        }
        if (value instanceof Map) {
            return mapToJson((Map) value);
        }
        return value;
    }

    /**
     * Only JSON containers are converted. A JSONArray [1] unwraps to [1L] and matches a List
     * already holding 1L, but a plain List holding Integer 1 is left as it is.
     */
    public static boolean jsonEquals(Object obj1, Object obj2) {
        Object normalizedObj1 = ValueUtils.unwrapJsonValue(obj1);
        Object normalizedObj2 = ValueUtils.unwrapJsonValue(obj2);
        return ValueEquality.deepEquals(normalizedObj1, normalizedObj2);
    }
}
