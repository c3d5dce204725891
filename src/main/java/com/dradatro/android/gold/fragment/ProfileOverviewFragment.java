/*
 * Shows the user's premium membership from the subscription data held by the state GoldManager:
 * start date, end date and the payment provider text, with "-" for anything missing. Tapping the
 * membership row opens the premium screen with fixed tracking labels. Tapping the how-to row opens
 * an external help page through an ACTION_VIEW intent. The how-to row is hidden when a payment
 * provider is set and its text lacks one particular provider name. The data is read only in
 * onCreateView.
 */
package com.dradatro.android.gold.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.dradatro.server.comm.resources.data.user.SubscriptionData;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.gold.helpers.GoldHelper;
import com.dradatro.android.gold.state.GoldManager;

import java.util.Date;

public class ProfileOverviewFragment extends Fragment implements View.OnClickListener
{
	public static ProfileOverviewFragment newInstance()
	{
		return new ProfileOverviewFragment();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	private TextView memberSinceView;
	private TextView planNameView;
	private TextView memberUntilView;
	private LinearLayout tableLayout;
	private LinearLayout howToSubscription;

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(AppResources.LayoutIds.fragment_gold_profile_overview, container, false);

		memberSinceView = (TextView) rootView.findViewById(AppResources.ViewIds.fragment_gold_profile_overview_member_since_date);
		planNameView = (TextView) rootView.findViewById(AppResources.ViewIds.fragment_gold_profile_overview_member_pos_name);
		memberUntilView = (TextView) rootView.findViewById(AppResources.ViewIds.fragment_gold_profile_overview_member_until_date);
		tableLayout = (LinearLayout) rootView.findViewById(AppResources.ViewIds.fragment_profile_gold_membership);
		howToSubscription = (LinearLayout) rootView.findViewById(AppResources.ViewIds.fragment_profile_gold_how_to_subscription);

		tableLayout.setOnClickListener(this);

		howToSubscription.setOnClickListener(this);
		final SubscriptionData subscriptionData = GoldManager.getInstance().subscriptionData.get();
		// With no subscription data or no provider, the how-to row stays visible.
		if (subscriptionData != null && subscriptionData.getPaymentProvider() != null)
		{
			if (!subscriptionData.getPaymentProviderText().contains("Google"))
			{
				howToSubscription.setVisibility(View.GONE);
			}
		}

		bindSubscriptionData();

		return rootView;
	}

	private void bindSubscriptionData()
	{
		final SubscriptionData subscriptionData = GoldManager.getInstance().subscriptionData.get();
		if (subscriptionData != null)
		{
			// 0 stands for "no date"; non-positive stored values count as missing too.
			long dateSince = 0;

			// The paid-contract start is preferred and the validity start is the fallback, so a
			// null or zero paid start with a positive validFrom shows validFrom.
			if (subscriptionData.getPaidContractSince() != null && subscriptionData.getPaidContractSince() > 0L)
			{
				dateSince = subscriptionData.getPaidContractSince();
			}
			else if (subscriptionData.getValidFrom() != null && subscriptionData.getValidFrom() > 0L)
			{
				dateSince = subscriptionData.getValidFrom();
			}

			if (dateSince > 0)
			{
				// The value is used as epoch milliseconds and formatted with the device's short
				// date format.
				memberSinceView.setText(DateFormat.getDateFormat(getActivity()).format(new Date(dateSince)));
			}
			else
			{
				memberSinceView.setText("-");
			}

			long dateUntil = 0;
			if (subscriptionData.getValidTo() != null && subscriptionData.getValidTo() > 0L)
			{
				dateUntil = subscriptionData.getValidTo();
			}

			if (dateUntil > 0)
			{
				memberUntilView.setText(DateFormat.getDateFormat(getActivity()).format(new Date(dateUntil)));
			}
			else
			{
				memberUntilView.setText("-");
			}

			// The plan row shows the payment provider text, not a plan title.
			planNameView.setText(subscriptionData.getPaymentProviderText());
		}
		else
		{
			memberSinceView.setText("-");
			memberUntilView.setText("-");
			planNameView.setText("-");
		}
	}

	@Override
	public void onClick(View view)
	{
		// Each row id is checked separately; the two ids are distinct views, so at most one branch
		// runs.
		if (view.getId() == AppResources.ViewIds.fragment_profile_gold_membership)
		{
			GoldHelper.openGold(getActivity(), "my_profile_gold_status", "profile_gold_status");
		}
		if (view.getId() == AppResources.ViewIds.fragment_profile_gold_how_to_subscription)
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/wallet/answer/1663312")));
		}
	}
}
