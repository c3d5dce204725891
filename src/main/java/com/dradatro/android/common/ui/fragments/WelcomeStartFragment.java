/*
 * Shows the opening welcome page with a title, a description and a swipe hint that animates to
 * prompt the user to swipe. onCreateView binds the MenuItem2 from the arguments, slides the hint
 * in once after the first layout, and starts a Handler loop that replays a nudge animation every
 * 4.5 seconds. onDestroyView stops that loop and the animator, which relies on onCreateView having
 * created the animator first.
 */
package com.dradatro.android.common.ui.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.menu.MenuItem2;

public class WelcomeStartFragment extends BaseFragment implements PageChangeListener
{

	private TextView titleView;
	private TextView descriptionView;
	private View swipeHintView;

	private MenuItem2 item;

	private boolean pageSelected = false;
	private ObjectAnimator animator;

	public static WelcomeStartFragment newInstance(final MenuItem2 item)
	{
		WelcomeStartFragment fragment = new WelcomeStartFragment();
		final Bundle bundle = new Bundle();
		bundle.putSerializable("welcomeItem", item);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.item = (MenuItem2) getArguments().getSerializable("welcomeItem");
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Removing every pending message ends the repeat loop, so no nudge runs against a
		// destroyed view.
		this.handler.removeCallbacksAndMessages(null);
		this.animator.cancel();
	}

	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			super.handleMessage(msg);

			// Each message plays the nudge once, then replaces any pending message with a new one
			// 4500 ms later, which keeps exactly one repeat scheduled.
			animator.start();
			this.removeMessages(0);
			this.sendEmptyMessageDelayed(0, 4500);
		}
	};

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(AppResources.LayoutIds.fragment_welcome_start, container, false);

		this.titleView = (TextView) rootView.findViewById(AppResources.ViewIds.fragment_welcome_start_title);
		this.descriptionView = (TextView) rootView.findViewById(AppResources.ViewIds.fragment_welcome_start_description);
		this.swipeHintView = rootView.findViewById(AppResources.ViewIds.fragment_welcome_start_swipe_hint);

		this.titleView.setText(this.item.iconResId);
		this.descriptionView.setText(this.item.titleResId);

		// Width is only known after layout, so the slide-in waits for the first global layout.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{

			@Override
			public void onGlobalLayout()
			{
				// The listener removes itself so the slide-in runs only once.
				rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Shifting right by half the width (a 200 px hint starts 100 px right) lets it
				// slide back to 0 while it fades in, after 2000 ms and over 1000 ms.
				swipeHintView.setTranslationX(swipeHintView.getWidth() >> 1);
				swipeHintView.setAlpha(0f);
				swipeHintView.animate().translationX(0).alpha(1).setStartDelay(2000).setDuration(1000).setInterpolator(new OvershootInterpolator()).start();
			}
		});

		// Moves the hint 50 px left and back over 1200 ms.
		this.animator = ObjectAnimator.ofFloat(this.swipeHintView, "translationX", 0, -50, 0);
		this.animator.setDuration(1200);
		this.animator.setInterpolator(new OvershootInterpolator(0.3f));

		// The first nudge comes 4500 ms after creation, and handleMessage reschedules every later
		// one.
		this.handler.sendEmptyMessageDelayed(0, 4500);

		return rootView;
	}

	@Override
	public void onPageSelected()
	{
		if (this.pageSelected)
		{
			return;
		}

		this.pageSelected = true;
	}

	@Override
	public void onPageOffsetChanged(final int position, final float offset)
	{
		//no op
	}
}
