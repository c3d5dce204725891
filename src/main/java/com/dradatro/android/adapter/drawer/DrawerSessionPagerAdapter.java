package com.dradatro.android.adapter.drawer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dradatro.android.fragments.SessionGraphsFragment;
import com.dradatro.android.fragments.SessionMainFragment;
import com.dradatro.android.fragments.SplitTableFragment;
import com.dradatro.android.mountainbike.pro.R;

public class DrawerSessionPagerAdapter extends FragmentPagerAdapter
{
	public static enum State
	{
		Stopped,
		Started
	}
	
	/**
	 * Page order for getItem, getItemId and getPageTitle; changing these values alone doesn't
	 * change the order those methods use.
	 */
	public static int graphsPageIndex = 0;
    public static int mainPageIndex = 1;

    public static int splitTablePageIndex = 2;
    
	private final String graphsTitle;
	private final String sessionTitle;
	private final String splitTableTitle;

	private State state = State.Stopped;

	private int pagerId = 2131296579;

	public DrawerSessionPagerAdapter(Context context, FragmentManager fm)
	{
		super(fm);

		this.graphsTitle = context.getString(R.string.graphs).toUpperCase();
		this.sessionTitle = context.getString(R.string.session).toUpperCase();
		this.splitTableTitle = context.getString(R.string.split_table).toUpperCase();
	}

	/**
	 * Page titles when stopped:
	 * <ul>
	 * <li>[none]</li>
	 * <li>session</li>
	 * <li>[none]</li>
	 * </ul>
	 * 
	 * Page titles when started:
	 * <ul>
	 * <li>graphs</li>
	 * <li>session</li>
	 * <li>splitTable</li>
	 * </ul>
	 */
	public final void setState(State newState)
	{
		state = newState;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position)
	{
		if (position == 0)
		{
			return SessionGraphsFragment.newInstance();
		}
		else if (position == 1)
		{
			return SessionMainFragment.newInstance();
		}
        else if (position == 2)
		{
			return SplitTableFragment.newInstance();
		}

		return null;
	}

	@Override
	public int getCount()
	{
		// Always three pages; when stopped, the outer pages still exist but get empty titles.
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		if (state == State.Stopped)
		{
			if (position == 0)
			{
				return "";
			}
			else if (position == 1)
			{
				return sessionTitle;
			}
		}
		else if (state == State.Started)
		{
			if (position == 0)
			{
				return graphsTitle;
			}
			else if (position == 1)
			{
				return sessionTitle;
			}
			else if (position == 2)
			{
				return splitTableTitle;
			}
		}

		return "";
	}

	/**
	 * Convenience method to get the tag that the drawer's ViewPager uses for
	 * the main session fragment.
	 * 
	 * @param index
	 *            not used.
	 * @return the tag required to findFragmentByTag with the FragmentManager.
	 */
	public final String getFragmentTag(int index)
	{
		// Follows the "android:switcher:<pager id>:<item id>" form FragmentPagerAdapter uses as a
		// fragment tag, with the main page's id; the pager id is taken from the pager in startUpdate.
		return "android:switcher:" + pagerId + ":" + getItemId(1);
	}

	@Override
	public void startUpdate(ViewGroup container)
	{
		super.startUpdate(container);
		pagerId = container.getId();
	}

	@Override
	public long getItemId(int position)
	{
		if (position == 0)
		{
			// Ids come from class-name hashes, so they stay the same while the page order changes.
			return SessionGraphsFragment.class.getName().hashCode();
		}
		else if (position == 1)
		{
			return SessionMainFragment.class.getName().hashCode();
		}
        else if (position == 2)
		{
			return SplitTableFragment.class.getName().hashCode();
		}

		return position;
	}
}
