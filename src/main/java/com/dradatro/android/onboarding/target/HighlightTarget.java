package com.dradatro.android.onboarding.target;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Something on screen an onboarding overlay can highlight: its window-relative center and bounds.
 */
public interface HighlightTarget {

    Point getCenter();

    Rect getBounds();
}
