package at.dradatro.server.comm.resources.users.data.resources.trainingplan;

import at.dradatro.server.comm.resources.users.data.resources.ResourceAttributes;

/**
 * Attributes shared by the training plan resources: the lock version the server checks on updates.
 */
public class BaseTrainingPlanAttributes extends ResourceAttributes {
    protected Integer lockVersion;

    public Integer getLockVersion() {
        return lockVersion;
    }

    public void setLockVersion(Integer lockVersion) {
        this.lockVersion = lockVersion;
    }
}
