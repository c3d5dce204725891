/*
 * Holds the settings one MultiPickerView shares with its borders and items: units, value ranges,
 * minor-to-major factor, link direction, minor visibility and the minimum step between neighbours.
 */
package com.dradatro.android.ui.multipicker;

public class MultiPickerConfig {
    public enum BorderStepUnit {ONE_MAJOR_UNIT, ONE_MINOR_UNIT, THIRTY_MINOR_UNITS}

    protected String majorUnit;
    protected String minorUnit;
    protected boolean reverse;
    protected boolean minorEnabled = true;
    protected BorderStepUnit stepUnit = BorderStepUnit.ONE_MAJOR_UNIT;
    protected int majorMax,
            majorMin,
            minorMax,
            minorMin,
            minorMajorFactor = 100;

}
