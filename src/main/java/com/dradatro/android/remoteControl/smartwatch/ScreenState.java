/*
 * Maps the numeric screen codes exchanged with the watch to named screen states and back. The
 * static map is filled once from every constant when the class loads; lookup returns null for a
 * code that has no constant, for example lookup(10).
 */
package com.dradatro.android.remoteControl.smartwatch;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum ScreenState {
    SPLASH_SCREEN(1),
    MAIN(2),
    MAIN_SESSION_RUNNING(3),
    MAIN_SESSION_PAUSED(4),
    HISTORY(5),
    PHONE_ATTENTION(6),
    SAVE_SESSION(7),
    NAVIGATOR_ACTIVITY_NOT_SESSION(8),
    APP_IN_BACKGROUND(9);
    
    private static final Map<Integer, ScreenState> lookup;
    private final int code;

    static {
        lookup = new HashMap<>();
        Iterator<ScreenState> iterator = EnumSet.allOf(ScreenState.class).iterator();
        while (iterator.hasNext()) {
            ScreenState s = iterator.next();
            lookup.put(Integer.valueOf(s.getCode()), s);
        }
    }

    private ScreenState(int code) {
        this.code = code;
    }

    public static ScreenState lookup(int code) {
        return lookup.get(Integer.valueOf(code));
    }

    public int getCode() {
        return this.code;
    }
}
