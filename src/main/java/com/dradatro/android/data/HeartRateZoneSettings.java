/*
 * Stores heart rate settings as eight public ints compared by value, so two settings objects with
 * the same numbers are equal and hash alike.
 */
package com.dradatro.android.data;

import java.io.Serializable;

/**
 * A user's heart rate zone settings as stored: maximum and resting heart rate and the six zone
 * borders.
 */
public class HeartRateZoneSettings implements Serializable {

    public int maxHr;
    public int restHr;
    public int level1;
    public int level2;
    public int level3;
    public int level4;
    public int level5;
    public int level6;

    public HeartRateZoneSettings() {
    }

    public HeartRateZoneSettings(int maxHr, int restHr, int level1, int level2, int level3, int level4, int level5, int level6) {
        this.maxHr = maxHr;
        this.restHr = restHr;
        this.level1 = level1;
        this.level2 = level2;
        this.level3 = level3;
        this.level4 = level4;
        this.level5 = level5;
        this.level6 = level6;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // With instanceof, an instance of a subclass can equal a plain one holding the same
        // values.
        if (!(o instanceof HeartRateZoneSettings)) {
            return false;
        }
        HeartRateZoneSettings s = (HeartRateZoneSettings) o;
        return maxHr == s.maxHr && restHr == s.restHr && level1 == s.level1 && level2 == s.level2 && level3 == s.level3
                && level4 == s.level4 && level5 == s.level5 && level6 == s.level6;
    }

    /**
     * The fields are public and mutable, so changing one changes the hash; an instance must keep
     * its values while it is a key in a hash-based collection.
     */
    @Override
    public int hashCode() {
        // Folds maxHr, then restHr and level1 to level6 in order, each step as 31 * h + v; all
        // eight fields at 0 give 0.
        int h = maxHr;
        for (int v : new int[] {restHr, level1, level2, level3, level4, level5, level6}) {
            h = 31 * h + v;
        }
        return h;
    }
}
