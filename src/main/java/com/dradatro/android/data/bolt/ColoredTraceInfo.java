package com.dradatro.android.data.bolt;

/**
 * What a coloured session trace shows: the value type (0 none, 1 speed, 2 pace, 3 altitude,
 * 4 slope, ...), the legend's title and end labels, the value range the colours span, and whether
 * fixed zone colours are used instead of a gradient.
 */
public class ColoredTraceInfo {

    private final int traceType;
    private final String label;
    private final String minLabel;
    private final String maxLabel;
    private final boolean fixedColors;
    private float fromValue;
    private float toValue;

    public ColoredTraceInfo(int traceType, String label, String minLabel, String maxLabel, boolean fixedColors) {
        this.traceType = traceType;
        this.label = label;
        this.minLabel = minLabel;
        this.maxLabel = maxLabel;
        this.fixedColors = fixedColors;
    }

    public int getTraceType() {
        return traceType;
    }

    public String getLabel() {
        return label;
    }

    public String getMinLabel() {
        return minLabel;
    }

    public String getMaxLabel() {
        return maxLabel;
    }

    public boolean isFixedColors() {
        return fixedColors;
    }

    public float getFromValue() {
        return fromValue;
    }

    public void setFromValue(float fromValue) {
        this.fromValue = fromValue;
    }

    public float getToValue() {
        return toValue;
    }

    public void setToValue(float toValue) {
        this.toValue = toValue;
    }
}
