/*
 * A ListView that after each size change passes its new width and height to one listener through
 * IndexListener.onIndexSelected, so the code holding the list can react to its measured size;
 * setting a listener replaces the previous one, and null stops the calls.
 */
package com.dradatro.android.tablet.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dradatro.android.tablet.util.IndexListener;

public class SessionCalendarListView extends ListView {

	public SessionCalendarListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SessionCalendarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SessionCalendarListView(Context context) {
		super(context);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		if (sizeChangedListener != null) {
			sizeChangedListener.onIndexSelected(w, h);
		}
	}
	
	private IndexListener sizeChangedListener;
	
	public void setOnSizeChangedListener(IndexListener listener) {
		sizeChangedListener = listener;
	}
}
