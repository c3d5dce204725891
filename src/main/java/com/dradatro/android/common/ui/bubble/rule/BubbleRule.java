package com.dradatro.android.common.ui.bubble.rule;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.ui.view.bubble.BubbleView2;
import com.dradatro.android.common.util.behaviour.BehaviourReporter;

/**
 * A hint shown as a bubble pointing at a view. When the rule is satisfied, the bubble that
 * {@link #createBubble} builds is shown over the window, anchored at {@link #getTarget()} (the
 * anchor given to the constructor unless a subclass finds it later), and the rule's own behaviour
 * id is counted, so rules can show their bubble only until it has been seen. The task completes
 * when the bubble is dismissed, or at once when there is nothing to point at.
 */
public abstract class BubbleRule extends TriggerCondition
{
    protected final Window window;
    protected final View anchor;
    protected final Context context;
    protected final long bubbleId;

    private BubbleView2 bubble;

    public BubbleRule(Window window, View anchor, Context context, long bubbleId)
    {
        this.window = window;
        this.anchor = anchor;
        this.context = context;
        this.bubbleId = bubbleId;
    }

    /** Fills the builder with the bubble's texts and builds it. */
    public abstract BubbleView2 createBubble(BubbleView2.Builder builder);

    /** The view the bubble points at; null when it is not there (then no bubble is shown). */
    public View getTarget()
    {
        return anchor;
    }

    @Override
    public void onSatisfied(final TaskQueue.Completion completion)
    {
        View target = getTarget();
        if (window == null || target == null || context == null)
        {
            completion.complete(false);
            return;
        }
        BubbleView2.Builder builder = new BubbleView2.Builder(context);
        builder.setListener(new BubbleView2.DismissListener()
        {
            @Override
            public void onDismissed()
            {
                bubble = null;
                completion.complete(true);
            }
        });
        bubble = createBubble(builder);
        if (bubble == null)
        {
            // the rule decided against a bubble (e.g. on tablets)
            completion.complete(false);
            return;
        }
        bubble.show(window, target);
        BehaviourReporter.incrementBehaviour(bubbleId, context);
    }

    /** A shown bubble takes the back press and closes. */
    @Override
    public boolean onBackPressed()
    {
        if (bubble != null)
        {
            bubble.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void destroy()
    {
        if (bubble != null)
        {
            BubbleView2 shown = bubble;
            bubble = null;
            shown.dismiss();
        }
    }
}
