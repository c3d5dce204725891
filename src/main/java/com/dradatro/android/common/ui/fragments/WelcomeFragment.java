/*
 * Shows one welcome page built from a MenuItem2 passed in the arguments, and fades and shifts its
 * views as a pager reports scroll offsets. newInstance stores the item in the arguments, onCreate
 * reads it back, onCreateView binds it to the views, and the PageChangeListener callbacks then act
 * on those views.
 */
package com.dradatro.android.common.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.menu.MenuItem2;

public class WelcomeFragment extends BaseFragment implements PageChangeListener
{

	private TextView titleView;

	private ImageView imageView;

	private TextView descriptionView;

	private MenuItem2 item;

    private boolean pageSelected = false;

    public static WelcomeFragment newInstance(final MenuItem2 item)
	{
		WelcomeFragment fragment = new WelcomeFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("welcomeItem", item);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The item always comes from the arguments, so it is also restored after recreation, since
		// arguments are kept by the fragment.
		this.item = (MenuItem2) getArguments().getSerializable("welcomeItem");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(AppResources.LayoutIds.fragment_welcome, container, false);

		this.titleView = (TextView) view.findViewById(AppResources.ViewIds.fragment_welcome_title);
		this.imageView = (ImageView) view.findViewById(AppResources.ViewIds.fragment_welcome_image);
		this.descriptionView = (TextView) view.findViewById(AppResources.ViewIds.fragment_welcome_description);

		// Binds the title text to iconResId, the image to order and the description to titleResId,
		// taken as they stand from the item.
		this.titleView.setText(this.item.iconResId);
		this.imageView.setImageResource(this.item.order);
		this.descriptionView.setText(this.item.titleResId);

		return view;
	}


	@Override
	public void onPageSelected()
	{
        // The flag only ever goes from false to true, so repeat calls return early.
        if (this.pageSelected)
        {
            return;
        }

        this.pageSelected = true;
	}

	@Override
	public void onPageOffsetChanged(final int position, final float offset)
	{
        // The views are set only in onCreateView, so offset calls that arrive before then are
        // skipped.
        if (this.imageView != null && this.titleView != null && this.descriptionView != null)
        {
            this.titleView.setTranslationX(this.imageView.getWidth() * offset);
            // The description moves three times as far as the title, so the two drift apart as the
            // page scrolls.
            this.descriptionView.setTranslationX(this.imageView.getWidth() * offset * 3);

            // Clamping |offset| to 1 keeps alpha within 0..1, and the power of 8 makes the fade
            // fast: offset 0.5 gives 0.5^8, about 0.004.
            final float alpha = (float) Math.pow(1 - Math.min(1, Math.abs(offset)), 8);
            this.imageView.setAlpha(alpha);
            this.titleView.setAlpha(alpha);
            this.descriptionView.setAlpha(alpha);
        }
	}
}
