/*
 * Bubble hint that suggests auto pause, anchored to a view in the given window. It fires while the
 * state with id 134217755 has a count below 1 and the state with id 385875968 has reached 10. It
 * requests both ids and builds its bubble from the try_auto_pause title and the
 * no_more_manual_pauses description.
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

public class TryAutoPauseRule extends BubbleRule {

    public TryAutoPauseRule(Window window, View anchor, Context appContext) {
        // The base class receives the same id that evaluateInternally reads as the pause count.
        super(window, anchor, appContext, 134217755L);
    }

    @Override
    public boolean evaluateInternally(LongSparseArray<TriggerState> states) {
        TriggerState pauseCount = states.get(134217755L);
        TriggerState sessionCount = states.get(385875968L);

        // A pause count of 0 together with 10 or more sessions qualifies. One recorded pause, or
        // fewer than 10 sessions, prevents the bubble.
        return pauseCount.getCount() < 1 && sessionCount.getCount() >= 10;
    }

    @Override
    public BubbleView2 createBubble(BubbleView2.Builder builder) {
        return builder.setTitleRes(R.string.try_auto_pause).setDescriptionRes(R.string.no_more_manual_pauses).build();
    }

    @Override
    public Long[] getRequestedIds() {
        return new Long[]{134217755L, 385875968L};
    }
}
