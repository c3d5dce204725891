/*
 * Holds the optional status, initiator and updated-since values of a friendships query;
 * updatedSince is boxed so an unset value stays null rather than 0.
 */
package com.dradatro.android.friends.model.data.sync;

/**
 * Filter of a friendships request; each value left null is not sent.
 */
public class SyncFilter {

    public String status;

    /**
     * This is a string, unlike the Boolean initiator of Attributes.
     */
    public String initiator;

    public Long updatedSince;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public Long getUpdatedSince() {
        return updatedSince;
    }

    public void setUpdatedSince(Long updatedSince) {
        this.updatedSince = updatedSince;
    }
}
