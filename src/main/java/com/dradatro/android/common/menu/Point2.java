/*
 * Serializable, mutable pair of integer x and y coordinates.
 */
package com.dradatro.android.common.menu;

import java.io.Serializable;

public class Point2 implements Serializable {

    public int x;
    public int y;

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

}
