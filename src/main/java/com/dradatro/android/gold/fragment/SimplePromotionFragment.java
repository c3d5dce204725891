/*
 * Builds a simple promotion page from a layout returned by getLayoutResId, which subclasses may
 * override. It fills the header, sub-header and image views when the layout has them and leaves
 * the texts and the image choice to subclasses. The header text receives the discount from the
 * arguments. The image is loaded with Glide from getPromotionIndex for the male or other module
 * variant.
 */
package com.dradatro.android.gold.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dradatro.android.common.AppResources;

public abstract class SimplePromotionFragment extends BasePromotionFragment
{
	/**
	 * These may be null because a layout can omit any of the views; onViewCreated skips each
	 * missing one.
	 */
	@Nullable
	ImageView imageView;
	@Nullable
	protected ViewGroup overlayView;

	@Nullable
	TextView headerView;

	@Nullable
	TextView subHeaderView;

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(getLayoutResId(), container, false);

		imageView = (ImageView) rootView.findViewById(AppResources.ViewIds.fragment_premium_promotion_simple_image);
		overlayView = (ViewGroup) rootView.findViewById(AppResources.ViewIds.fragment_premium_promotion_simple_image_overlay);
		headerView = (TextView) rootView.findViewById(AppResources.ViewIds.fragment_premium_promotion_simple_header);
		subHeaderView = (TextView) rootView.findViewById(AppResources.ViewIds.fragment_premium_promotion_simple_header_sub);

		return rootView;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		if (headerView != null)
		{
			// A missing discount arrives here as 0.
			headerView.setText(getHeaderText(getPremiumDiscount()));
		}

		if (subHeaderView != null)
		{
			subHeaderView.setText(getSubHeaderText());
		}

		if (imageView != null)
		{
			// The value from getPromotionIndex is passed to Glide as the image to load.
			Glide.with(getContext())
					.load(getPromotionIndex(isMaleModule()))
					.into(imageView);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	protected abstract CharSequence getHeaderText(final long premiumDiscount);

	protected abstract CharSequence getSubHeaderText();

	/**
	 * An overriding layout must reuse the same view ids for any view it wants filled.
	 */
	public int getLayoutResId()
	{
		return AppResources.LayoutIds.fragment_premium_promotion;
	}
}
