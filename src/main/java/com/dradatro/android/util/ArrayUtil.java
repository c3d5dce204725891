/*
 * Looks up an element in an array: strings match by equals, any other object only by reference
 * identity, and null entries are skipped without being counted. A null array or a null object
 * gives -1.
 */
package com.dradatro.android.util;

public class ArrayUtil {
    public static <T> int indexOf(T[] array, T object) {
        if (array == null || object == null) {
            return -1;
        }

        // the returned index counts only non-null elements
        int i = 0;
        if (object instanceof String) {
            for (T o : array) {
                if (o == null) {
                    continue;
                }
                if (o.equals(object)) {
                    // For {null, "a", "b"} and "b" this returns 1, not 2.
                    return i;
                }
                i++;
            }
        } else {
            for (T o : array) {
                if (o == null) {
                    continue;
                }
                // Reference comparison: an equal Integer held in a different instance is not
                // found.
                if (o == object) {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    public static <T> boolean contains(T[] array, T object) {
        return indexOf(array, object) != -1;
    }
}
