package com.dradatro.android.hints.rules;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.util.DeviceUtil;

/**
 * {@link TriggerCondition} base class holding some general checks like ENABLE_CLINGS for tablet check.<br />
 * Extend this class instead of {@link TriggerCondition}.
 *
 */
public abstract class ClingsBaseRule extends TriggerCondition {


    /**
     * The field is static, so the latest constructed rule's context sets it for every instance.
     */
    private static boolean ENABLE_CLINGS;

	public ClingsBaseRule(Context appContext){
		ENABLE_CLINGS = !DeviceUtil.isTablet(appContext);
	}


    @Override
	public boolean evaluate(LongSparseArray<TriggerState> states) {
		if(!ENABLE_CLINGS){
			return false;
		} else if(ApplicationStatus.getInstance().getProjectConfiguration().isScreenshotMode()){
            return false;
        }
		return super.evaluate(states);
	}
}
