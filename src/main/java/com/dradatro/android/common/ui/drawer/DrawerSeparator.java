/*
 * A divider drawer item that adds nothing to DividerDrawerItem.
 */
package com.dradatro.android.common.ui.drawer;

public class DrawerSeparator extends DividerDrawerItem {
	public DrawerSeparator() {
		super();
	}
}
