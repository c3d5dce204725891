package com.dradatro.android.util;

import android.view.View;

/**
 * The session screen's name for {@link GlobalLayoutListener}: a layout listener that runs once
 * (subclasses call super first, then do their work).
 */
public class BaseGlobalLayoutListener extends GlobalLayoutListener {

    public BaseGlobalLayoutListener(View view) {
        super(view);
    }
}
