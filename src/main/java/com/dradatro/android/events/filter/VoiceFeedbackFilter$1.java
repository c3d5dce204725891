/*
 * Computes the next distance at which voice feedback fires: the first multiple of the configured
 * interval above lastDistance, with the interval in kilometers or miles converted to meters.
 */
package com.dradatro.android.events.filter;

import com.dradatro.android.util.DradatroConstants;
import com.dradatro.android.viewmodel.DradatroViewModel;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

class VoiceFeedbackFilter$1 extends DependentObservable<Integer>
{
	final VoiceFeedbackFilter filter;
	
    VoiceFeedbackFilter$1(VoiceFeedbackFilter filter, Class c, IObservable... observables)
    {    	
    	super(c, observables);
    	this.filter = filter;
    }

    @Override
    public Integer calculateValue(Object[] args)
        throws Exception
    {
        // Stays -1 when the first argument is missing, is not a Float, or gives a zero interval.
        int nextFire = -1;

        if ((args != null) && (args.length != 0) && (args[0] instanceof Float))
        {
           int intervall;

            // The stored value is in kilometres or miles, 0.5 for half a unit
            if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric() == true)
            {
                // 0.5 becomes 0.5 * 1000 = 500 meters.
                intervall = (int)((Float)args[0] * 1000.0f);
            }
            else
            {
                intervall = (int)((Float)args[0] * DradatroConstants.METERS_PER_MILE);
            }

            // Metric setting 2 with lastDistance 4300: interval 2000, 4300 / 2000 = 2, next fire 3
            // * 2000 = 6000.
            if (intervall != 0)
            {
                nextFire = (this.filter.lastDistance.get().intValue() / intervall + 1) * intervall;
            }
        }
        return nextFire;
    }
}
