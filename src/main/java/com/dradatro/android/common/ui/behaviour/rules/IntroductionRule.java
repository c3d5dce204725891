package com.dradatro.android.common.ui.behaviour.rules;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.dradatro.android.common.ui.bubble.rule.BubbleRule;

/**
 * A bubble that introduces a feature the first times a screen is used: a {@link BubbleRule} whose
 * subclasses may also work on the view the bubble points at ({@link #target}).
 */
public abstract class IntroductionRule extends BubbleRule
{
    /** The view given as anchor; null when the subclass finds its target later. */
    protected final View target;

    public IntroductionRule(Window window, View target, Context context, long bubbleRuleId)
    {
        super(window, target, context, bubbleRuleId);
        this.target = target;
    }
}
