/*
 * Keeps a process-wide map from each variable name to the list of ApptimizeVar instances
 * registered under that name. registerVariable deduplicates by name plus default value. It returns
 * the earlier instance whose default equals the new one, with two null defaults counting as equal.
 * Otherwise it appends the new instance. Both static methods synchronize on the class.
 * getVariableRegistry returns the internal map itself rather than a copy.
 */
package com.apptimize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VariableRegistry {

    /**
     * Built in the static block. Lists are created lazily by registerVariable on the first
     * registration of each name.
     */
    private final static Map<String, List<ApptimizeVar<?>>> variablesByKey;
    private final static String keySeparator;
    private final static String EMPTY_STRING = "";

    static {
        char[] tmp;
            
        
        tmp = decode("".toCharArray());keySeparator = new String(tmp).intern();
       
        variablesByKey = new HashMap<>();
    }

    // Reverses the repeating five-value XOR applied to the stored message.
    private static char[] decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }

    @SuppressWarnings("unchecked")
    public synchronized static <T> ApptimizeVar<T> registerVariable(ApptimizeVar<T> variable) {
        final String key = VariableValues.getName(variable);
        
        // A repeated name logs a warning made of keySeparator and the hashed name, even when a
        // matching default is then found. The first registration of a name creates its empty list.
        if (variablesByKey.containsKey(key))
        {
            Log2.warn(EMPTY_STRING, keySeparator + HashUtils.hash(key));
        }
        else
        {
            variablesByKey.put(key, new ArrayList<ApptimizeVar<?>>());
        }
        
        // Registering "color" with default "red" twice returns the first instance the second time.
        // Registering "color" with "blue" appends a second entry, so one name can hold several
        // variables that differ by default.
        for (ApptimizeVar possibleVariable : variablesByKey.get(key)) {
            // A null default matches only a stored null default. A non-null default is compared
            // with equals, so a stored null default never matches it.
            if (VariableValues.getDefaultValue(variable) == null)
            {
                if (VariableValues.getDefaultValue(possibleVariable) == null)
                {
                    return possibleVariable;
                }
            }
            else if (VariableValues.getDefaultValue(variable).equals(VariableValues.getDefaultValue(possibleVariable)))
            {
                return possibleVariable;
            }
        }

        variablesByKey.get(key).add((ApptimizeVar) variable);

        return variable;
    }

    /**
     * Callers receive the live map, so changes made through it affect later registrations.
     */
    public synchronized static Map<String, List<ApptimizeVar<?>>> getVariableRegistry() {
        return variablesByKey;
    }
}
