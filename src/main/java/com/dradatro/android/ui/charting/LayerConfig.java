/*
 * Holds a layer's visibility, order and three position values as public mutable fields, all set by
 * the constructor.
 */
package com.dradatro.android.ui.charting;

public class LayerConfig {

    public boolean visible;

    public int order;

    public float bottom;

    public float left;

    public int right;

    public LayerConfig(boolean visible, int order, float bottom, float left, int right) {
        this.visible = visible;
        this.order = order;

        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

}
