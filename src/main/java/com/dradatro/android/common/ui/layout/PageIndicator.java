/*
 * Marks page indicators as ViewPager page-change listeners and adds no methods.
 */
package com.dradatro.android.common.ui.layout;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
