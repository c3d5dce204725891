/*
 * Shows monthly and yearly purchase offers with live prices, starts a purchase when a button is
 * tapped, and shows a verifying dialog while the purchase is checked. onCreateView binds the views
 * and onViewCreated fills the prices. For as long as the view exists, three receivers are
 * registered: the billing-prices and connectivity broadcasts both re-run updateViewState, and
 * billing-update intents go to PurchaseUtils. EventBus events arrive only between onStart and
 * onStop and drive the progress dialog. Subclasses change the header text and setDiscountText, and
 * can reach the bound views through protected fields.
 */
package com.dradatro.android.gold.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources.DrawableRes2;
import com.dradatro.android.common.AppResources.LayoutIds;
import com.dradatro.android.common.AppResources.ViewIds;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.gold.GoldManager;
import com.dradatro.android.gold.events.GoldPurchaseVerificationDoneEvent;
import com.dradatro.android.gold.events.GoldPurchasedEvent;
import com.dradatro.android.gold.helpers.GoldHelper;
import com.dradatro.android.gold.helpers.PurchaseUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PromotionPurchaseFragment extends SimplePromotionFragment
{
	/**
	 * The view fields are null until onCreateView has run; the calls on the button fields there
	 * mean the layout must contain both purchase button ids.
	 */
	protected View monthlyContainer;
	protected View monthlyButton;

	protected TextView monthlyPrice;
	protected TextView monthlyPricePerWeek;

	protected TextView yearlyPrice;
	protected TextView yearlyPricePerWeek;
	protected TextView yearlySavingsTag;

	protected View yearlyContainer;
	protected View yearlyButton;

	protected View badgeView;
	protected TextView badgeText;

	protected TextView contentText;

	private ProgressDialog progressDialog;

	/**
	 * progressShowing stops a second verifying dialog from opening; resumed is true only between
	 * onStart and onStop.
	 */
	private boolean progressShowing = false;
	private boolean resumed = false;

	private final BroadcastReceiver billingUpdateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			PurchaseUtils.handlePurchaseIntent(getActivity(), intent);
		}
	};

	private final BroadcastReceiver billingPricesReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A price update passes false, while a connectivity change passes true; the flag goes
			// straight through to PurchaseUtils.updatePriceViews.
			updateViewState(false);
		}
	};

	private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			updateViewState(true);
		}
	};

	/**
	 * Read once when the fragment is constructed, and passed to startPurchase for both the monthly
	 * and the yearly plan.
	 */
	private final boolean useDefaultYearlyPrice = ApplicationStatus.getInstance().getProjectConfiguration().useDefaultPremiumYearlyPrice();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);

		monthlyContainer = view.findViewById(ViewIds.fragment_premium_promotion_purchase_monthly_container);
		monthlyButton = view.findViewById(ViewIds.fragment_premium_promotion_purchase_monthly);
		monthlyPricePerWeek = (TextView)view.findViewById(ViewIds.fragment_premium_promotion_purchase_monthly_price_per_week);
		monthlyPrice = (TextView)view.findViewById(ViewIds.fragment_premium_promotion_purchase_monthly_price);

		yearlyPricePerWeek = (TextView)view.findViewById(ViewIds.fragment_premium_promotion_purchase_yearly_price_per_week);
		yearlyPrice = (TextView)view.findViewById(ViewIds.fragment_premium_promotion_purchase_yearly_price);
		yearlySavingsTag = (TextView)view.findViewById(ViewIds.fragment_premium_promotion_purchase_yearly_savings_tag);

		yearlyContainer = view.findViewById(ViewIds.fragment_premium_promotion_purchase_yearly_container);
		yearlyButton = view.findViewById(ViewIds.fragment_premium_promotion_purchase_yearly);

		contentText = (TextView)view.findViewById(ViewIds.fragment_premium_promotion_purchase_content_text);

		badgeView = view.findViewById(ViewIds.fragment_premium_promotion_purchase_badge);
		badgeText = (TextView)view.findViewById(ViewIds.fragment_premium_promotion_purchase_badge_text);

		monthlyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				purchaseMonthly();
			}
		});

		yearlyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				purchaseYearly();
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Primes the savings tag with -1 before any price is looked up. updateViewState then
		// changes it only when a discount of zero or more comes back.
		PurchaseUtils.showDiscountBadge(yearlySavingsTag, -1);

		updateViewState(false);

		// The two billing receivers use the local broadcast manager with plain action strings, and
		// connectivity uses a system broadcast. Each one is unregistered in onDestroyView, so all
		// three live exactly as long as the view does.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(billingUpdateReceiver, new IntentFilter("billing-update"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(billingPricesReceiver, new IntentFilter("billing-prices"));
		getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// Records when the discount screen was shown, each time a view is created.
		SettingsProvider.getSettings().keyPremiumDiscountSeenOn.set(System.currentTimeMillis());
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Event delivery is limited to the started period, matching the resumed flag that the
		// event handlers check.
		EventBus.getDefault().register(this);
		resumed = true;
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EventBus.getDefault().unregister(this);
		resumed = false;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(billingUpdateReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(billingPricesReceiver);
		// Uses getActivity(), so the fragment must still be attached when its view is destroyed.
		getActivity().unregisterReceiver(connectivityReceiver);
	}

	@Override
	public int getLayoutResId()
	{
		return LayoutIds.fragment_premium_promotion_purchase;
	}

	@Override
	public int getPromotionIndex(boolean isGoldFree)
	{
		return DrawableRes2.img_upselling_premium_promotion;
	}

	@Override
	protected CharSequence getHeaderText(long endTime)
	{
		// The base screen has no header or sub-header text; subclasses supply their own.
		return null;
	}

	@Override
	protected CharSequence getSubHeaderText()
	{
		return null;
	}

	/**
	 * Receivers can fire after the fragment is detached or while the activity is finishing, so the
	 * method returns early in those cases. Period 1 gives the monthly SKU and period 0 the yearly
	 * one. A negative discount from updatePriceViews leaves the views unchanged, and 0 hides the
	 * savings tag and the badge. A positive value such as 20 goes to setDiscountText(20).
	 */
	private void updateViewState(boolean triggeredByConnectionChange)
	{
		if (getActivity() == null || getActivity().isFinishing() || !isAdded())
		{
			return;
		}

		String monthlySku = GoldManager.getInstance(getActivity()).getSkuByPeriod(1);
		String yearlySku = GoldManager.getInstance(getActivity()).getSkuByPeriod(0);

		int discount = PurchaseUtils.updatePriceViews(this, monthlySku, yearlySku, monthlyPrice, yearlyPrice, monthlyPricePerWeek, yearlyPricePerWeek, triggeredByConnectionChange);

		if (discount >= 0)
		{
			if (discount > 0)
			{
				setDiscountText(discount);
			}
			else
			{
				// These views are null-checked because a layout without these ids leaves them
				// null.
				if (yearlySavingsTag != null)
				{
					yearlySavingsTag.setVisibility(View.GONE);
				}
				if (badgeView != null)
				{
					badgeView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Called only from updateViewState, and only with a positive discount. Overrides that call
	 * super keep the savings tag behaviour.
	 */
	protected void setDiscountText(int discount)
	{
		// default implementation just shows the savings tag
		PurchaseUtils.showDiscountBadge(yearlySavingsTag, discount);
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GoldPurchasedEvent event)
	{
		// A finished purchase opens the verifying dialog; showProgressDialog ignores the call when
		// the fragment isn't started or a dialog is already open.
		showProgressDialog();
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GoldPurchaseVerificationDoneEvent event)
	{
		// When the fragment isn't started, the event is left as it is and is not removed from the
		// sticky store.
		if (!resumed)
		{
			return;
		}

		// Removing the sticky event keeps it from being handed again to subscribers that register
		// later.
		EventBus.getDefault().removeStickyEvent(event);
		hideProgressDialog();

		if (!event.wasSuccessful())
		{
			// A result dialog appears only on failure; on success, hiding the progress dialog is
			// the whole reaction.
			GoldHelper.buildVerificationResultDialog(getActivity(), event);
		}
	}

	private void showProgressDialog()
	{
		if (progressShowing || !resumed)
		{
			return;
		}
		progressShowing = true;
		progressDialog = GoldHelper.showVerifyingDialog(getActivity());
	}

	private void hideProgressDialog()
	{
		// The flag makes sure dismissal happens only for a dialog this fragment opened, and at
		// most once.
		if (progressShowing)
		{
			progressShowing = false;
			DialogUtil.dismissDialog(getActivity(), progressDialog);
		}
	}

	public void purchaseMonthly()
	{
		String monthlySku = GoldManager.getInstance(getActivity()).getSkuByPeriod(1);
		// The last argument is false here and true for the yearly purchase; it marks which plan is
		// being bought.
		PurchaseUtils.startPurchase(getActivity(), monthlySku, useDefaultYearlyPrice, false);
	}

	public void purchaseYearly()
	{
		String yearlySku = GoldManager.getInstance(getActivity()).getSkuByPeriod(0);
		PurchaseUtils.startPurchase(getActivity(), yearlySku, useDefaultYearlyPrice, true);
	}
}
