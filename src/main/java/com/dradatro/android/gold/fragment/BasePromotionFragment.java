/*
 * Runs promotion pages whose module name and premium discount come from the fragment arguments.
 * Each time the page becomes visible to the user, it posts a screen-view event on the default
 * event bus. Subclasses supply the promotion index, which is chosen by whether the module is a
 * male variant, read from the module-name suffix.
 */
package com.dradatro.android.gold.fragment;

import android.support.v4.app.Fragment;

import com.dradatro.android.events.model.ScreenView;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePromotionFragment extends Fragment
{
	/**
	 * SimplePromotionFragment hands the returned value to Glide as the image to load, with the
	 * flag coming from isMaleModule().
	 */
	public abstract int getPromotionIndex(boolean maleModule);

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser)
		{
			// send out the page view event once the page is shown to the user
			EventBus.getDefault().post(new ScreenView("premium_purchase_promotion" + getModuleName()));
		}
	}

	protected boolean isMaleModule()
	{
		// A missing module name gives an empty string here, so the result is false.
		return getModuleName().endsWith("_male");
	}

	protected String getModuleName()
	{
		if (getArguments() != null && getArguments().getString("module_name") != null)
			return (getArguments().getString("module_name"));
		else
			return "";
	}

	protected long getPremiumDiscount()
	{
		// A missing key and a stored zero both give 0, so callers cannot tell the two apart.
		if (getArguments() != null && getArguments().getLong("premium_discount", 0) != 0)
		{
			return getArguments().getLong("premium_discount", 0);
		}
		else
		{
			return 0;
		}
	}
}
