package com.dradatro.android.webservice.endpoint;

import com.dradatro.android.webservice.constants.ApiEndpoints;

/**
 * The endpoints shared content is posted to, by the names the sharing events use.
 */
public class Endpoint extends ApiEndpoints {
    private static final long serialVersionUID = 1L;

    public static final Endpoint SOCIAL_SESSION_V2 = new Endpoint(SESSION.getPath());
    public static final Endpoint SOCIAL_ROUTE_V2 = new Endpoint(ROUTE.getPath());
    public static final Endpoint SOCIAL_TRAINING_PLAN_V2 = new Endpoint(TRAINING_PLAN.getPath());
    public static final Endpoint SOCIAL_STATISTICS_V2 = new Endpoint(STATISTICS.getPath());

    public Endpoint(String path) {
        super(path);
    }
}
