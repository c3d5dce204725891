/*
 * Spinner whose default style comes from StyleIds and which keeps its item-click listener itself
 * instead of passing it to the base class.
 */
package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.dradatro.android.common.StyleIds;

public class DradatroIcsSpinner extends IcsSpinner {

	
	public DradatroIcsSpinner(Context context, AttributeSet attrs) {
		// The two-argument constructor used for layout inflation applies the app's spinner style
		// as the default style.
		super(context, attrs, StyleIds.icsSpinnerStyle);
	}
	
	public DradatroIcsSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private AdapterView.OnItemClickListener itemClickListener;
	
	/**
	 * Stores the listener instead of calling super, so the base class never receives it.
	 */
	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
	/**
	 * The selection is set before the stored listener runs, so the listener already sees the new
	 * position; with no listener, only the selection changes.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    setSelection(position);
	    if (itemClickListener != null) {
		    itemClickListener.onItemClick(parent, view, position, id);
	    }
	}

}
