package com.dradatro.android.common.util.behaviour;

import com.dradatro.android.common.trigger.TriggerCondition;

/**
 * Rule task that always reports a permission request result as handled.
 */
public class PermissionGrantingRuleTask extends BehaviourRuleTask {


    public PermissionGrantingRuleTask(TriggerCondition rule) {
        super(rule);
    }

    /**
     * Returns true for every request code, so every permission result is treated as handled.
     */
    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        return true;
    }
}
