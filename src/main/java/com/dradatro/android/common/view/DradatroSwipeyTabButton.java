/*
 * Tab button that uses a fixed literal color for normal text and the color from
 * ColorIds.tabTextSelected for selected text.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.support.v4.view.SwipeyTabButton;
import android.util.AttributeSet;

import com.dradatro.android.common.ColorIds;

public class DradatroSwipeyTabButton extends SwipeyTabButton {

	public DradatroSwipeyTabButton(Context context) {
		// Both shorter constructors chain to the three-argument one, so the colors are always set.
		this(context, null);
	}

	public DradatroSwipeyTabButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DradatroSwipeyTabButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTextColorNormal(0xffaaaaaa);
		setTextColorSelected(context.getResources().getColor(ColorIds.tabTextSelected));
	}

}
