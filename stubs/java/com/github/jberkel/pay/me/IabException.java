/* Stand-in for the pay-me in-app billing library (com.github.jberkel.pay.me), which no registry serves.
 * No store is reachable from this host: nothing is ever owned and every purchase fails. */
package com.github.jberkel.pay.me;

public class IabException extends Exception {
    private final IabResult result;

    public IabException(IabResult result) {
        super(result.getMessage());
        this.result = result;
    }

    public IabResult getResult() {
        return result;
    }
}
