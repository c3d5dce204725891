/*
 * Lets a frame layout act as a Checkable item by passing setChecked, isChecked and toggle on to
 * its first child when that child is itself Checkable. With no children, or a first child that is
 * not Checkable, setting and toggling do nothing and isChecked returns false.
 */
package com.dradatro.android.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableFrameLayout extends FrameLayout implements Checkable
{
	public CheckableFrameLayout(Context context)
	{
		super(context);
	}
	
	public CheckableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public CheckableFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public void setChecked(boolean checked)
	{
		if((getChildCount()>0)&&(getChildAt(0) instanceof Checkable))
			((Checkable)getChildAt(0)).setChecked(checked);
	}

	@Override
	public boolean isChecked()
	{
	    if((getChildCount()>0)&&(getChildAt(0) instanceof Checkable))
	        return ((Checkable)getChildAt(0)).isChecked();
	    else
	        return false;
	}

	@Override
	public void toggle()
	{
	    if((getChildCount()>0)&&(getChildAt(0) instanceof Checkable))
	        ((Checkable)getChildAt(0)).toggle();	    
	}
}
