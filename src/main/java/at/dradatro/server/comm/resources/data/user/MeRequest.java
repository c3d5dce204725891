/*
 * Carries one nullable Long, routesUpdatedAt, for a request to the me resource.
 */
package at.dradatro.server.comm.resources.data.user;

/**
 * Request objects for resource "me".
 */
public class MeRequest {

    /**
     * ==================================================
     * ROUTES UPDATED AT
     * ==================================================
     */
    private Long routesUpdatedAt;

    /**
     * Stores null as given, so an unset value stays distinct from 0.
     */
    public void setRoutesUpdatedAt(Long routesUpdatedAt) {
        this.routesUpdatedAt = routesUpdatedAt;
    }

    public Long getRoutesUpdatedAt() {
        return routesUpdatedAt;
    }

}
