/*
 * Supplies a ViewPager with one fragment per premium feature, optionally preceded by an overview
 * page that receives the whole feature array. Every position-based method applies the same
 * one-page offset when hasOverview is set, so getItem, getCount, positionOf and getAnalyticsId
 * must stay in step.
 */
package com.dradatro.android.adapter.bolt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.fragments.bolt.GoProDetailFragment;
import com.dradatro.android.fragments.bolt.GoProOverviewFragment;
import com.dradatro.android.util.ArrayUtil;
import com.dradatro.android.util.upsell.PremiumFeature;

public class GoProPagerAdapter extends FragmentPagerAdapter {

	private final FragmentManager fragmentManager;
	private final PremiumFeature[] goProTypes;
	private final int initialPosition;
	private final boolean hasOverview;
	private final boolean showFull;

	public GoProPagerAdapter(FragmentManager fm, int initialPosition, boolean hasOverview, boolean showFull, PremiumFeature... goProTypes) {
		super(fm);
		this.fragmentManager = fm;
		this.hasOverview = hasOverview;
		this.initialPosition = initialPosition;
		this.showFull = showFull;

		// An absent or empty varargs list falls back to the features the project configuration
		// makes available, rather than building the pager from the empty caller list.
		if(goProTypes == null || goProTypes.length == 0) {
			this.goProTypes = loadGoProTypes();
		} else {
			this.goProTypes = goProTypes;
		}
	}

	public PremiumFeature[] loadGoProTypes(){
		return ((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).getAvailableGoProTypes();
	}

	@Override
	public Fragment getItem(int position) {
		if(hasOverview){
			if (position == 0) {
				return GoProOverviewFragment.newInstance(goProTypes);
			} else {
				// With an overview at page 0, page n shows feature n - 1; for example page 2 shows
				// goProTypes[1].
				return GoProDetailFragment.newInstance(goProTypes[position - 1]);
			}
		} else {
			return GoProDetailFragment.newInstance(goProTypes[position], showFull);
		}
	}

	@Override
	public int getCount() {
		// Three features with an overview give four pages.
		return goProTypes.length + (hasOverview ? 1 : 0);
	}

	public int positionOf(PremiumFeature goProType){
		if(goProType == null){
			return -1;
		}

		int pos = ArrayUtil.indexOf(goProTypes, goProType);
		if(hasOverview){
			pos++;
		}
		return pos;
	}

	public String getAnalyticsId(int position){
		if(hasOverview) {
			if(position == 0){
				return "overview";
			}
			return GoProDetailFragment.getGoProDetailBean(goProTypes[position - 1]).analyticsIdentifier;
		} else {
			return GoProDetailFragment.getGoProDetailBean(goProTypes[position]).analyticsIdentifier;
        }
	}
}
