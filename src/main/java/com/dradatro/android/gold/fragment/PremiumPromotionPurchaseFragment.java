/*
 * Specializes the promotion purchase screen to offer only the yearly plan, with a countdown header
 * and the discount shown either as a badge or as a sub-header line. The base class fills the
 * prices and then calls setDiscountText, so the per-week price text is ready when the content text
 * is built. onStart reports a view of this promotion to the conversion tracker each time the
 * fragment starts.
 */
package com.dradatro.android.gold.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.dradatro.android.common.AppResources.DrawableRes2;
import com.dradatro.android.common.AppResources.LayoutIds;
import com.dradatro.android.common.AppResources.StringRes2;
import com.dradatro.android.gold.helpers.PremiumConversionTracker;
import com.dradatro.android.user.UserSettings2;

public class PremiumPromotionPurchaseFragment extends PromotionPurchaseFragment
{
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// The monthly option is hidden, so only the yearly button is left for the user to tap.
		monthlyContainer.setVisibility(View.GONE);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		PremiumConversionTracker.getInstance(getContext()).trackPromotionView(getActivity(), "premium_purchase_promotion");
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
		// Two days or more left shows a day count, otherwise an hour count; both add one to the
		// truncated quotient. For example, 60 hours left is 216,000,000 ms, and 216,000,000 /
		// 86,400,000 = 2, so the header shows 3 days. For 5.5 hours left, 19,800,000 / 3,600,000 =
		// 5, so it shows 6 hours.
		long msTillEnd = endTime - System.currentTimeMillis();

		if (msTillEnd >= 48 * 3600 * 1000)
		{
			int days = (int)(msTillEnd / (24 * 3600 * 1000)) + 1;
			return Html.fromHtml(getString(StringRes2.gold_promotion_purchase_apptimize_discount_header_days_left, days));
		}
		else
		{
			int hours = (int)(msTillEnd / (3600 * 1000)) + 1;
			return Html.fromHtml(getString(StringRes2.gold_promotion_purchase_apptimize_discount_header_hours_left, hours));

		}
	}

	@Override
	protected CharSequence getSubHeaderText()
	{
		// Uses a zero figure because no discount is known yet; setDiscountText writes the same
		// string with the real percentage into subHeaderView.
		return getString(StringRes2.gold_promotion_purchase_module_discount_header_sub, "0%");
	}

	@Override
	protected void setDiscountText(int discount)
	{
		super.setDiscountText(discount);

		// getArguments() must be non-null here. Without the flag, the sub-header carries the
		// percentage instead of the badge, and only one of the two is visible at a time. For a
		// discount of 25, the badge reads "-25%".
		if (getArguments().containsKey("showPremiumDiscountBadge") && getArguments().getBoolean("showPremiumDiscountBadge"))
		{
			subHeaderView.setVisibility(View.GONE);
			badgeView.setVisibility(View.VISIBLE);

			badgeText.setText("-" + discount + "%");
		}
		else
		{
			subHeaderView.setVisibility(View.VISIBLE);
			subHeaderView.setText(getString(StringRes2.gold_promotion_purchase_module_discount_header_sub, discount + "%"));
			badgeView.setVisibility(View.GONE);
		}

		contentText.setVisibility(View.VISIBLE);
		// Reads yearlyPricePerWeek as text, so this relies on the price views having been filled
		// before setDiscountText runs.
		contentText.setText(Html.fromHtml(
				getResources().getString(StringRes2.gold_promotion_purchase_module_discount_text, UserSettings2.getInstance().firstName.get(), yearlyPricePerWeek.getText())));
	}
}
