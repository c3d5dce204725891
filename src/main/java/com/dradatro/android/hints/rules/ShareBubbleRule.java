/*
 * Bubble pointing at the share menu item. The rule passes a null anchor and overrides getTarget to
 * find the view by id in its context, which must be an Activity. It is due when the first
 * requested state's count is below one, the second's is at least three and the third's is below
 * one, after the delay value 200.
 */
package com.dradatro.android.hints.rules;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.view.Window;

import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.ui.bubble.rule.BubbleRule;
import com.dradatro.android.common.ui.view.bubble.BubbleView2;
import com.dradatro.android.mountainbike.pro.R;

public class ShareBubbleRule extends BubbleRule
{
  public ShareBubbleRule(Window window, Context context)
  {
    // Null anchor; the view comes from getTarget instead.
    super(window, null, context, 134217757L);
  }

  @Override
  public BubbleView2 createBubble(BubbleView2.Builder builder)
  {
    return builder.setTitleRes(R.string.share_your_sucesss).setDescriptionRes(R.string.show_friends).build();
  }

  @Override
  public boolean evaluateInternally(LongSparseArray<TriggerState> triggerStates)
  {
    TriggerState triggerState = triggerStates.get(134217757L);
    TriggerState localTriggerState1 = triggerStates.get(251658241L);
    TriggerState localTriggerState2 = triggerStates.get(419430400L);
    boolean bool = false;
    // Example: counts 0, 3, 0 give true. 0, 2, 0 give false, and so do 1, 5, 0 and 0, 4, 1.
    if (triggerState.getCount() < 1L)
    {
      bool = false;
      if (localTriggerState1.getCount() >= 3L)
      {
        bool = false;
        if (localTriggerState2.getCount() < 1L)
          bool = true;
      }
    }
    return bool;
  }

  @Override
  public Long[] getRequestedIds()
  {
    // The three ids read in evaluateInternally; each must be present or getCount throws
    // NullPointerException.
    return new Long[] { Long.valueOf(134217757L), Long.valueOf(251658241L), Long.valueOf(419430400L) };
  }

  @Override
  public long getDelay()
  {
    return 200L;
  }

  @Override
  public View getTarget()
  {
    // Precondition: context must be an Activity, or the cast throws ClassCastException.
    // findViewById returns null when no view with that id is in the current layout.
    return ((Activity)this.context).findViewById(R.id.menu_session_detail_share);
  }
}
