/*
 * Computes the next session duration in milliseconds at which voice feedback fires, from a time
 * interval given in minutes.
 */
package com.dradatro.android.events.filter;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class VoiceFeedbackFilter$2 extends DependentObservable<Integer>
{
	final VoiceFeedbackFilter filter;
	
    VoiceFeedbackFilter$2(VoiceFeedbackFilter filter, Class c, IObservable... observables)
    {    	
    	super(c, observables);
    	this.filter = filter;
    }

    @Override
    public Integer calculateValue(Object[] args)
        throws Exception
    {
        int nextFire = -1;

        if ((args != null) && (args.length != 0) && (args[0] instanceof Integer))
        {
            int interval1M = ((Integer)args[0]).intValue();
            int interval = interval1M * 60 * 1000;

            if (interval == 0)
            {
                // A zero interval yields Integer.MAX_VALUE, so the duration threshold is never
                // reached.
                nextFire = Integer.MAX_VALUE;
            }
            else
            {
                // 5 minutes and lastDuration 610000: interval 300000, 610000 / 300000 = 2, next
                // fire 900000.
                nextFire = (filter.lastDuration.get().intValue() / interval + 1) * interval;
            }
        }
        return nextFire;
    }
}
