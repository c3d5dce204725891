/* Stand-in for the Apptimize A/B testing SDK's internal debug switches (com.apptimize.DebugFlags), which
 * no registry serves. Its decompiled helpers read them inside their loops; this app sets none, so every
 * loop runs to its end. */
package com.apptimize;

final class DebugFlags {
    static boolean enabled;
    static boolean stopAfterFirst;

    private DebugFlags() {
    }
}
