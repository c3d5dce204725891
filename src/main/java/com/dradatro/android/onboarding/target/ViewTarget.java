/*
 * Wraps an Android View as a highlight target and reports its centre point and bounding rectangle
 * in window coordinates. Both methods start from getLocationInWindow. When the view's rotation
 * modulo 360 is exactly 180, they first shift that origin back by the view's width and height.
 * Java's float remainder keeps the sign, so 180 or 540 matches but -180 does not.
 */
package com.dradatro.android.onboarding.target;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class ViewTarget implements HighlightTarget {

    private final View view;
    private float scale = 1;

    public ViewTarget(View view) {
        this.view = view;
    }

    @Override
    public Point getCenter() {
        int[] points = new int[2];
        view.getLocationInWindow(points);

        // TODO: Check if upside down works properly
        if (view.getRotation() % 360 == 180) {
            points[0] -= view.getWidth();
            points[1] -= view.getHeight();
        }

        // getCenter uses the laid-out width and height, while getBounds uses the measured size.
        int originalWidth = view.getWidth();
        int originalHeight = view.getHeight();

        // TODO: Check if this actually works for upside down rotation
        int x = points[0] + originalWidth / 2;
        // Integer halving: location (100, 200) with size 61x40 gives centre (130, 220).
        int y = points[1] + originalHeight / 2;

        return new Point(x, y);
    }

    @Override
    public Rect getBounds() {
        int[] points = new int[2];
        view.getLocationInWindow(points);

        // TODO: Check if upside down works properly
        if (view.getRotation() % 360 == 180) {
            points[0] -= view.getWidth();
            points[1] -= view.getHeight();
        }

        int originalWidth = view.getMeasuredWidth();
        int originalHeight = view.getMeasuredHeight();

        int left = points[0];
        int top = points[1];
        int right = left + originalWidth;
        int bottom = top + originalHeight;

        return new Rect(left, top, right, bottom);
    }
}
