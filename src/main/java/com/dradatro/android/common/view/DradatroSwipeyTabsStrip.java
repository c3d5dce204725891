/*
 * Tab strip whose getTab inflates each tab from the app's tab button layout and sets its label to
 * the tab text in upper case.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.support.v4.view.SwipeyTabsStrip;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dradatro.android.common.LayoutIds;

public class DradatroSwipeyTabsStrip extends SwipeyTabsStrip {

	/**
	 * Kept from the constructor so getTab can create a LayoutInflater.
	 */
	private Context context;

	public DradatroSwipeyTabsStrip(Context context) {
		this(context, null);
	}

	public DradatroSwipeyTabsStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DradatroSwipeyTabsStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public View getTab(CharSequence tabText) {
		// Inflated with no parent, and cast to DradatroSwipeyTabButton, so the layout's root must
		// be that class.
		DradatroSwipeyTabButton tab = (DradatroSwipeyTabButton) LayoutInflater.from(context).inflate(LayoutIds.swipeyTabButton, null);
		// String.toUpperCase without arguments uses the default locale, e.g. "home" becomes
		// "HOME".
		tab.setText(tabText.toString().toUpperCase());
		return tab;
	}

}
