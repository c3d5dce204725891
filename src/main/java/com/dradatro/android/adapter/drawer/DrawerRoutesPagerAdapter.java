/*
 * Supplies the three route-list pages of a drawer pager, each one a RoutesListFragment, with
 * upper-cased titles taken from titleResIds.
 */
package com.dradatro.android.adapter.drawer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dradatro.android.fragments.RoutesListFragment;
import com.dradatro.android.mountainbike.pro.R;

/**
 * The adapter for the pager with the route lists in the drawer.
 */
public class DrawerRoutesPagerAdapter extends FragmentPagerAdapter
{
	private Context context;

	private int[] titleResIds =
	{
		R.string.routes_bookmarked, R.string.routes_created, R.string.routes_exercised
	};

	/**
	 * Constructor.
	 */
	public DrawerRoutesPagerAdapter(FragmentManager fm, Context aContext)
	{
		super(fm);

		context = aContext;
	}

	@Override
	public Fragment getItem(int aPosition)
	{
		// The argument runs opposite to the position: page 0 gets 2, page 1 gets 1 and page 2 gets
		// 0. Any other position gets -1, though getCount keeps positions within 0 to 2.
		if (aPosition == 2)
		{
			return RoutesListFragment.newInstance(0);
		}
		else if (aPosition == 1)
		{
			return RoutesListFragment.newInstance(1);
		}
		else if (aPosition == 0)
		{
			return RoutesListFragment.newInstance(2);
		}

		return RoutesListFragment.newInstance(-1);
	}

	@Override
	public int getCount()
	{
		// There is one page per title entry.
		return titleResIds.length;
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}

	@Override
	public CharSequence getPageTitle(int aPosition)
	{
		return context.getResources().getString(titleResIds[aPosition]).toUpperCase();
	}
}
