/*
 * Holds four int values and an index for one entry. The values are either read by reflection or
 * filled with -1 when absent. fromReflection looks up four fields on runtimeClass by the names in
 * fieldNames. It passes each Field to accessor and unboxes the Integer that comes back. The static
 * block must build fieldNames before fromReflection can run, and class initialization guarantees
 * that order.
 */
package com.apptimize;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ExperimentKeyValues {
    public final int firstValue;
    public final int secondValue;
    public final int fourthValue;
    public final int thirdValue;
    public final int index;

    /**
     * Names of the four fields that fromReflection looks up, in the order first, second, third,
     * fourth. The static block fills it once.
     */
    private static final String[] fieldNames;
    static
    {
        String[] encodedNames = new String[4];
        char[] tmp;
        
        // Each entry is decoded and then interned, so each name is a canonical String instance.
        tmp = decode("".toCharArray());encodedNames[0] = new String(tmp).intern();
        tmp = decode("".toCharArray());encodedNames[1] = new String(tmp).intern();
        tmp = decode("".toCharArray());encodedNames[2] = new String(tmp).intern();
        tmp = decode("".toCharArray());encodedNames[3] = new String(tmp).intern();
        
        fieldNames = encodedNames;
    }

    /**
     * Uses -1 in every slot, including index, to mark an entry with no values and no position.
     */
    public static final ExperimentKeyValues EMPTY = new ExperimentKeyValues(-1, -1, -1, -1, -1);

    // Reverses the repeating five-value XOR applied to the stored names.
    private static char[] decode(char[] chars) {
        // The key cycles with the position. Index 0 uses 23, index 1 uses 53, and index 7 gives 7
        // % 5 = 2, so it uses 55. XOR undoes itself, so the same cycle restores each char.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 126;
                    break;
            }
            // Changes the given array in place and returns that same array.
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }

    /**
     * Keeps only the index and leaves all four values at -1, the same as EMPTY.
     */
    public static ExperimentKeyValues ofIndex(int index) {
        return new ExperimentKeyValues(-1, -1, -1, -1, index);
    }

    /**
     * A field that is missing or inaccessible, or an accessor that fails, raises one of the
     * declared checked exceptions, and no partial object is returned.
     */
    public static ExperimentKeyValues fromReflection(Class<?> runtimeClass, Method accessor, int index) throws IllegalAccessException, NoSuchFieldException, InvocationTargetException
    {
        Field firstField = ReflectionUtils.getAccessibleField(runtimeClass, fieldNames[0]);
        Field secondField = ReflectionUtils.getAccessibleField(runtimeClass, fieldNames[1]);
        Field thirdField = ReflectionUtils.getAccessibleField(runtimeClass, fieldNames[2]);
        Field fourthField = ReflectionUtils.getAccessibleField(runtimeClass, fieldNames[3]);

        // accessor is invoked with the Field as its receiver and no arguments. Unboxing the result
        // means a null return throws NullPointerException and a non-Integer return throws
        // ClassCastException.
        int firstValue = (Integer) accessor.invoke(firstField);
        int secondValue = (Integer) accessor.invoke(secondField);
        int thirdValue = (Integer) accessor.invoke(thirdField);
        int fourthValue = (Integer) accessor.invoke(fourthField);

        return new ExperimentKeyValues(firstValue, secondValue, thirdValue, fourthValue, index);
    }

    public ExperimentKeyValues(int firstValue, int secondValue, int thirdValue, int fourthValue, int index)
    {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.index = index;
    }
}
