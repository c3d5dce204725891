/*
 * Declares one back-press callback that returns a boolean.
 */
package com.dradatro.android.common.ui.drawer;

public interface BackPressListener
{
    boolean onBackPressed();
}
