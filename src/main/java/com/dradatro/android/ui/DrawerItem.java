/*
 * Builds a horizontal navigation-drawer row from the drawer_item layout, holding a sliding
 * selector bar, an icon and a title. A selection change slides the bar in or out over 150 ms and
 * swaps between the selected and unselected icons. When color fill is on, each icon is tinted with
 * its own color. Attributes are read once in loadAttributes, which must finish inflation before
 * the first animateSelection call, because that call uses the inflated views.
 */
package com.dradatro.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anim.view.ViewAnimator;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.mountainbike.pro.Styleable;

public class DrawerItem extends LinearLayout {

	private TextView titleView;
	private ImageView iconView;
	private ImageView selectorView;
	
	private Drawable unselectedIcon;
	private Drawable selectedIcon;
	
	private int selectedColor = 0xFFF2F2F2;
	private int unselectedColor = 0xFF969696;
	
	/**
	 * When false, applyColorFilters leaves both icons untinted, but it does not remove filters
	 * that were already set.
	 */
	private boolean doColorFill = true;
	
	/**
	 * Selector width in pixels, used as the hidden offset. It stays 0 until loadAttributes reads
	 * the dimension.
	 */
	float selectorWidth = 0f;
	
	public DrawerItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs,defStyle);
	}

	public DrawerItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs,0);
	}

	public DrawerItem(Context context) {
		super(context);
		loadAttributes(context, null,0);
	}

	private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a =
                context.obtainStyledAttributes(attrs,
                        Styleable.DrawerItem, defStyle, 0);
		
		// Both icons start from attribute index 0, and the setters below replace them separately.
		unselectedIcon = a.getDrawable(0);
		selectedIcon = a.getDrawable(0);
		selectedColor = a.getColor(1, selectedColor);
		unselectedColor = a.getColor(2, unselectedColor);
		doColorFill = a.getBoolean(3, doColorFill);

        a.recycle();
        if (doColorFill) {
        	applyColorFilters();
        }
        
        setOrientation(LinearLayout.HORIZONTAL);
        
        setBackgroundResource(R.drawable.selectable_item_drawer);
        
        setGravity(Gravity.CENTER_VERTICAL);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.drawer_item, this, true);
        selectorView = (ImageView)view.findViewById(R.id.drawer_item_selector);
        iconView = (ImageView)view.findViewById(R.id.drawer_item_icon);
        titleView = (TextView)view.findViewById(R.id.drawer_item_title);
		// take the title from the android:text attribute
		int textResId = attrs != null
				? attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0)
				: 0;
	    // A string resource id takes precedence. Otherwise a literal android:text value is used,
	    // and with neither the title keeps the layout's own text.
	    if (textResId != 0) {
	    	titleView.setText(textResId);
	    } else if (attrs != null && attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text") != null) {
	    	titleView.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
	    }
		selectorWidth = getResources().getDimension(R.dimen.drawer_item_selector_width);
		// Syncs the initial state, so an unselected item slides its selector to the left and shows
		// the unselected icon.
		animateSelection(isSelected());
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		animateSelection(selected);
	}

	private void animateSelection(boolean selected) {
		if (selected) {
			ViewAnimator.animate(selectorView).setDuration(150).translationX(0f).start();
			if (selectedIcon != null) {
				iconView.setImageDrawable(selectedIcon);
			}
		}
		else {
			// Moves the bar left by its own width, so a 12 px selector ends at translationX -12.
			ViewAnimator.animate(selectorView).setDuration(150).translationX(selectorWidth*-1).start();
			if (unselectedIcon != null) {
				iconView.setImageDrawable(unselectedIcon);
			}
		}
	}

	public void setText(CharSequence text) {
		titleView.setText(text);
	}
	
	/**
	 * The new icon is tinted only if both icons exist and fill is on. It is shown at once only
	 * when the item is selected; otherwise it waits for the next selection change.
	 */
	public void setSelectedIcon(int resId) {
		selectedIcon = getResources().getDrawable(resId);
		applyColorFilters();
		if (isSelected()) {
			iconView.setImageDrawable(selectedIcon);
		}
	}
	
	public void setUnselectedIcon(int resId) {
		unselectedIcon = getResources().getDrawable(resId);
		applyColorFilters();
		if (!isSelected()) {
			iconView.setImageDrawable(unselectedIcon);
		}
	}
	
	public void setDoColorFill(boolean doColorFill) {
		this.doColorFill = doColorFill;
		applyColorFilters();
	}

    private void applyColorFilters() {
        boolean isDesignMode = this.isInEditMode();
		// Both icons must be present, so with only one set neither is tinted. Tinting is also
		// skipped in the layout editor.
		if (doColorFill && !isDesignMode && selectedIcon != null && unselectedIcon != null ) {
			selectedIcon.mutate();
			unselectedIcon.mutate();
			selectedIcon.setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
			unselectedIcon.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
		}
	}
}
