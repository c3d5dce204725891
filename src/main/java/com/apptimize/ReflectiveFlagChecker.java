/*
 * Reads a boolean flag from a class looked up by name at run time, and reports it to analytics
 * when the flag is set. Two names are built at class load: a class name and the name of a method
 * on that class. isEnabled loads the class, finds that public no-argument method and invokes it
 * with a null receiver. applyIfEnabled wraps this call and sends FLAG_ENABLED to the analytics
 * event handler only when the call returns true.
 */
package com.apptimize;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectiveFlagChecker {

    private static final String[] decodedStrings;

    static {
        // Both strings use the same XOR key, cycling by position through 4, 96, 2, 20 and 106.
        String[] obj = new String[2];
        char[] charArray = "".toCharArray();
        int length = charArray.length;
        int i = 0;
        do {
            int i2;
            char c = charArray[i];
            switch (i % 5) {
                case 0:
                    i2 = 4;
                    break;
                case 1:
                    i2 = 96;
                    break;
                case 2:
                    i2 = 2;
                    break;
                case 3:
                    i2 = 20;
                    break;
                default:
                    i2 = 106;
                    break;
            }
            charArray[i] = (char) (c ^ i2);
            i++;
        } while (length > i);
        obj[0] = new String(charArray).intern();
        char[] charArray2 = "".toCharArray();
        int length2 = charArray2.length;
        int j = 0;
        do {
            int i3;
            char c2 = charArray2[j];
            switch (j % 5) {
                case 0:
                    i3 = 4;
                    break;
                case 1:
                    i3 = 96;
                    break;
                case 2:
                    i3 = 2;
                    break;
                case 3:
                    i3 = 20;
                    break;
                default:
                    i3 = 106;
                    break;
            }
            charArray2[j] = (char) (c2 ^ i3);
            j++;
        } while (length2 > j);
        obj[1] = new String(charArray2).intern();
        decodedStrings = obj;
    }

    /**
     * Class.forName throws ClassNotFoundException when the class cannot be found; isEnabled passes
     * it on, and applyIfEnabled absorbs it.
     */
    public static Class<?> loadTargetClass() throws ClassNotFoundException {
        return Class.forName(decodedStrings[0]);
    }

    public static boolean isEnabled() throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Class<?> targetClass = loadTargetClass();
        // getMethod matches only public methods, inherited ones included, that take no parameters.
        Method m = targetClass.getMethod(decodedStrings[1]);
        // Invoking with a null receiver requires a static method, and the returned object is cast
        // to Boolean and unboxed.
        return (Boolean) m.invoke(null);
    }

    public static void applyIfEnabled(Analytics analytics) {
        // Only the four checked reflection exceptions are caught, so runtime exceptions such as
        // ClassCastException still reach the caller.
        try {
            if (isEnabled()) {
                analytics.getEventHandler().handle(EventType.FLAG_ENABLED);
            }
        }
        // if the class can't be loaded, getMethod will fail, or invoke will fail, continue
        catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }
}
