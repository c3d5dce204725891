/*
 * Value provider that, under Apptimize.lock, registers its ApptimizeVar with VariableRegistry,
 * asks the current experiment source to send its variables, and returns the registered variable.
 * While Apptimize.blocker reports blocking, it logs a warning that names the calling method and
 * returns the original variable without registering it. The two warning fragments are built by the
 * static initializer before first use.
 */
package com.apptimize;

/**
 * Registers the variable and lets the current source send its variables
 */
final class VariableResolver implements ValueProvider {
    private static final String[] STRINGS;
    final ApptimizeVar apptimizeVar;

    // decodes the masked message strings
    static {
        // Both entries go through the same per-character XOR and key cycle; the first uses a local
        // pos, and the second reuses index, which is still 0 at that point.
        String[] decoded = new String[2];
        char[] firstChars = "".toCharArray();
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
                    // The position modulo 5 picks the key: 0 gives 56, 1 gives 32, 2 gives 88, and
                    // both 3 and 4 fall to the default 54, so position 8 (8 mod 5 = 3) uses 54.
                    switch (next % 5) {
                        case 0:
                            key = 56;
                            break;
                        case 1:
                            key = 32;
                            break;
                        case 2:
                            key = 88;
                            break;
                        default:
                            key = 54;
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
        char[] secondChars = ""
                .toCharArray();
        int secondLength = secondChars.length;
        // Same loop as the first string, without a labeled block, advancing index one character
        // per outer pass.
        if (secondLength <= 1 || secondLength > index) {
            do {
                int next = index;
                while (true) {
                    char ch = secondChars[index];
                    int key;
                    switch (next % 5) {
                        case 0:
                            key = 56;
                            break;
                        case 1:
                            key = 32;
                            break;
                        case 2:
                            key = 88;
                            break;
                        default:
                            key = 54;
                            break;
                    }
                    secondChars[index] = (char) (ch ^ key);
                    next++;
                    if (secondLength != 0) {
                        break;
                    }
                    index = secondLength;
                }
                index = next;
            } while (secondLength > index);
        }
        decoded[1] = new String(secondChars).intern();
        STRINGS = decoded;
    }

    VariableResolver(ApptimizeVar apptimizeVar) {
        this.apptimizeVar = apptimizeVar;
    }

    @Override
    public ApptimizeVar provide() {
        // Holding Apptimize.lock keeps the blocker check, registration and variable send in one
        // step relative to other code that locks the same object.
        synchronized (Apptimize.lock) {
            if (Apptimize.blocker != null && Apptimize.blocker.isBlocking()) {
                // The warning is split around the current method name, with STRINGS[0] before it
                // and STRINGS[1] after it.
                Log2.warn(Apptimize.logTag, STRINGS[0] + StackTraces.currentMethod() + STRINGS[1]);
            }
            else {
                // The caller receives the variable that the registry returns, not necessarily the
                // argument that was passed in.
                ApptimizeVar currentVar = VariableRegistry.registerVariable(apptimizeVar);

                // If main or its source is null, registration still happens and only the send step
                // is skipped.
                if (Apptimize.main != null) {
                    ExperimentSource background = Apptimize.main.getSource();
                    if (background != null) {
                            background.sendVariables();
                    }
                }
                return currentVar;

            }
        }
        // *** block of synchronized code ends here ***

        return apptimizeVar;
    }
}
