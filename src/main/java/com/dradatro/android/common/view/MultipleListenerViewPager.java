/*
 * ViewPager that keeps its own internal page-change listener as the only one registered with the
 * base class. Any other listener passed to setOnPageChangeListener is stored as a delegate, and a
 * separate array of additional listeners can be set, both in package-visible fields.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MultipleListenerViewPager extends ViewPager {

	ViewPager.OnPageChangeListener delegateListener;
	ViewPager.OnPageChangeListener[] additionalListeners;

	/**
	 * Built with a reference to this pager; both constructors register it through the override
	 * below.
	 */
	final ViewPager.OnPageChangeListener internalListener = new InternalPageChangeListener(this);

	public MultipleListenerViewPager(Context context) {
		super(context);
		// Because the argument is internalListener, the override passes it on to super instead of
		// storing it as the delegate.
		setOnPageChangeListener(internalListener);
	}

	public MultipleListenerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(internalListener);
	}

	// only the internal listener is registered with the pager; any other listener is kept as delegate
	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		if (listener != internalListener) {
			delegateListener = listener;
		} else {
			super.setOnPageChangeListener(internalListener);
		}
	}

	/**
	 * Replaces any earlier array; calling with no arguments stores an empty array.
	 */
	public void setAdditionalOnPageChangeListener(ViewPager.OnPageChangeListener... listeners) {
		additionalListeners = listeners;
	}
}
