/*
 * Animator listener that sets a view to a stored visibility at one point of an animation, either
 * its start or its end, as chosen by the stage passed to the constructor.
 */
package com.dradatro.android.common.ui.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class AnimationVisibilityListener extends AnimatorListenerAdapter
{
	private View view;
	private int visibility;
	private VisibilityStage stage;

	public AnimationVisibilityListener(View view, int visibility, VisibilityStage stage)
	{
		this.view = view;
		this.visibility = visibility;
		this.stage = stage;
	}

	@Override
	public void onAnimationStart(Animator animation)
	{
		if (stage == VisibilityStage.Start)
			view.setVisibility(visibility);
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		if (stage == VisibilityStage.End)
		{
			view.setVisibility(visibility);
			if (view.getAnimation() != null)
			{
				// At the end stage, a view animation still attached has fill-after cleared, so its
				// final state is not kept once the new visibility applies.
				view.getAnimation().setFillAfter(false);
			}
		}
	}

	public enum VisibilityStage
	{
		Start,
		End
	}
}
