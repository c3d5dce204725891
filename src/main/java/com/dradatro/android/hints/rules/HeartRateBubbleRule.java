/*
 * Bubble rule for a heart rate monitor hint. It requests three trigger states by id. It is due
 * only when the first and third states have a count of zero and the second state's count is a
 * multiple of five.
 */
package com.dradatro.android.hints.rules;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.view.Window;

import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.ui.bubble.rule.BubbleRule;
import com.dradatro.android.common.ui.view.bubble.BubbleView2;
import com.dradatro.android.mountainbike.pro.R;

public class HeartRateBubbleRule extends BubbleRule {
    public HeartRateBubbleRule(Window window, View anchor, Context context) {
        super(window, anchor, context, 0x8000024);
    }

    @Override
    public boolean evaluateInternally(LongSparseArray<TriggerState> states) {
        // These ids are the ones listed in getRequestedIds. LongSparseArray.get returns null for
        // an absent key, and getCount would then throw NullPointerException.
        TriggerState firstTapViewState = states.get(0x7000024);
        TriggerState tapViewState = states.get(0x800001A);
        TriggerState isConnectedState = states.get(0x16000000);
        // Offered on every fifth view as long as it was never shown and no sensor is connected
        return firstTapViewState.getCount() < 1 && isConnectedState.getCount() < 1 && tapViewState.getCount() % 5 == 0;
    }

    @Override
    public BubbleView2 createBubble(BubbleView2.Builder builder) {
        return builder.setTitleRes(R.string.heart_rate).setDescriptionRes(R.string.get_a_dradatro_heart_rate_monitor).build();
    }

    @Override
    public Long[] getRequestedIds() {
        // The ids read in evaluateInternally.
        return new Long[]{0x7000024L, 0x800001AL, 0x16000000L};
    }

    @Override
    public long getDelay() {
        return 200;
    }
}
