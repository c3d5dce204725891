/* Stand-in for the pay-me in-app billing library (com.github.jberkel.pay.me), which no registry serves.
 * No store is reachable from this host: nothing is ever owned and every purchase fails. */
package com.github.jberkel.pay.me;

public class IabResult {
    private final Response response;
    private final String message;

    public IabResult(Response response) {
        this(response, response.name());
    }

    public IabResult(Response response, String message) {
        this.response = response;
        this.message = message;
    }

    public Response getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == Response.OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override public String toString() {
        return "IabResult: " + message + " (" + response + ")";
    }
}
