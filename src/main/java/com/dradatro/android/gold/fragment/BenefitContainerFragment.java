/*
 * Hosts the premium benefit screens in one content container and picks the first screen from the
 * "viewType" argument. Type 0 shows the overview list, with the "benefit" argument as an optional
 * highlight. Any other type opens the detail for that benefit, waiting for the sticky
 * ProductCatalog event when GoldManager does not yet have it. A click on an overview row comes
 * back through onBenefitClick and swaps in a swipeable BenefitListFragment. The static factories
 * layer view flags on top of bundles built by base-class helpers.
 */
package com.dradatro.android.gold.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.gold.GoldManager;
import com.dradatro.android.gold.products.Product;
import com.dradatro.android.gold.products.ProductCatalog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BenefitContainerFragment extends BaseGoldFragment implements OverviewFragment.OnBenefitClickListener
{
	public static BenefitContainerFragment newInstance(final Bundle args)
	{
		final BenefitContainerFragment fragment = new BenefitContainerFragment();
		// onCreate and onViewCreated read getArguments() without a null check, so a null bundle is
		// replaced with an empty one.
		fragment.setArguments(args == null ? new Bundle() : args);
		return fragment;
	}

	public static Bundle createDeepLinkArgs(final boolean triggerToOverview, final boolean inlineScreenName)
	{
		// No "benefit" key is set here, so the overview opens with a null highlight.
		final Bundle args = createDeepLinkBundle(triggerToOverview, inlineScreenName);
		args.putInt("viewType", 0);
		args.putBoolean("showMore", false);
		args.putBoolean("showIcon", true);
		args.putBoolean("useSmallInline", false);
		return args;
	}

	public static Bundle createOverviewArgs(final String benefit)
	{
		final Bundle args = createOverviewArgs();
		args.putInt("viewType", 0);
		args.putString("benefit", benefit);
		args.putBoolean("showMore", false);
		args.putBoolean("showIcon", true);
		args.putBoolean("useSmallInline", false);
		return args;
	}

	public static Bundle createBenefitArgs(final String benefit, final String inlineIcon, final String inlineText, final String inlineAction)
	{
		final Bundle args = createBenefitArgsForInline(inlineIcon, inlineText, inlineAction);
		// Type 2 sends onViewCreated down the detail path and makes shouldShowMoreInPurchaseDialog
		// return true.
		args.putInt("viewType", 2);
		args.putString("benefit", benefit);
		args.putBoolean("showMore", true);
		args.putBoolean("showIcon", true);
		args.putBoolean("useSmallInline", false);
		return args;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	private int viewType;
	/**
	 * Copied from the arguments in onViewCreated and passed on unchanged to the list and detail
	 * fragments.
	 */
	private boolean showMore, showIcon, useSmallInline;
	/**
	 * Set while the requested benefit is missing from GoldManager; the next catalog event retries
	 * it through showBenefitWhenLoaded.
	 */
	private boolean pendingBenefitLoad;
	private String pendingBenefit;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		viewType = getArguments().getInt("viewType", 0);
	}

	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		showMore = getArguments().getBoolean("showMore");
		showIcon = getArguments().getBoolean("showIcon");
		useSmallInline = getArguments().getBoolean("useSmallInline");

		// On recreation the fragment manager restores the content child itself, so it is only
		// added on first creation.
		if (savedInstanceState == null)
		{
			final String benefitName = getArguments().getString("benefit");
			if (viewType == 0)
			{
				showOverviewWithHighlight(benefitName);
			}
			else
			{
				showBenefitWhenLoaded(benefitName);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The overview's click listener is a plain field that is lost when the overview is
		// restored, so it is re-attached on every resume.
		final Fragment fragment = getFragmentManager().findFragmentById(AppResources.ViewIds.fragment_gold_content);
		if (fragment instanceof OverviewFragment)
			((OverviewFragment) fragment).setOnBenefitClickListener(this);
	}

	@Override
	public void setContentFragment(final Fragment fragment)
	{
		// Replaces the content without a back-stack entry, so Back does not return to the previous
		// content.
		getFragmentManager().beginTransaction().replace(AppResources.ViewIds.fragment_gold_content, fragment).commit();
	}

	@Override
	public boolean shouldShowMoreInPurchaseDialog()
	{
		return viewType == 2;
	}

	public void showOverviewWithHighlight(final String highlightSku)
	{
		final Bundle args = new Bundle();
		args.putString("extraBenefitKeyHighlight", highlightSku);

		final OverviewFragment fragment = OverviewFragment.newInstance(args);
		fragment.setOnBenefitClickListener(this);

		setContentFragment(fragment);
	}

	public void showBenefit(final String benefitName)
	{
		final Bundle args = new Bundle();
		args.putString("benefit", benefitName);
		args.putBoolean("showMore", showMore);
		args.putBoolean("showIcon", showIcon);
		args.putBoolean("useSmallInline", useSmallInline);
		final BenefitListFragment fragment = BenefitListFragment.newInstance(args);

		FragmentTransaction trans = getFragmentManager().beginTransaction();

		if (viewType == 0)
		{
			// Only in overview mode does Back pop the list and return to the overview; in detail
			// mode the list replaces the content outright.
			trans.addToBackStack("benefits");
		}
		trans.replace(AppResources.ViewIds.fragment_gold_content, fragment).commit();

		//track overview
		com.dradatro.android.gold.state.GoldManager.getInstance().getScreenState().previousScreen.set("gold_overview");
		log("Gold", "Previous screen = gold_overview (from overview)");
	}

	public void showBenefitDetail(final Product product)
	{
		setContentFragment(GoldAbilityFragment.newInstance(product.descriptionResId, product.titleResId, product.price, product.description, showMore, triggerToOverview, inlineScreenName, showIcon, useSmallInline));
	}

	public void showBenefitWhenLoaded(final String benefitName)
	{
		// Null while the catalog has not loaded the benefit; the name is then kept for a retry.
		final Product product = GoldManager.getInstance(getActivity()).getBenefit(benefitName);

		if (product == null)
		{
			pendingBenefitLoad = true;
			pendingBenefit = benefitName;
		}
		else
		{
			pendingBenefitLoad = false;
			pendingBenefit = null;

			showBenefitDetail(product);
		}
	}

	@Override
	public void onBenefitClick(final Product product)
	{
		showBenefit(product.sku);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	@SuppressWarnings("unused")
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final ProductCatalog catalog)
	{
		// Catalog events are ignored unless a detail load is still waiting; a successful retry
		// clears the flag.
		if (pendingBenefitLoad)
		{
			showBenefitWhenLoaded(pendingBenefit);
		}
	}
}
