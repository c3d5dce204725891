/*
 * Value provider that resolves an ApptimizeVar to its value under Apptimize.lock and falls back to
 * defaultValue on each path that cannot produce one. The checks run in this order: a blocking
 * blocker returns the default with a warning; otherwise, in local-values mode, localValues
 * supplies the value; otherwise Apptimize.main must exist, the read is reported to Apptimize with
 * the options and AccessKind.VALUE_READ, and main.getValue answers. The four log fragments used on
 * these paths are built by the static initializer.
 */
package com.apptimize;

/**
 * Fetches the value for a given variable
 */
final class VariableValueGetter implements ValueProvider {
    private static final String[] STRINGS;

    final Object defaultValue;
    final ApptimizeVar apptimizeVar;
    final ApptimizeOptions options;

    // decodes the masked message strings
    static {
        // Four char arrays go through the same XOR loop; the first three use a local pos inside
        // labeled blocks, and only the fourth uses index, which is still 0 when it starts.
        String[] decoded = new String[4];
        char[] firstChars = ""
                .toCharArray();
        int firstLength = firstChars.length;
        int index = 0;
        first: {
            int pos;
            if (firstLength <= 1) {
                pos = 0;
            } else {
                pos = 0;
                if (firstLength <= pos) {
                    break first;
                }
            }
            // Each outer pass transforms one character: the inner loop breaks after a single
            // character whenever the array is non-empty, and pos then advances to next.
            do {
                int next = pos;
                while (true) {
                    char ch = firstChars[pos];
                    int key;
                    // The key depends on the position modulo 5: remainders 0 to 4 give 59, 27, 13,
                    // 66 and 108, so position 9 (remainder 4) uses 108 and position 10 wraps back
                    // to 59.
                    switch (next % 5) {
                        case 0:
                            key = 59;
                            break;
                        case 1:
                            key = 27;
                            break;
                        case 2:
                            key = 13;
                            break;
                        case 3:
                            key = 66;
                            break;
                        default:
                            key = 108;
                            break;
                    }
                    firstChars[pos] = (char) (ch ^ key);
                    next++;
                    if (firstLength != 0) {
                        break;
                    }
                    pos = firstLength;
                }
                pos = next;
            } while (firstLength > pos);
        }
        decoded[0] = new String(firstChars).intern();
        char[] secondChars = "".toCharArray();
        int secondLength = secondChars.length;
        second: {
            int pos;
            if (secondLength <= 1) {
                pos = 0;
            } else {
                pos = 0;
                if (secondLength <= pos) {
                    break second;
                }
            }
            // Same per-character loop and key cycle as the first string, applied to the second
            // array.
            do {
                int next = pos;
                while (true) {
                    char ch = secondChars[pos];
                    int key;
                    switch (next % 5) {
                        case 0:
                            key = 59;
                            break;
                        case 1:
                            key = 27;
                            break;
                        case 2:
                            key = 13;
                            break;
                        case 3:
                            key = 66;
                            break;
                        default:
                            key = 108;
                            break;
                    }
                    secondChars[pos] = (char) (ch ^ key);
                    next++;
                    if (secondLength != 0) {
                        break;
                    }
                    pos = secondLength;
                }
                pos = next;
            } while (secondLength > pos);
        }
        decoded[1] = new String(secondChars).intern();
        char[] thirdChars = ""
                .toCharArray();
        int thirdLength = thirdChars.length;
        third: {
            int pos;
            if (thirdLength <= 1) {
                pos = 0;
            } else {
                pos = 0;
                if (thirdLength <= pos) {
                    break third;
                }
            }
            // Same per-character loop and key cycle again, for the third array.
            do {
                int next = pos;
                while (true) {
                    char ch = thirdChars[pos];
                    int key;
                    switch (next % 5) {
                        case 0:
                            key = 59;
                            break;
                        case 1:
                            key = 27;
                            break;
                        case 2:
                            key = 13;
                            break;
                        case 3:
                            key = 66;
                            break;
                        default:
                            key = 108;
                            break;
                    }
                    thirdChars[pos] = (char) (ch ^ key);
                    next++;
                    if (thirdLength != 0) {
                        break;
                    }
                    pos = thirdLength;
                }
                pos = next;
            } while (thirdLength > pos);
        }
        decoded[2] = new String(thirdChars).intern();
        char[] fourthChars = ""
                .toCharArray();
        int fourthLength = fourthChars.length;
        // The fourth string skips the labeled block and drives the loop with the shared index
        // instead of a local pos.
        if (fourthLength <= 1 || fourthLength > index) {
            do {
                int next = index;
                while (true) {
                    char ch = fourthChars[index];
                    int key;
                    switch (next % 5) {
                        case 0:
                            key = 59;
                            break;
                        case 1:
                            key = 27;
                            break;
                        case 2:
                            key = 13;
                            break;
                        case 3:
                            key = 66;
                            break;
                        default:
                            key = 108;
                            break;
                    }
                    fourthChars[index] = (char) (ch ^ key);
                    next++;
                    if (fourthLength != 0) {
                        break;
                    }
                    index = fourthLength;
                }
                index = next;
            } while (fourthLength > index);
        }
        decoded[3] = new String(fourthChars).intern();
        STRINGS = decoded;
    }

    /**
     * defaultValue is returned unchanged on every fallback path in provide; options is only used
     * when the value is read from main.
     */
    VariableValueGetter(Object defaultValue, ApptimizeVar apptimizeVar, ApptimizeOptions options) {
        this.defaultValue = defaultValue;
        this.apptimizeVar = apptimizeVar;
        this.options = options;
    }

    @Override
    public Object provide() {
        // The whole decision runs under Apptimize.lock, so the blocker, local-values and main
        // checks are made together relative to other code that locks the same object.
        synchronized (Apptimize.lock) {
            if (Apptimize.blocker != null && Apptimize.blocker.isBlocking()) {
                // The order of the fragments is reversed from the array: STRINGS[1] comes before
                // the method name and STRINGS[0] after it.
                Log2.warn(Apptimize.logTag, STRINGS[1] + StackTraces.currentMethod() + STRINGS[0]);
                return defaultValue;
            }

            // Local-values mode never touches main, so no read is reported and no engine has to
            // exist.
            if (Apptimize.useLocalValues) {
                // A null lookup covers both a missing key and a key mapped to null; in either case
                // the warning names the variable and the default is returned.
                if (Apptimize.localValues.get(apptimizeVar) == null) {
                    Log2.warn(Apptimize.logTag, STRINGS[3] + apptimizeVar.name);
                    return defaultValue;
                } else {
                    return Apptimize.localValues.get(apptimizeVar);
                }
            } else {
                // Without main there is no engine to ask, so STRINGS[2] is logged as an error and
                // the default is returned.
                if (Apptimize.main == null) {
                    Log2.error(Apptimize.logTag, STRINGS[2]);
                    return defaultValue;
                }

                // The read is reported before the lookup, so it is reported even when getValue
                // then returns null.
                Apptimize.access$700(options, AccessKind.VALUE_READ);

                //getValue of apptimizeVar from Apptimize.main
                return Apptimize.main.getValue(apptimizeVar);
            }
        }
        // *** block of synchronized code ends here ***
    }
}
