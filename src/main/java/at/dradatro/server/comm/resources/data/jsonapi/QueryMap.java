/*
 * Turns a subclass's instance fields into a flat map of string parameters, with each key built as
 * getKey() followed by the field's converted JSON name in square brackets. toMap reads the fields
 * returned by getFieldsForMap and skips static, final and null ones. It joins list values with
 * commas and returns null instead of an empty map. Subclasses supply getKey and may narrow the
 * field set by overriding getFieldsForMap.
 */
package at.dradatro.server.comm.resources.data.jsonapi;

import com.dradatro.android.network.base.NetworkUtil;
import com.dradatro.android.network.base.serialization.JsonName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class QueryMap {
    /**
     * Uses the JsonName annotation value when it is present and non-empty; otherwise it falls back
     * to the Java field name.
     */
    private final String getFieldName(Field field) {
        JsonName jsonName = field.getAnnotation(JsonName.class);
        if (jsonName != null) {
            String name = jsonName.value();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        return field.getName();
    }

    /**
     * Example: with getKey() returning "filter" and a List field holding [3, 7], the entry's key
     * is "filter[" + the converted field name + "]" and its value is "3,7".
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap();
        try {
            Field[] fields = getFieldsForMap();
            // If getFieldsForMap returns null, toMap returns null at once and builds nothing.
            if (fields == null) {
                return null;
            }
            for (Field f : fields) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    String data;
                    boolean first = true;
                    // Needed so private fields declared in the subclass can be read by reflection.
                    f.setAccessible(true);
                    Object value = f.get(this);
                    if (value != null) {
                        if (value instanceof List) {
                            List<?> list = (List) value;
                            // An empty list adds no key at all, just as a null value does.
                            if (list.isEmpty()) {
                                continue;
                            }
                            // list values are joined with commas
                            StringBuilder buffer = new StringBuilder();
                            for (Object o : list) {
                                if (first) {
                                    first = false;
                                } else {
                                    buffer.append(",");
                                }
                                buffer.append(o.toString());
                            }
                            data = buffer.toString();
                        } else {
                            data = value.toString();
                        }
                        map.put(getKey() + "[" + NetworkUtil.convertFieldName(getFieldName(f)) + "]", data);
                    }
                }
            }
        } catch (Exception e) {
            // The catch wraps the whole loop, so the first reflection failure stops processing;
            // entries put before it are still returned.
            e.printStackTrace();
        }
        // Callers must handle null both when no field had a value and when the field array was
        // null.
        if (map.isEmpty()) {
            return null;
        }
        return map;
    }

    protected Field[] getFieldsForMap() {
        // By default only the concrete class's own declared fields are used; fields inherited from
        // superclasses are not included.
        return getClass().getDeclaredFields();
    }

    /**
     * Supplies the prefix that comes before the bracketed field name in every key.
     */
    protected abstract String getKey();
}
