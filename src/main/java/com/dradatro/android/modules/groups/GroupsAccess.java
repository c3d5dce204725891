/*
 * Enables groups only for the Running app type, and there only when the user has the
 * "canSeeGroups" ability; unlike shoe tracking, logged-out users get no exception.
 */
package com.dradatro.android.modules.groups;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.CommonConstants;
import com.dradatro.android.user.model.Abilities;

public class GroupsAccess {
    public static boolean isGroupsEnabled() {
        boolean disabledBecauseOfAppType = (ApplicationStatus.getInstance().getProjectConfiguration()
                .getDradatroAppType() != CommonConstants.DradatroAppType.Running);
        if (disabledBecauseOfAppType) {
            return false;
        } else {
            return Abilities.getInstance().hasAbility("canSeeGroups");
        }
    }
}
