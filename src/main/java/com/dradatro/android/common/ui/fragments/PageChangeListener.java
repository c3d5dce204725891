/*
 * Callback for a page being selected and for its scroll offset changing.
 */
package com.dradatro.android.common.ui.fragments;

public interface PageChangeListener {

    public void onPageSelected();

    public void onPageOffsetChanged(int position, float positionOffset);

}
