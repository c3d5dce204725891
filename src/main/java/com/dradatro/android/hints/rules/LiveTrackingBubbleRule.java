/*
 * Bubble rule for a live tracking hint. It requests three trigger states. It is due when the first
 * and third have a count of zero and the second has reached at least two.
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

public class LiveTrackingBubbleRule extends BubbleRule {
    public LiveTrackingBubbleRule(Window window, View anchor, Context context) {
        super(window, anchor, context, 0x800001C);
    }

    @Override
    public boolean evaluateInternally(LongSparseArray<TriggerState> states) {
        TriggerState firstTapViewState = states.get(0x800001C);
        TriggerState tapViewState = states.get(0x800001A);
        TriggerState isConnectedState = states.get(0x18000000);
        // Unlike a modulus test, this is a threshold: with the other counts at 0, a second count
        // of 0 or 1 fails, and 2, 3 and every higher value pass.
        return firstTapViewState.getCount() < 1 && isConnectedState.getCount() < 1 && tapViewState.getCount() >= 2;
    }

    @Override
    public BubbleView2 createBubble(BubbleView2.Builder builder) {
        return builder.setTitleRes(R.string.live_tracking).setDescriptionRes(R.string.use_live_tracking).build();
    }

    @Override
    public Long[] getRequestedIds() {
        // The three ids read in evaluateInternally; each must be present or getCount throws
        // NullPointerException.
        return new Long[]{0x800001CL, 0x800001AL, 0x18000000L};
    }

    @Override
    public long getDelay() {
        // Delay value handed to BubbleRule.
        return 200;
    }
}
