/*
 * Plain mutable holder for one layer's visibility, draw order, value range and count, set once by
 * the constructor.
 */
package com.dradatro.android.ui.charting;

public class LayerParams {
  public int count;
  public float minValue;
  public float maxValue;
  public boolean visible;
  public int order;

  public LayerParams(boolean visible, int order, float minValue, float maxValue, int count) {
    this.visible = visible;
    this.order = order;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.count = count;
  }
}
