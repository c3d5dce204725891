/*
 * Copies the positive values from varargs or a list into positiveValues, keeping their order and
 * duplicates and dropping zero and negatives.
 */
package com.dradatro.android.settings;

import java.util.ArrayList;
import java.util.List;

public class PositiveIntList {
    public final List<Integer> positiveValues = new ArrayList<>(5);

    public PositiveIntList(Integer... values) {
        for (Integer value : values) {
            // Unboxing for the comparison makes a null element throw NullPointerException.
            if (value > 0) {
                this.positiveValues.add(value);
            }
        }
    }

    public PositiveIntList(List<Integer> values) {
        for (Integer value : values) {
            if (value > 0) {
                this.positiveValues.add(value);
            }
        }
    }
}
