/*
 * Offers a one-time equipment bubble. evaluateInternally reports it due while the stored
 * equipmentBubbleShown general setting is false. onSatisfied first lets BubbleRule handle the
 * satisfied step, then sets that setting to true, so every later evaluation returns false.
 */
package com.dradatro.android.hints.rules;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.view.Window;

import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.ui.bubble.rule.BubbleRule;
import com.dradatro.android.common.ui.view.bubble.BubbleView2;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.SettingsManager;

public class EquipmentBubbleRule
  extends BubbleRule
{
  public EquipmentBubbleRule(Window window, View anchor, Context context)
  {
    // The numeric id goes to BubbleRule unchanged. This rule requests no trigger states and does
    // not read any.
    super(window, anchor, context, 134217728L);
  }

  @Override
  public BubbleView2 createBubble(BubbleView2.Builder builder)
  {
    return builder.setTitleRes(R.string.equipment_bubble_title).setDescriptionRes(R.string.equipment_bubble_description).build();
  }

  @Override
  protected boolean evaluateInternally(LongSparseArray<TriggerState> triggerStates)
  {
    return !SettingsManager.getGeneralSettings().equipmentBubbleShown.get().booleanValue();
  }

  @Override
  public void onSatisfied(TaskQueue.Completion completion)
  {
    // The base call runs first, so the flag is written only after BubbleRule has handled the step.
    // If that call throws, the flag stays false and the bubble stays due.
    super.onSatisfied(completion);
    SettingsManager.getGeneralSettings().equipmentBubbleShown.set(Boolean.valueOf(true));
  }
}
