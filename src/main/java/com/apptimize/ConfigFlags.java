/*
 * Turns three enum choices into immutable boolean flags once, at construction.
 */
package com.apptimize;

class ConfigFlags {
    enum RunMode { DEFAULT, PRIMARY }

    enum BuildTarget { DEFAULT, DEBUG }

    enum CachingPolicy { DEFAULT, CACHE_ALLOWED }

    final boolean isPrimaryMode;
    final boolean isDebugBuild;
    final boolean isCachedAllowed;
    /**
     * Each flag is true only for its single non-DEFAULT value, so createDefault gives all three
     * flags false, while PRIMARY, DEBUG and CACHE_ALLOWED each set exactly one flag.
     */
    public ConfigFlags(RunMode apptimizeMode, BuildTarget buildTarget, CachingPolicy cachingPolicy) {
        this.isPrimaryMode = apptimizeMode == RunMode.PRIMARY;
        this.isDebugBuild = buildTarget == BuildTarget.DEBUG;
        this.isCachedAllowed = cachingPolicy == CachingPolicy.CACHE_ALLOWED;
    }

    public static ConfigFlags createDefault() {
        return new ConfigFlags(RunMode.DEFAULT, BuildTarget.DEFAULT, CachingPolicy.DEFAULT);
    }
}
