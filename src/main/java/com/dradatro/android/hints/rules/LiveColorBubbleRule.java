/*
 * One-time bubble about colored traces. It requests a single trigger state, under the same id it
 * passes to BubbleRule, and is due only while that state's count is below one.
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

public class LiveColorBubbleRule extends BubbleRule
{
  public LiveColorBubbleRule(Window window, View anchor, Context context)
  {
    super(window, anchor, context, 134217759L);
  }

  @Override
  public BubbleView2 createBubble(BubbleView2.Builder builder)
  {
    return builder.setTitleRes(R.string.live_in_color).setDescriptionRes(R.string.adjust_colored_traces).build();
  }

  @Override
  public boolean evaluateInternally(LongSparseArray<TriggerState> triggerStates)
  {
    // A count of 1 or more makes this false for good. Example: 0 shows the bubble, 1 and above
    // never do. The state must be present, or getCount throws NullPointerException.
    return triggerStates.get(134217759L).getCount() < 1L;
  }

  @Override
  public Long[] getRequestedIds()
  {
    // The only id this rule reads; it must be listed here for the lookup above.
    return new Long[] { Long.valueOf(134217759L) };
  }
}
