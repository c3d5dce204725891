/*
 * Describes a trace colouring for the map and its legend. The constructor sets the option, the
 * texts and the gradient flag, while the value range is filled afterwards through setMinValue and
 * setMaxValue. Until those calls both read 0, so an event built without them spans 0 to 0. Several
 * getters are aliases that return the same field under another name.
 */
package com.dradatro.android.events.ui;

/**
 * How the map colours the trace: the colour option (0 = not coloured), the legend title and
 * its two end texts, the value range the colours span, and whether the gradient runs
 * horizontally.
 */
public class MapTrackColorChangedEvent {

    private int colorOption;

    private String label;

    private String valueFrom;

    private String valueTo;

    private boolean gradientMode;

    private float minValue;

    private float maxValue;

    public MapTrackColorChangedEvent(int colorOption, String label, String valueFrom, String valueTo, boolean gradientMode) {
        this.colorOption = colorOption;
        this.label = label;
        this.valueFrom = valueFrom;
        this.valueTo = valueTo;
        this.gradientMode = gradientMode;
    }

    public int getColorOption() {
        return colorOption;
    }

    /**
     * Returns colorOption, as do getColorOption, getColorMode and getTrackColorMode.
     */
    public int getColoredTraceOption() {
        return colorOption;
    }

    public int getColorMode() {
        return colorOption;
    }

    public int getTrackColorMode() {
        return colorOption;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The three legend getters map to label, valueFrom and valueTo in that order.
     */
    public String getPrimaryLegendText() {
        return label;
    }

    public String getValueFrom() {
        return valueFrom;
    }

    public String getSecondaryLegendText() {
        return valueFrom;
    }

    public String getValueTo() {
        return valueTo;
    }

    public String getTertiaryLegendText() {
        return valueTo;
    }

    public boolean getGradientMode() {
        return gradientMode;
    }

    /**
     * Returns the same flag as getGradientMode.
     */
    public boolean getGradientPositions() {
        return gradientMode;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }
}
