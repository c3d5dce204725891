/*
 * A HashMap built for one reflected Method, which puts the method's name under a fixed key and
 * keeps the given FileLoader and Method as fields. The key is built once when the class loads and
 * is shared by every instance.
 */
package com.apptimize;

import java.lang.reflect.Method;
import java.util.HashMap;

class MethodNameMap extends HashMap<String, Object> {

    private static final String methodNameKey;
    final FileLoader loader;
    final Method method;

    static {
        // Each character is XOR-ed with a key chosen by its position modulo five, cycling through
        // 21, 22, 22, 35 and 16, and the result is interned.
        char[] charArray = "".toCharArray();
        int length = charArray.length;
        int i = 0;
        do {
            int i2;
            char c = charArray[i];
            switch (i % 5) {
                case 0:
                    i2 = 21;
                    break;
                case 1:
                case 2:
                    i2 = 22;
                    break;
                case 3:
                    i2 = 35;
                    break;
                default:
                    i2 = 16;
                    break;
            }
            charArray[i] = (char) (c ^ i2);
            i++;
        } while (length > i);
        methodNameKey = new String(charArray).intern();
    }

    MethodNameMap(FileLoader loader, Method method) {
        this.loader = loader;
        this.method = method;
        put(methodNameKey, method.getName());
    }

}
