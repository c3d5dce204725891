/*
 * A preference group whose own row shows an icon: it uses the preference_icon layout and, on each
 * bind, puts the held drawable into the view with id icon, while PreferenceGroup manages the child
 * preferences.
 */
package com.dradatro.android.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceGroup;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.mountainbike.pro.StyleableAttrs;

public class IconPreferenceScreen extends PreferenceGroup {
	private Drawable icon;


	public IconPreferenceScreen(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IconPreferenceScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.preference_icon);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ICON_PREFERENCE, defStyle, 0);
		icon = a.getDrawable(0);
		a.recycle();
		
		// The drawable kept is the resource named by the android:icon attribute, or
		// R.drawable.icon_cheerings when that attribute is missing.
		icon = context.getResources().getDrawable(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "icon", R.drawable.icon_cheerings));
	}

	

	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		ImageView imageView = (ImageView) view.findViewById(R.id.icon);
		// When the layout has no view with id icon, or no drawable is held, the row is bound
		// without an icon.
		if (imageView != null && icon != null) {
			imageView.setImageDrawable(icon);
		}
	}
	
	@Override
	public void setIcon(Drawable icon) {
		// notifyChanged fires only when the icon really changes; passing null twice, or an equal
		// drawable, leaves the group untouched.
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
