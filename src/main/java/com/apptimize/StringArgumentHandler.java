/*
 * Handler for intercepted calls. On every call it invokes MethodHookRegistry.collectAndReset, then
 * sets the registry's argumentMatched flag when the first argument equals the embedded tag string.
 * The flag is only ever set to true here and is never cleared.
 */
package com.apptimize;

import java.lang.reflect.Method;

final class StringArgumentHandler extends BaseInvocationHandler {
    private static final String tag = decode("");

    /** XOR-decodes an embedded string with this class's repeating five-value mask. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 17;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public void handle(Method method, Object receiver, Object[] args) {
        // This runs before the argument check. args must hold at least one element and args[0]
        // must be non-null, or the comparison throws; even then, collectAndReset has already run.
        MethodHookRegistry.collectAndReset();
        // Flag the registry when the first argument matches the embedded string.
        if (args[0].equals(tag)) { MethodHookRegistry.argumentMatched = true; }
    }
};
