package com.dradatro.android.common.ui.drawer;

public class DrawerSeparator extends DrawerItem {
	/**
	 * Icon, title and id are all 0, and there is no fragment class.
	 */
	public DrawerSeparator() {
		super(0, 0, 0, null, true, 0);
	}
}
