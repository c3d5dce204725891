package com.dradatro.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager Adapter for a fragment list.
 *
 */
public class StringListPagerAdapter extends FragmentPagerAdapter
{
	/**
	 * The given list is kept by reference, not copied, so changing it changes the pages;
	 * notifyDataSetChanged must be called afterwards.
	 */
	private List<String> titles = new ArrayList<String>();

	/**
	 * Construtor.
	 *
	 * @param fm The {@link FragmentManager} that will be used to manage the {@link Fragment}s that are created.
	 * @param titles The Titles of the fragments.
	 */
	public StringListPagerAdapter(final FragmentManager fm, final List<String> titles)
	{
		super(fm);

		this.titles = titles;
	}

	@Override
	public Fragment getItem(final int position)
	{
		// Each page's fragment is created from its title string by the factory.
		return com.dradatro.android.fragments.FragmentFactory.newInstance(titles.get(position));
	}

	@Override
	public int getCount()
	{
		return titles.size();
	}
}
