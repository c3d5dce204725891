/*
 * Bubble rule that holds when the cached state for its single requested id has a count of exactly
 * 2 while both switches are unchecked. It then builds a bubble from the share title and
 * description strings and reports a delay of 1000 instead of the base value.
 */
package com.dradatro.android.common.trigger.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;

import com.dradatro.android.common.R;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.ui.bubble.rule.BubbleRule;
import com.dradatro.android.common.ui.view.bubble.BubbleView2;

@SuppressLint("NewApi")
public class ShareSuccessCondition extends BubbleRule
{
    private final SwitchCompat primarySwitch;
    private final SwitchCompat secondarySwitch;

    public ShareSuccessCondition(Window window, View targetView, Context context, SwitchCompat primarySwitch, SwitchCompat secondarySwitch)
    {
        super(window, targetView, context, 17213424642L);

        this.primarySwitch = primarySwitch;
        this.secondarySwitch = secondarySwitch;
    }

    @Override
    public boolean evaluateInternally(LongSparseArray<TriggerState> cachedStates)
    {
        // satisfied once the requested trigger was counted twice and both switches are off
        TriggerState state = cachedStates.get(17196647425L);

        // A count of 3 or more no longer matches, so the rule holds only while the count is
        // exactly 2, e.g. a count of 2 with either switch checked gives false.
        if (state.getCount() == 2 && !primarySwitch.isChecked() && !secondarySwitch.isChecked())
            return true;

        return false;
    }

    @Override
    public BubbleView2 createBubble(BubbleView2.Builder bubbleViewBuilder)
    {
        return bubbleViewBuilder.setTitleRes(R.string.share_your_sucesss).setDescriptionRes(R.string.show_friends).build();
    }

    @Override
    public Long[] getRequestedIds()
    {
        // Lists the same id that evaluateInternally reads from the cache.
        return new Long[] { 17196647425L };
    }

    @Override
    public long getDelay ()
    {
        // Overrides the getter instead of setting the inherited delay field, which stays 0.
        return 1000;
    }
}
