package com.dradatro.android.fragments.drawer;

/**
 * Implemented by the fragments shown from the navigation drawer.
 */
public interface DrawerFragment 
{
	/**
	 * @return true if the drawer is locked at this fragment,
	 * 		   false otherwise.
	 */
	boolean isDrawerLocked();
}
