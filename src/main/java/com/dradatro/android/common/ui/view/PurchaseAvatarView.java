/*
 * Avatar image with the circular border and shadow of its base class, which starts loading the
 * user avatar into itself as soon as it is constructed.
 */
package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradatro.android.common.ui.helpers.AvatarLoader;

public class PurchaseAvatarView extends PurchaseAvatarViewBase {

	public PurchaseAvatarView(Context context) {
		this(context, null);
	}

	public PurchaseAvatarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PurchaseAvatarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		AvatarLoader.loadUserAvatar(getContext(), this);
	}

}
