/*
 * Builds the JVM method descriptor string for a reflected method, the same notation used in class
 * files. The public method writes each parameter type between parentheses and then the return
 * type, delegating every type to a recursive helper that appends to one shared buffer.
 */
package com.dradatro.android.common.util;

import java.lang.reflect.Method;

/**
 * Provides support for runtime functions.
 * 
 */
public class RuntimeSupport {
    /**
     * For example, a method taking a String and a long array and returning int yields
     * "(Ljava/lang/String;[J)I"; a method with no parameters returning void yields "()V".
     */
    public static String getMethodDescriptor(Method method) {
        Class<?> params[] = method.getParameterTypes();
        Class<?> ret = method.getReturnType();
        StringBuffer sb = new StringBuffer();

        sb.append('(');
        for (int i = 0; i < params.length; i++) {
            getTypeDescriptor(sb, params[i]);
        }
        sb.append(')');
        getTypeDescriptor(sb, ret);
        return sb.toString();
    }

    /**
     * Appends the descriptor string for a class or primitive type to an
     * existing StringBuffer.
     */
    private static void
    getTypeDescriptor(StringBuffer sb, Class<?> clazz) {
        // Arrays are written as one bracket per dimension followed by the element type, so a
        // two-dimensional String array becomes "[[Ljava/lang/String;" through two recursive calls.
        if (clazz.isArray()) {
            sb.append('[');

            getTypeDescriptor(sb, clazz.getComponentType());
        } else if (clazz.isPrimitive()) {
            if (clazz == void.class) {
                sb.append('V');
            } else if (clazz == int.class) {
                sb.append('I');
            } else if (clazz == byte.class) {
                sb.append('B');
            } else if (clazz == long.class) {
                sb.append('J');
            } else if (clazz == double.class) {
                sb.append('D');
            } else if (clazz == float.class) {
                sb.append('F');
            } else if (clazz == char.class) {
                sb.append('C');
            } else if (clazz == short.class) {
                sb.append('S');
            } else if (clazz == boolean.class) {
                sb.append('Z');
            } else {
                throw new RuntimeException("bad type: " + clazz.getName());
            }
        } else {
            // Reference types use the binary name with dots turned into slashes, wrapped in "L"
            // and ";".
            sb.append('L')
              .append(clazz.getName().replace('.', '/'))
              .append(';');
        }
    }
}
