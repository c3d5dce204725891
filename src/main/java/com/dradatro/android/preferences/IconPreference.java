/*
 * A preference row that shows an icon: it uses the preference_icon layout and, each time the row
 * is bound, puts the held drawable into the view with id icon.
 */
package com.dradatro.android.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.mountainbike.pro.StyleableAttrs;

public class IconPreference extends Preference {
	/**
	 * This is the drawable shown in the row; when it is null, binding leaves the ImageView as the
	 * layout defines it.
	 */
	private Drawable icon;


	public IconPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IconPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.preference_icon);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ICON_PREFERENCE, defStyle, 0);
		icon = a.getDrawable(0);
		a.recycle();
		
		// The drawable kept is the resource named by the android:icon attribute, or
		// R.drawable.icon_cheerings when that attribute is absent.
		icon = context.getResources().getDrawable(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "icon", R.drawable.icon_cheerings));
	}

	

	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		ImageView imageView = (ImageView) view.findViewById(R.id.icon);
		if (imageView != null && icon != null) {
			imageView.setImageDrawable(icon);
		}
	}
	
	@Override
	public void setIcon(Drawable icon) {
		// The row redraws only on a real change: null clears a set icon and a different drawable
		// replaces it, but the same or an equal drawable does nothing, so no extra notifyChanged
		// rebind happens.
		if ((icon == null && this.icon != null)
				|| (icon != null && !icon.equals(this.icon))) {
			this.icon = icon;
			notifyChanged();
		}
	}
	
	@Override
	public Drawable getIcon() {
		return icon;
	}
}
